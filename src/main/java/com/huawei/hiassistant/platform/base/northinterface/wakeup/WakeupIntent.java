package com.huawei.hiassistant.platform.base.northinterface.wakeup;

/**
 * 唤醒能力外部数据填充
 */
public final class WakeupIntent {
    /**
     * 普通唤醒模式
     */
    public static final String NORMAL_WAKEUP = "normal_mode";

    /**
     * 驾驶模式
     */
    public static final String DRIVEMODE_WAKEUP = "drive_mode";


    /**
     * 自由唤醒模式
     */
    public static final String FREE_WAKEUP = "free_wakeup_mode";

    /**
     * 唤醒模式
     */
    public static final String EXT_WAKEUP_MODE = "wakeup_mode";

    /**
     * 关闭vpr开关
     */
    public static final String EXT_IS_VPR_CLOSE = "isVprClose";

    /**
     * 插件包名
     */
    public static final String EXT_PKG_NAME = "package_name";

    /**
     * 数据
     */
    public static final String EXT_DATA = "data";

    /**
     * 类型列表
     */
    public static final String TYPE_LIST = "type_list";

    /**
     * isExperiencePlanOn
     */
    public static final String EXT_IS_EXPERIENCE_PLAN = "isExperiencePlanOn";
}
