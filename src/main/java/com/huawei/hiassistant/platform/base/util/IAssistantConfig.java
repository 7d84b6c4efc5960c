/*
 * Process-wide singleton that holds the app context, a second context whose resources follow the
 * assistant's voice language, the SDK config, a call-service listener and the log flags. The voice
 * language lives in the platform session state. getCurrentVoiceLang falls back to the country
 * default and stores it there. The voice context is rebuilt by setupVoiceContext whenever the
 * language is set, or when getString finds its locale out of date. The debug log flags are read
 * from a system debug type once, when the singleton is created.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.DefaultSdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;

import java.util.Locale;

/**
 * class for iassistant config related information.
 *
 */

public final class IAssistantConfig {
    public static final String TAG = "IAssistantConfig";

    /**
     * Static but only set to true by the constructor, so it stays false until the first
     * getInstance.
     */
    public static boolean isLogDebug;

    public static final String DEBUG_ON = "5";

    public static final String DEBUG_OFF = "6";

    public static final String DEBUG_ON_CHINA = "3";

    /**
     * Lazily fills an empty session language with the country default and stores it, so later
     * calls return the stored value without recomputing it.
     */
    public static String getCurrentVoiceLang() {
        String lang = ModuleInstanceFactory.State.platformState().getSessionState().getVoiceLanguage();
        if (TextUtils.isEmpty(lang)) {
            // 获取国家默认语言
            lang = CountryUtil.getDefaultVoiceLang();
            ModuleInstanceFactory.State.platformState().getSessionState().setVoiceLanguage(lang);
        }
        KitLog.debug(TAG, "getCurrentVoiceLang: {}", lang);
        return lang;
    }

    /**
     * isPropertyDebugOn.
     *
     * @return boolean this is DebugOn true or not
     */
    public static boolean isPropertyDebugOn() {
        // 获取debug信息
        String debugOnFlag = SystemProxyFactory.getProxy().getDebugType();
        KitLog.info(TAG,"debugOnFlag is:" + debugOnFlag);
        // A null flag or any value other than DEBUG_ON or DEBUG_ON_CHINA counts as off.
        return DEBUG_ON.equals(debugOnFlag) || DEBUG_ON_CHINA.equals(debugOnFlag);
    }

    /**
     * Compares the voice context's first locale with the locale for the current voice language. An
     * empty locale list gives null, which never equals, so it also forces a rebuild from
     * mAppContext.
     */
    private void refreshLocaleIfNeeded() {
        if (mVoiceContext == null) {
            KitLog.warn(TAG, "mVoiceContext is null.");
            return;
        }
        LocaleList locales = mVoiceContext.getResources().getConfiguration().getLocales();
        Locale currentLocale = CountryUtil.getVoiceLocale(getCurrentVoiceLang());
        Locale contextLocale = locales == null || locales.size() <= 0
                ? null : locales.get(0);
        KitLog.debug(TAG, "current contextLocale:" + contextLocale
                + ", selectedLocale:" + currentLocale);

        if (!currentLocale.equals(contextLocale)) {
            KitLog.info(TAG, "Locale not equal");
            setupVoiceContext(mAppContext);
        }
    }

    private static class SingletonHolder {
        public static final IAssistantConfig INSTANCE = new IAssistantConfig();
    }

    /**
     * Both log flags start false and are only ever switched on here. isLogVerbose's initializer
     * runs before this body, so the true value sticks.
     */
    private IAssistantConfig() {
        if (isPropertyDebugOn()) {
            isLogVerbose = true;
            isLogDebug = true;
        }
    }

    public static IAssistantConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context mAppContext;

    public Context mVoiceContext;

    /**
     * Used until setSdkConfig is given a non-null config; a null argument keeps the current one.
     */
    public SdkConfig mSdkConfig = new DefaultSdkConfig();

    public CallServiceListener callServiceListener;

    /**
     * VASSISTANT_PACKAGE_NAME.
     */
    public static final String VASSISTANT_PACKAGE_NAME = "com.huawei.vassistant";

    public boolean isLogVerbose = false;

    public boolean isLogDebug() {
        return isLogDebug;
    }

    /** IS_LOG_SECURITY_INFO. */
    public static final boolean IS_LOG_SECURITY_INFO = false;

    /** IS_LOG_PERFORMANCE_INFO. */
    public static final boolean IS_LOG_PERFORMANCE_INFO = false;

    public boolean isLogVerbose() {
        return isLogVerbose;
    }

    public boolean isLogSecurityInfo() {
        return IS_LOG_SECURITY_INFO;
    }

    public boolean isLogPerformanceInfo() {
        return IS_LOG_PERFORMANCE_INFO;
    }

    public SdkConfig sdkConfig() {
        return mSdkConfig;
    }

    public void setSdkConfig(SdkConfig sdkConfig) {
        if (sdkConfig == null) {
            return;
        }
        mSdkConfig = sdkConfig;
    }

    /**
     * Has to run before getString, before the first HeadsetScoManager use, and before
     * setCurrentVoiceLang can rebuild anything, since all of them need this context.
     */
    public void setAppContext(Context context) {
        mAppContext = context;
        setupVoiceContext(this.mAppContext);
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * Returns an empty string until setAppContext has built the voice context. Each call checks
     * the locale first, so a language changed straight in the session state is still picked up.
     */
    public String getString(int idRes) {
        if (mVoiceContext == null) {
            KitLog.warn(TAG, "mVoiceContext is null.");
            return "";
        }
        refreshLocaleIfNeeded();
        return mVoiceContext.getString(idRes);
    }

    public void setupVoiceContext(Context context) {
        if (context == null) {
            return;
        }
        // Works on a copy so the given context's own configuration is left untouched. The first
        // call creates the voice context; later calls update that context's resources in place,
        // using the argument only as the source of the base configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(CountryUtil.getVoiceLocale(getCurrentVoiceLang()));
        if (mVoiceContext == null) {
            mVoiceContext = context.createConfigurationContext(configuration);
        } else {
            mVoiceContext.getResources().updateConfiguration(configuration,
                    mVoiceContext.getResources().getDisplayMetrics());
        }
    }

    /**
     * Returns an empty string when the package is not installed.
     */
    public String getPkgVersion(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.debug(TAG, "can not get the pkg version: {}", packageName);
            return "";
        }
    }

    public static void setCurrentVoiceLang(String voiceLang) {

        KitLog.info(TAG, "setCurrentVoiceLang: " + voiceLang);

        // The check itself may store the default language. For example, with an empty session and
        // null input, the current value becomes the default D, null differs from D, the input then
        // becomes D, and the context is still rebuilt.
        if (TextUtils.equals(IAssistantConfig.getCurrentVoiceLang(), voiceLang)) {
            KitLog.error(TAG, "setCurrentVoiceLang not changed");
            return;
        }

        if (TextUtils.isEmpty(voiceLang)) {
            voiceLang = CountryUtil.getDefaultVoiceLang();
        }
        ModuleInstanceFactory.State.platformState().getSessionState().setVoiceLanguage(voiceLang);
        IAssistantConfig.getInstance().setupVoiceContext(IAssistantConfig.getInstance().getAppContext());
    }

    public void setCallServiceListener(CallServiceListener callServiceListener) {
        this.callServiceListener = callServiceListener;
    }

    public CallServiceListener getCallServiceListener() {
        return callServiceListener;
    }
}
