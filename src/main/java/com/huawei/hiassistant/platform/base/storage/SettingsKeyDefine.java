package com.huawei.hiassistant.platform.base.storage;

/**
 * Keys of settings
 */
public final class SettingsKeyDefine {
    /**
     * Common config key.
     */
    public static final class Common {
        /**
         * switch of user experience plan
         */
        public static final String KEY_USER_EXPERIENCE_PLAN_SWITCH = "user_experience_plan_switch";

        /**
         * Key for the switch of dialing calls on the lock screen
         */
        public static final String KEY_LOCK_SCREEN_DIAL_CALL_SWITCH = "lock_screen_dial_call_switch";

        /**
         * Key for the voice language
         */
        public static final String KEY_VOICE_LANGUAGE = "key_dialogue_language";

        /**
         * Key for the first agreement to the app privacy
         */
        public static final String VOICE_APP_FIRST_PRIVACY_AGREE_KEY = "app_privacy_agree";

    }

    /**
     * Enroll config key.
     */
    public static final class Enroll {
        /**
         * Key name of language.
         */
        public static final String KEY_LANGUAGE = "oneshot_language";
    }
    /**
     * location config key.
     */
    public static final class Location {
        /**
         * Key for the location
         */
        public static final String KEY_LOCATION = "location_values";
    }
    /**
     * privacy config key.
     */
    public static final class Privacy {
        /**
         * Key for the app privacy uuid
         */
        public static final String VOICE_APP_PRIVACY_UUID_KEY = "app_privacy_uuid";

        /**
         * Key for the app privacy udid
         */
        public static final String VOICE_APP_PRIVACY_UDID_KEY = "app_privacy_udid";

    }

}
