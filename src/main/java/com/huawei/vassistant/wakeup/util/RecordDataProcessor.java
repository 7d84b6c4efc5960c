/*
 * Turns a score into a level from 0 to 6 against fixed ascending thresholds.
 */
package com.huawei.vassistant.wakeup.util;

/**
 * 录音数据处理
 */
public class RecordDataProcessor {
    public static double[] thresholds = {43.42944819, 47.77239301, 52.11533783, 56.45828265, 60.80122747, 65.14417229};

    /**
     * 将分值映射为等级
     * @param score 分值
     * @return 等级
     */
    public static int toLevel(double score){
        int level = 0;
        // Scans from the top down and stops at the first threshold met: a score of 50 first meets
        // index 1 (47.77...), giving level 2.
        for(int i=thresholds.length-1;i>=0;i--){
            if(score >= thresholds[i]){
                level = i+1;
                break;
            }
        }
        return level;
    }
}
