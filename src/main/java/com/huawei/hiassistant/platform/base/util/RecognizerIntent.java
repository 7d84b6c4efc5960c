package com.huawei.hiassistant.platform.base.util;

/**
 * 语言常量
 *
 */
public final class RecognizerIntent {
    /**
     * 中文语言常量
     */
    public static final int CHINESE_MANDARIN = 0;
    /**
     * 美式英语常量
     */
    public static final int UNITED_STATES_ENGLISH = 1;
    /**
     * 英式英语常量
     */
    public static final int BRITISH_ENGLISH = 2;
    /**
     * 澳式英语常量
     */
    public static final int AUSTRALIAN_ENGLISH = 3;
    /**
     * 欧式法语常量
     */
    public static final int EUROPE_FRENCH = 4;
    /**
     * 欧式德语常量
     */
    public static final int EUROPE_GERMAN = 5;
    /**
     * 欧式意大利常量
     */
    public static final int EUROPE_ITALIAN = 6;
    /**
     * 欧式西班牙语常量
     */
    public static final int EUROPE_SPANISH = 7;
    /**
     * 美式西班牙语常量
     */
    public static final int LATIN_SPANISH = 8;
    /**
     * 欧式葡萄牙语常量
     */
    public static final int EUROPE_PORTUGUESE = 9;
    /**
     * 美式葡萄牙语常量
     */
    public static final int LATIN_PORTUGUESE = 10;
    /**
     * 俄语常量
     */
    public static final int EUROPE_RUSSIAN = 11;
}
