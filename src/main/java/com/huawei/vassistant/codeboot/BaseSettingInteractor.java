/*
 * Keeps the secure setting voice_interaction_service pointing at the component that a subclass
 * names. run checks the value once and then registers an observer that repeats the check on every
 * change. On API levels above 29, a value whose package is in WHITELIST is left alone, and any
 * other value that differs, ignoring case, is overwritten. On level 29 and below the check does
 * nothing.
 */
package com.huawei.vassistant.codeboot;

import android.database.ContentObserver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseSetting
 *
 */

public abstract class BaseSettingInteractor implements Runnable {
    public static final String INTERACTOR_SETTING_KEY = "voice_interaction_service";
    public final static String ANDROID_SETTINGS_PACKAGE_NAME = "android.voicesettings.service";
    public final static String ANDROID_SERVICE_PACKAGE_NAME = "android.voiceinteraction.service";
    public final static String ANDROID_ASSISTANT_PACKAGE_NAME = "android.assist.service";
    public final static String CTS_PACKAGE_NAME = "android.voiceinteraction.cts";
    public final static String ANDROID_DEVICE_POLICY_PACKAGE_NAME = "com.android.cts.devicepolicy.assistapp";
    public static final String TAG = "SettingInteractor";
    /**
     * These package names are compared against the part of the setting that comes before the first
     * slash.
     */
    public static final List<String> WHITELIST = new ArrayList<String>() {{
        add(CTS_PACKAGE_NAME);
        add(ANDROID_ASSISTANT_PACKAGE_NAME);
        add(ANDROID_SERVICE_PACKAGE_NAME);
        add(ANDROID_SETTINGS_PACKAGE_NAME);
        add(ANDROID_DEVICE_POLICY_PACKAGE_NAME);
    }};

    public abstract String getInteractorServiceComponent();

    private void checkInteractorSettings() {
        if (Build.VERSION.SDK_INT > 29) {
            String serviceName = Settings.Secure.getString(AppConfig.getAppContext().
                    getContentResolver(), INTERACTOR_SETTING_KEY);
            if (isInteractionInWhiteList(serviceName)) {
                VaLog.warn(TAG, "check interactor settings in whitelist:" + serviceName);
                return;
            }
            // A null setting also fails this match and gets overwritten; the observer then fires
            // for this write, and the repeated check finds a match and stops.
            if (!getInteractorServiceComponent().equalsIgnoreCase(serviceName)) {
                VaLog.info(TAG, "restore interactor settings to:" + getInteractorServiceComponent());
                Settings.Secure.putString(AppConfig.getAppContext().getContentResolver(),
                        INTERACTOR_SETTING_KEY, getInteractorServiceComponent());
                return;
            }
        }
    }

    private boolean isInteractionInWhiteList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Only the package half of "package/class" is compared, so "android.assist.service/.X"
        // matches, while a value with no slash is compared whole.
        String[] packageNames = packageName.split("/");
        if (WHITELIST.contains(packageNames[0])) {
            return true;
        }
        return false;
    }

    private void registerInteractorSettings() {
        AppConfig.getAppContext().getContentResolver().registerContentObserver(Settings.Secure
                        .getUriFor(INTERACTOR_SETTING_KEY), false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                VaLog.info(TAG, "INTERACTOR_SETTING_KEY onChange:" + selfChange);
                checkInteractorSettings();
            }
        });
    }

    @Override
    public void run() {
        // Checking before registering corrects the current value without waiting for a change.
        checkInteractorSettings();
        registerInteractorSettings();
    }
}
