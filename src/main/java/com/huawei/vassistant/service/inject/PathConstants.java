/*
 * Gathers string constants for page navigation: keys with a HWVA.PATH prefix, tab and fragment
 * names, two names whose value repeats the constant name, and fully qualified activity class
 * names.
 */
package com.huawei.vassistant.service.inject;

/**
 * 跳页常量定义
 */
public interface PathConstants {

    String FUSION_MAIN_ACTIVITY = "HWVA.PATH.FUSION_MAIN_ACTIVITY";

    String TAB_NAME_HOME = "HomeBottomItem";

    String TAB_NAME_DISCOVERY = "DiscoveryBottomItem";

    String TAB_NAME_MINE = "UserBottomItem";

    String DISCOVERY_SUB_TAB_HUAFEN = "HuaFenFragment";

    String INIT_TAB_NAME = "INIT_TAB_NAME";

    String INIT_SUB_TAB_NAME = "INIT_SUB_TAB_NAME";

    String ENTER_FLOAT_VIEW_MODE = "HWVA.PATH.ENTER_FLOAT_VIEW_MODE";

    String HUAFEN_FRAGMENT = "HWVA.PATH.HUAFEN_FRAGMENT";

    /**
     * Unlike the HWVA.PATH keys, this and the next two constants hold fully qualified class names,
     * so they must track any rename or move of those classes.
     */
    String FUSION_ASSISTANT_MAIN_ACTIVITY =
            "com.huawei.vassistant.fusion.FusionAssistantMainActivity";

    String DRIVE_MODE_GUIDE_ACTIVITY =
            "com.huawei.drivemode.DriveModeGuideActivity";
    String DRIVE_MODE_MAIN_ACTIVITY =
            "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity";

    String SKILLS_CENTER_FRAGMENT = "HWVA.PATH.SKILLS_CENTER_FRAGMENT";
    String SKILLS_RECOMMEND_FRAGMENT = "HWVA.PATH.SKILLS_RECOMMEND_FRAGMENT";

    /**
     * 设置页面的开始Activity
     */
    String SETTING_START_ACTIVITY = "HWVA.PATH.SETTING_START_ACTIVITY";
    default void test() {
    }
}
