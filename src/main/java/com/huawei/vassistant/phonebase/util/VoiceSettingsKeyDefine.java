package com.huawei.vassistant.phonebase.util;

/**
 * 定义语音助手配置的key值
 *
 */
public class VoiceSettingsKeyDefine {
    /**
     * These nested classes hold no members; they only group names.
     */
    public static final class Coordinate {
    }

    /**
     * constants of voice enroll
     */
    public static final class Enroll {
    }

    /**
     * Common Config
     */
    public static final class Common {
    }

    /**
     * System Config
     */
    public static final class System {
    }
}
