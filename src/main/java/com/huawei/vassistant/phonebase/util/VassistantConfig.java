/*
 * Holds process-wide voice assistant settings in static fields: file paths built from the app's
 * files directory, a Context localised to the voice language, and the trigger word.
 * updateLocaleContext creates that Context and rebuilds it only when the voice language changes.
 * getLocaleContext returns it and is null until the first call with a non-null context. Other
 * methods derive a language code, read the support mode from ProductService, resolve the response
 * switch from memory cache then storage, and load the trigger word with a fallback key.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.service.api.product.ProductService;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 语音助手的配置
 *
 */
public class VassistantConfig {
    /**
     * Null until updateLocaleContext runs with a non-null context; later calls replace it only on
     * a language change.
     */
    public static Context appLocaleContext;
    /**
     * These initialisers run when the class loads, so AppConfig's app context must already be set
     * by then.
     */
    public static final String wakeupModelPath = IaUtils.findAsrResourcePath("/hw_voice/wakeup", false);
    public static final String customWakeupDir =
            AppConfig.getAppContext().getFilesDir() + File.separator + "SoundCustomWakeup";
    /**
     * Ends in "sound_", so it is a file name prefix rather than a complete path.
     */
    public static final String respondSoundPrefix = AppConfig.getAppContext().getFilesDir()
            + File.separator + "RespondSound" + File.separator + "sound_";
    public static final String logTag = VassistantConfig.class.getSimpleName();
    public static final String quickCallModelPath = AppConfig.getAppContext().getFilesDir().getAbsolutePath()
            + "/hw_voice_model/quickcall";
    /**
     * Languages listed here are returned whole by getLanguageCode; all others are cut to the part
     * before the first underscore.
     */
    public static final Set<String> supportedLocales = new HashSet<>(Arrays.asList("en_GB", "en_US",
            "es_ES", "es_MX"));
    /**
     * Empty until loadTriggerWord runs.
     */
    public static String triggerWord = "";

    /**
     * 更新app的语言
     *
     */
    public static void updateLocaleContext(Context context) {
        if (context == null) {
            return;
        }
        if (appLocaleContext == null) {
            // Copies the context's configuration, so only the copy receives the voice locale.
            Configuration globalConfig = new Configuration(context.getResources().getConfiguration());
            globalConfig.setLocale(CommonCountryUtil.getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang()));
            appLocaleContext = context.createConfigurationContext(globalConfig);
        } else {
            Locale configLocale = CommonCountryUtil.getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang());
            // 语言变化时要更新appLocaleContext
            if (!configLocale.equals(appLocaleContext.getResources().getConfiguration().getLocales().get(0))) {
                Configuration globalConfig = new Configuration(context.getResources().getConfiguration());
                globalConfig.setLocale(configLocale);
                appLocaleContext = context.createConfigurationContext(globalConfig);
            }
            return;
        }
    }

    /**
     * 获取语言名
     *
     * @return 当前的语言名
     */
    public static String getLanguageCode() {
        String language = RegionVassistantConfig.getCurrentVoiceLang();
        // Example: "en_US" is returned as is, "fr_FR" becomes "fr", and null fails this check and
        // then returns "".
        if (supportedLocales.contains(language)) {
            return language;
        }
        if (language == null || language.length() == 0) {
            return "";
        }
        // A string without "_" splits into itself, so "de" is returned unchanged.
        String[] splitLang = language.split("_");
        if (splitLang != null && splitLang.length > 0) {
            language = splitLang[0];
            return language;
        }
        return "";
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public static Context getLocaleContext() {
        return appLocaleContext;
    }

    /**
     * 获取支持的mode
     *
     * @return mode
     */
    public static int getSupportMode() {
        // The 0 argument is passed straight to ProductService; the result is logged and returned
        // unchanged.
        int result = VoiceRouter.getService(ProductService.class).getSupportMode(0);
        VaLog.logIfEnabled(logTag, "SUPPORT_MODE_FROM_SYSTEM_PROP = {}", result);
        return result;
    }

    /**
     * 获取回应开关是否打开
     *
     * @return 是否回应处理
     */
    public static boolean isResponseSwitchOn() {
        // The memory-cache value takes precedence; the persisted value is read only when the cache
        // holds an empty string.
        String responseSwitch =
                MemoryCache.getCached("key_response_switch", "");
        if (TextUtils.isEmpty(responseSwitch)) {
            // Only the exact string "on" counts as on; null or any other value gives false.
            return TextUtils.equals("on",
                    AppManager.BaseStorage.appSharePrefsKv.getString("key_response_switch"));
        } else {
            return TextUtils.equals("on", responseSwitch);
        }
    }

    /**
     * load trigger word
     *
     */
    public static void loadTriggerWord() {
        // The user-defined trigger word wins; key_trigger_phrase is used only when it is empty or
        // missing.
        triggerWord = AppManager.BaseStorage.appShareKv.getString("oneshot_user_defined_trigger_word");
        if (TextUtils.isEmpty(triggerWord)) {
            triggerWord = AppManager.BaseStorage.appShareKv.getString("key_trigger_phrase");
        }
    }
}
