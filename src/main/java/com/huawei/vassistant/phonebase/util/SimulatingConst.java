package com.huawei.vassistant.phonebase.util;

/**
 * constants to simulate click
 */
public interface SimulatingConst {
    String COMMAND_NAMESPACE = "Command";
    String COMMAND_SIMULATINGCLICK = "SimulatingClick";
    String CONTEXT_TO_DM = "SimulatingClickResultToDm";
    String KEY_CONTEXT_TO_DM_IN_SHAREDDATA = "voiceContext";
    String KEY_RESULT_TO_DM_IN_DIALOG = "key_result_to_dm";
    String KEY_APPINFO_IN_SHAREDDATA = "simulating_appinfo_todm";
    String KEY_NEED_START_APP = "key_need_start_app_in_dialog";
    String KEY_NOT_START_APP_VALUE = "value_no_start_app";
    String KEY_STRATEGY_IN_DIALOG = "key_strategy_in_dialog";
    String SUPPORT_LANGUAGE = "SupportedLanguages";
    /**
     * Result codes for opening an app.
     */
    int OPEN_APP_SUCCESS = 0;
    int OPEN_APP_TWIN = 1;
    int OPEN_APP_FAILED = -1;
    int SELECT_TWO = 2;
    /**
     * This is a String.format template with four %d placeholders, filled in order: point x, point
     * y, origin screen width, origin screen height. The int arrays below supply those values.
     */
    String SELECT_TWIN_CMD = "{"
            + "\"type\": \"Point\","
            + "\"delay\": 1500,"
            + "\"point_x\":%d,"
            + "\"point_y\":%d,"
            + "\"origin_screen_width\":%d,"
            + "\"origin_screen_height\":%d,"
            + "\"layout\":\"bottom\""
            + "}";

    /**
     * int array of the twin app click option when simulating click,
     * the format is [point x, point y, origin screen width, origin screen height],
     * matching the arguments of SELECT_TWIN_CMD
     */
    int[] SELECT_TWIN_PHONE_ONE = new int[]{300, 2000, 1176, 2400};
    /**
     * Each ONE/TWO pair shares y and screen size and differs only in x. For example, the phone
     * pair uses 300 and 800 on a 1176 x 2400 screen.
     */
    int[] SELECT_TWIN_PHONE_TWO = new int[]{800, 2000, 1176, 2400};
    int[] SELECT_TWIN_TABLET_VERTICAL_ONE = new int[]{600, 1300, 1600, 2560};
    int[] SELECT_TWIN_TABLET_VERTICAL_TWO = new int[]{1000, 1300, 1600, 2560};
    int[] SELECT_TWIN_TABLET_LAND_ONE = new int[]{1050, 800, 2560, 1600};
    int[] SELECT_TWIN_TABLET_LAND_TWO = new int[]{1500, 800, 2560, 1600};
}
