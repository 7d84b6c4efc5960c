package com.huawei.vassistant.phonebase.storage;

import android.provider.BaseColumns;

/**
 * SettingsKeyDefine
 *
 */
public final class SettingsKeyDefine extends BaseSettingsKeyDefine {

    /**
     * 隐私常量 = BasePrivacy
     *
     */
    public static final class Privacy extends BasePrivacy {
    }

    /**
     * 通用常量 = BaseCommon
     *
     */
    public static final class Common extends BaseCommon {
    }

    /**
     * ImproveAiVoice tables
     */
    public static final class ImproveAiVoice implements BaseColumns {
        /**
         * table columns
         */
        public static final String[] COLUMNS = new String[]{_ID, "requestId", "uid", "dateTime", "status",
                "privacyVersion", "dataVersion"};
    }

}
