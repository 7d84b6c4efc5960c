/*
 * Maps a retry count to a sleep step that doubles with each try and is capped at 64.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 网络检测sleep时间
 *
 */
public class NetworkCheckStepCalculator {
    /**
     * 根据当前检测的次数获取应该sleep的时间
     *
     * @param currentCur 当前循环次数
     * @return sleep time
     */
    public static int calculateStep(int currentCur) {
        KitLog.debug("NetworkCheckStepCalculator", "currentCur: " + currentCur);
        // Counts 0 to 5 give 1, 2, 4, 8, 16, 32, and any count of 6 or more gives 64. A negative
        // count gives 2 to a fractional power, which the int cast truncates to 0.
        return currentCur >= 6 ? 64 : (int) Math.pow(2L, currentCur);
    }
}
