package com.huawei.vassistant.service.api.emui;

/**
 * get Build Version
 */
public interface BuildVersion {
    /**
     * Release version 1.0
     */
    int EMUI_1_0 = 1;

    /**
     * Release version 1.5
     */
    int EMUI_1_5 = 2;

    /**
     * Release version 1.6
     */
    int EMUI_1_6 = 3;

    /**
     * Release version 2.0 for JB
     */
    int EMUI_2_0_JB = 4;

    /**
     * Release version 2.0 for KitKat
     */
    int EMUI_2_0_KK = 5;

    /**
     * Release version 2.3
     */
    int EMUI_2_3 = 6;

    /**
     * Release version 3.0
     */
    int EMUI_3_0 = 7;

    /**
     * Release version 3.0.5
     */
    int EMUI_3_0_5 = 8;

    /**
     * Release version 3.1
     */
    int EMUI_3_1 = 8;

    /**
     * Release version 4.0
     */
    int EMUI_4_0 = 9;

    /**
     * Release version 4.1
     */
    int EMUI_4_1 = 10;

    /**
     * Release version 5.0
     */
    int EMUI_5_0 = 11;

    /**
     * Release version 5.1
     */
    int EMUI_5_1 = 12;

    /**
     * Release version 5.1_B10X
     */
    int EMUI_5_1_B10X = 13;

    /**
     * Release version 5.1_B200
     */
    int EMUI_5_1_B200 = 13;

    /**
     * Release version 6.0
     */
    int EMUI_6_0 = 14;

    /**
     * Release version 8.0.1
     */
    int EMUI_8_0_1 = 15;

    /**
     * Release version 8.2
     */
    int EMUI_8_2 = 16;

    /**
     * Release version 9.0
     */
    int EMUI_9_0 = 17;

    /**
     * Release version 9.0.1
     */
    int EMUI_9_0_1 = 18;

    /**
     * Release version 9.1
     */
    int EMUI_9_1 = 19;

    /**
     * Release version 9.1.1
     */
    int EMUI_9_1_1 = 20;

    /**
     * Release version 10.0
     */
    int EMUI_10_0 = 21;

    /**
     * Release version 10.0.1
     */
    int EMUI_10_0_1 = 22;

    /**
     * Release version 10.1
     */
    int EMUI_10_1 = 23;

    /**
     * Release version 10.1.1
     */
    int EMUI_10_1_1 = 24;

    /**
     * Release version 11.0
     */
    int EMUI_11_0 = 25;

    /**
     * Release version 11.0.1
     */
    int EMUI_11_0_1 = 26;

    /**
     * Release version 11.1
     */
    int EMUI_11_1 = 27;

    /**
     * Release version of EMUI
     */
    int EMUI_SUB_SDK_VERSION = EMUI_9_1_1;

    /**
     * Release Development version, for test only.
     */
    int CUR_DEVELOPMENT = 10000;

    /**
     * Release version unknown version.
     */
    int UNKNOWN_EMUI = 0;

    /**
     * test
     */
    default void test() {
    }

}
