/*
 * Mutable start and end fields, both zero after construction, for timing a method.
 */
package com.huawei.vassistant.platform.ui.common.util;

/**
 * 计算方法时间差
 */
public class CalTimeInterval {
    public long start;

    public long end;

    public CalTimeInterval() {
        this.start = 0;
        this.end = 0;
    }
}
