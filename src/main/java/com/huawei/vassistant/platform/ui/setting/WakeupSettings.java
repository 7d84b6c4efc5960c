package com.huawei.vassistant.platform.ui.setting;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * Static accessors over two key-value stores. App keys use APP_SHARE_KV, and the sound trigger
 * type uses SECURE_KV.
 */
public class WakeupSettings {
    public static String getEnrolledModelFilePath() {
        return AppManager.BaseStorage.APP_SHARE_KV
            .getString("key_enrolled_model_file_path");
    }

    public static String getTriggerPhrase() {
        return AppManager.BaseStorage.APP_SHARE_KV
            .getString("key_trigger_phrase");
    }

    /**
     * Stored as an int where only 1 counts as clicked. An unset key reads as 0, which gives false.
     */
    public static boolean isUserClickTips() {
        return AppManager.BaseStorage.APP_SHARE_KV
            .getInt("key_user_click_tips", 0) == 1;
    }

    public static void clearUserDefinedTriggerWord() {
        AppManager.BaseStorage.APP_SHARE_KV
            .set("oneshot_user_defined_trigger_word", "");
    }

    public static void setOneshotLanguage(int language) {
        AppManager.BaseStorage.APP_SHARE_KV
            .set("oneshot_language", language);
    }

    public static void setUserClickTips(boolean isClicked) {
        AppManager.BaseStorage.APP_SHARE_KV
            .set("key_user_click_tips", isClicked ? 1 : 0);
    }

    /**
     * Writes the current secure value back, defaulting to 1 when it is unset. With false, nothing
     * is written.
     */
    public static void applySoundTriggerType(boolean shouldApply) {
        if (shouldApply) {
            setSoundTriggerType(
                AppManager.BaseStorage.SECURE_KV
                    .getInt("hw_soundtrigger_type", 1));
        }
    }

    public static void setSoundTriggerType(int type) {
        AppManager.BaseStorage.SECURE_KV
            .set("hw_soundtrigger_type", type);
    }
}
