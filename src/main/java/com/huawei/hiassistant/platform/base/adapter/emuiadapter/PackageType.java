package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

/**
 * 封装compat包名的指定类型
 */
public enum PackageType {
    /**
     * DESKCLOCK
     */
    DESKCLOCK,
    /**
     * SOUNDRECORDER
     */
    SOUNDRECORDER,

    /**
     * CALCULATOR
     */
    CALCULATOR
}
