/*
 * Base for per-feature privacy consent: a subclass names a storage key, a required version and a
 * log tag, and the shared methods read and write that key in the app's default key-value store.
 * Passing needs both the regional privacy agreement and an exact match between the stored and
 * required versions. Rejecting stores DISAGREE_VERSION, and passing stores the current version.
 */
package com.huawei.vassistant.platform.privacy;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

/**
 * 功能隐私接口类
 *
 */
public abstract class IfunctionPrivacy {
    public static final int DEFAULT_VERSION = 1;
    public static final int DISAGREE_VERSION = -999;

    public abstract String getPrivacyKey();

    public abstract int getFunctionVersion();

    public abstract String getTag();

    /**
     * 隐私检查
     *
     * @return boolean
     */
    public boolean canPrivacyPass() {
        // The regional agreement is checked first, so without it the per-feature value is neither
        // read nor logged.
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            return false;
        }
        VaLog.i(getTag(), "canPrivacyPass: " + getFunctionVersion() + " | " + getUserAgreeVersion());
        // Example: with required version 2 and nothing stored yet, 2 is compared with the default
        // 1 and fails; after setPrivacyPassed stores 2, it passes.
        return getFunctionVersion() == getUserAgreeVersion();
    }

    public int getUserAgreeVersion() {
        // An unset key reads as DEFAULT_VERSION, so a feature whose version is 1 counts as agreed
        // without any stored consent.
        return AppManager.BaseStorage.appShareKvDefault.getInt(getPrivacyKey(), DEFAULT_VERSION);
    }

    public void rejectPrivacy() {
        VaLog.i(getTag(), "rejectPrivacy: " + getPrivacyKey() + " -> " + DISAGREE_VERSION);
        AppManager.BaseStorage.appShareKvDefault.set(getPrivacyKey(), DISAGREE_VERSION);
    }

    /**
     * privacy consent
     */
    public void setPrivacyPassed() {
        VaLog.i(getTag(), "setPrivacyPassed: " + getPrivacyKey() + " -> " + getFunctionVersion());
        AppManager.BaseStorage.appShareKvDefault.set(getPrivacyKey(), getFunctionVersion());
    }
}
