package com.huawei.hiassistant.platform.base.util;

/**
 * sim卡类型常量
 *
 */
public final class SimConstants {
    /**
     * sim卡槽类型
     */
    public static final int SIM_SLOT = -1;
    /**
     * 第一个卡槽常量
     */
    public static final int FIRST_SIM_SLOT = 0;
    /**
     * 第二个卡槽常量
     */
    public static final int SECOND_SIM_SLOT = 1;
}
