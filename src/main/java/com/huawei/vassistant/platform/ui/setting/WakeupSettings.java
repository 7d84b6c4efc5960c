/*
 * Reads and writes wake-up values by fixed key with no caching, so every call goes straight to the
 * store.
 */
package com.huawei.vassistant.platform.ui.setting;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * Static accessors over two key-value stores. App keys use appShareKv, and the sound trigger
 * type uses secureKv.
 */
public class WakeupSettings {
    public static String getEnrolledModelFilePath() {
        return AppManager.BaseStorage.appShareKv
            .getString("key_enrolled_model_file_path");
    }

    public static String getTriggerPhrase() {
        return AppManager.BaseStorage.appShareKv
            .getString("key_trigger_phrase");
    }

    /**
     * Stored as an int; only 1 means true, and an absent key reads as 0, which is false.
     */
    public static boolean isUserClickTips() {
        return AppManager.BaseStorage.appShareKv
            .getInt("key_user_click_tips", 0) == 1;
    }

    /**
     * Clears the word by writing an empty string rather than removing the key.
     */
    public static void clearUserDefinedTriggerWord() {
        AppManager.BaseStorage.appShareKv
            .set("oneshot_user_defined_trigger_word", "");
    }

    public static void setOneshotLanguage(int language) {
        AppManager.BaseStorage.appShareKv
            .set("oneshot_language", language);
    }

    /**
     * Writes 1 for true and 0 for false, matching what isUserClickTips reads.
     */
    public static void setUserClickTips(boolean isClicked) {
        AppManager.BaseStorage.appShareKv
            .set("key_user_click_tips", isClicked ? 1 : 0);
    }

    /**
     * When true, writes back the current secure value, or 1 when the key is absent, so the key
     * ends up stored; false does nothing.
     */
    public static void applySoundTriggerType(boolean shouldApply) {
        if (shouldApply) {
            setSoundTriggerType(
                AppManager.BaseStorage.secureKv
                    .getInt("hw_soundtrigger_type", 1));
        }
    }

    public static void setSoundTriggerType(int type) {
        AppManager.BaseStorage.secureKv
            .set("hw_soundtrigger_type", type);
    }
}
