/*
 * Keeps the assistant's dialogue language in the shared app key-value store. Reading falls back to
 * the country default when nothing is stored. Writing accepts only supported codes and, when the
 * effective language changes, rebuilds the locale context and then restarts the recognition
 * engine.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Arrays;

public final class RegionVassistantConfig {
    private static final String LOG_TAG = "RegionVassistantConfig";

    public static String getCurrentVoiceLang() {
        String library = AppManager.BaseStorage.appShareKv.getString("key_dialogue_language");
        if (TextUtils.isEmpty(library)) {
            // An empty or absent stored value means no choice yet, so the country default is used;
            // nothing is written back.
            library = CountryUtil.getDefaultVoiceLang();
        }
        VaLog.logIfEnabled(LOG_TAG,  "getCurrentVoiceLang: " + library);
        return library;
    }

    public static void setCurrentVoiceLang(String lang) {
        if (!Arrays.asList(CountryUtil.SUPPORTED_LANGUAGE_CODES).contains(lang)) {
            VaLog.logIfEnabled(LOG_TAG,  "setCurrentVoiceLang not support=" + lang);
            return;
        }

        VaLog.logIfEnabled(LOG_TAG,  "setCurrentVoiceLang: " + lang);
        // Read before the write so the change check compares against the old effective value; if
        // nothing was stored and lang equals the default, no reload happens.
        String preLang = getCurrentVoiceLang();
        AppManager.BaseStorage.appShareKv.set("key_dialogue_language", lang);
        if (TextUtils.equals(preLang, lang)) {
            VaLog.logWarning(LOG_TAG, "VoiceLang not changed");
            return;
        }
        // The locale context is refreshed before the engine restarts.
        VassistantConfig.updateLocaleContext(AppConfig.getAppContext());
        AppManager.SDK.reinitRecognizeEngine();
    }
}
