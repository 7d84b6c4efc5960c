/*
 * Decides which privacy region applies to the device, and answers per region whether the privacy
 * terms, the AI voice improvement switch and the user experience plan are agreed. Regions are the
 * ints 1 and 2. They serve both as bit masks against stored agreement values and as the choice of
 * region-specific storage keys. getRegion prefers a stored region and falls back to the device's
 * version region, ignoring the stored one during first-run setup; most checks start from it.
 * Values live in appShareKv, appShareKvDefault and secureKv, and syncOobeSettings copies selected
 * app-store values into secureKv.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.cust.HwCustUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Locale;

/**
 * 隐私工具类
 */
public class PrivacyHelper {
    private static final String TAG = "PrivacyHelper";

    /**
     * Whether the exit of the first-run guide has been handled in this process (IaUtils.handleGuideExit).
     */
    private static boolean isExitHandled = false;

    public static boolean isExitHandled() {
        return isExitHandled;
    }

    public static void setExitHandled(boolean isHandled) {
        isExitHandled = isHandled;
    }

    public static String asKey(String key) {
        return key;
    }

    public static boolean isOverseaPrivacyDisabled() {
        return false;
    }

    /**
     * 是否满足使用条件，根据当前region是否同意协议来判断
     *
     * @return 是否满足使用条件
     */
    public static boolean isPrivacyAgreed() {
        return isCurrentRegionPrivacyAgreed();
    }

    /**
     * 获取当前region的值
     *
     * @return 特定的隐私协议版本
     */
    public static int getRegion() {
        // 开机引导时不使用存储的region
        int trsRegion = PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext()) ? 0 : getStoredTrsRegion();
        VaLog.logInfoOrError(TAG, "getTrsRegion =" + trsRegion);
        // Any value of 0 or less, including the forced 0 on the startup page, falls back to
        // getVersionRegion. The result is therefore either a stored positive value, 1 or 2; for
        // example, a stored 0 on a device whose country is in the array gives 2.
        if (trsRegion <= 0) {
            trsRegion = getVersionRegion();
        }
        return trsRegion;
    }

    /**
     * 根据版本区域获取region的值
     *
     * @return 特定的隐私协议版本
     */
    public static int getVersionRegion() {
        String country = HwCustUtils.getVersionRegion();
        VaLog.logIfEnabled(TAG, "getVersionRegion={}", country);
        // If the version region is empty during first-run setup, the locale's country is used
        // instead.
        if (TextUtils.isEmpty(country) && PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            country = Locale.getDefault().getCountry();
            VaLog.logIfEnabled(TAG, "oobe country : " + country);
        }
        // Matching ignores case. A country in the aspiegel_country array gives 2; anything else,
        // an empty country included, gives 1.
        String[] countryArray = AppConfig.getAppContext().getResources().getStringArray(R.array.aspiegel_country);
        for (String c : countryArray) {
            if (c.equalsIgnoreCase(country)) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * 获取海外的隐私协议信息
     *
     * @param mask 特定的隐私协议版本
     * @return 状态值
     */
    public static int getOverseaPrivacyStatus(int mask) {
        // Returns -1 when the status was never stored, 1 when every bit of mask is set, and 0
        // otherwise. For example, status 3 with mask 2 gives 1, and status 1 with mask 2 gives 0.
        int status = AppManager.BaseStorage.secureKv.getInt("hivoice.oversea.privacy.status", -1);
        if (status == -1) {
            return -1;
        }
        if ((status & mask) == mask) {
            return 1;
        }
        return 0;
    }

    /**
     * 是否已经同意了某个版本的隐私
     *
     * @param versionRegion 隐私协议的region
     * @return true表示该版本隐私协议已经同意
     */
    public static boolean hasAgreedPrivacy(int versionRegion) {
        // The stored agreement is a bit set of regions, and the default 0 means none agreed. For
        // example, a stored 3 covers both 1 and 2, while a stored 1 checked against region 2 gives
        // 1 & 2 = 0, so false.
        boolean isAgreed =
                (AppManager.BaseStorage.appShareKvDefault.getInt("app_privacy_agree_region", 0)
                        & versionRegion) == versionRegion;
        VaLog.logInfoOrError(TAG, "isPrivacyAgreed : " + isAgreed + " :" + versionRegion);
        return isAgreed;
    }

    /**
     * 是否已经同意的当前region的隐私版本
     *
     * @return Boolean true表示已经同意
     */
    public static boolean isCurrentRegionPrivacyAgreed() {
        return hasAgreedPrivacy(getRegion());
    }

    /**
     * 是否同意了某版本的改善AI语音的同意
     *
     * @param versionRegion 特定的隐私协议版本
     * @return true同意了
     */
    public static boolean isImproveAiVoiceSwitchOn(int versionRegion) {
        int status = getImproveAiVoiceSwitch(versionRegion);
        // Only a stored 1 counts; 0 and the unset default -1 both read as off.
        return status == 1;
    }

    /**
     * 当前region改善Ai语音是否同意了
     *
     * @return boolean 同意了返回true
     */
    public static boolean isImproveAiVoiceOnForRegion() {
        return isImproveAiVoiceSwitchOn(getRegion());
    }

    /**
     * isUserExperiencePlanOn:当前region的用户体验改进计划是否开启
     *
     * @return 用户体验改进计划开启时为true,关闭时为false
     */
    public static boolean isUserExperiencePlanOn() {
        int versionRegion = getRegion();
        // The unset default is 2, so with nothing stored the plan counts as on in region 2 and off
        // in region 1, since 2 & 1 = 0.
        boolean isUserExperienceOn =
                (AppManager.BaseStorage.appShareKv.getInt("user_experience_plan_switch",
                        2) & versionRegion)
                        == versionRegion;
        return isUserExperienceOn;
    }

    /**
     * 判断AI语音数据的改善当前是否被同意了
     *
     * @return boolean  true 同意了
     */
    public static boolean isImproveAiVoiceEnabled() {
        return isImproveAiVoiceOnForRegion();
    }

    /**
     * 是否权限已经同意了
     *
     * @param versionRegion 版本隐私
     * @return boolean
     */
    public static boolean isPrivacyAgreedForRegion(int versionRegion) {
        return hasAgreedPrivacy(versionRegion);
    }

    public static int getStoredTrsRegion() {
        return AppManager.BaseStorage.appShareKvDefault.getInt("app_trs_region", 0);
    }

    public static int getImproveAiVoiceSwitch(int versionRegion) {
        // Reads the region's appShareKv switch, returning -1 when it is unset.
        return AppManager.BaseStorage.appShareKv.getInt(PrivacyHelper.getImproveAiVoiceKey(versionRegion, false), -1);
    }

    /**
     * 设置改善语音AI的开关值
     *
     * @param versionRegion 特定的隐私协议版本
     * @param isOpen 开关打开了
     */
    public static void setImproveAiVoiceSwitch(int versionRegion, boolean isOpen) {
        // Writes the same 0 or 1 to both the secure status key and the app switch key, so readers
        // of either store see the same value.
        int value = isOpen ? 1 : 0;
        AppManager.BaseStorage.secureKv.set(PrivacyHelper.getImproveAiVoiceKey(versionRegion, true), value);
        AppManager.BaseStorage.appShareKv.set(PrivacyHelper.getImproveAiVoiceKey(versionRegion, false), value);
    }

    public static int getImproveAiVoiceStatus(int versionRegion) {
        // Reads the region's secureKv status copy, returning -1 when it is unset.
        int availableStatusKey =
                AppManager.BaseStorage.secureKv.getInt(PrivacyHelper.getImproveAiVoiceKey(versionRegion, true), -1);
        return availableStatusKey;
    }

    public static String getImproveAiVoiceKey(int versionRegion, boolean isStatus) {
        // Region 2 maps to the asp keys and every other value to the hk keys. isStatus picks the
        // secureKv status key name instead of the appShareKv switch key.
        if (versionRegion == 2) {
            return isStatus
                    ? "hivoice.oversea.improve.status.asp"
                    : "improve_ai_voice_switch_asp";
        } else {
            return isStatus
                    ? "hivoice.oversea.improve.status.hk"
                    : "improve_ai_voice_switch_hk";
        }
    }

    /**
     * 获取隐私协议版本
     *
     * @return app隐私协议版本
     */
    public static String getPrivacyVersion() {
        // This fixed version is what PrivacyBaseUtil.setPrivacyAgreeVersion stores.
        return "14";
    }

    /**
     * 获取用户协议版本
     *
     * @return 用户隐私协议开关版本
     */
    public static String getUserAgreeVersionValue() {
        return "1";
    }

    /**
     * 初始化oobe探测值
     */
    public static void syncOobeSettings() {
        // 开机引导页面中不同步
        if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            // Returning here leaves secureKv untouched while the startup guide is active.
            return;
        }
        // 1 aspeigl改善体验设置
        String aspMask = getImproveAiVoiceKey(2, true);
        int aspValueOobe = getImproveAiVoiceSwitch(2);
        int aspValue = AppManager.BaseStorage.secureKv.getInt(aspMask, -1);
        // Each copy happens only when the app value is set and differs, so an unset app value (-1)
        // never erases the secure one. For example, app 1 with secure -1 writes 1, while app -1
        // leaves secure as it is.
        if (aspValueOobe != -1 && aspValueOobe != aspValue) {
            VaLog.logInfoOrError(TAG, "updateOobeSettings aspValue = " + aspValueOobe);
            AppManager.BaseStorage.secureKv.set(aspMask, aspValueOobe);
        }
        // 2 中华区改善体验设置
        String trsMask = getImproveAiVoiceKey(1, true);
        int trsValueOobe = getImproveAiVoiceSwitch(1);
        int trsValue = AppManager.BaseStorage.secureKv.getInt(trsMask, -1);
        if (trsValueOobe != -1 && trsValueOobe != trsValue) {
            VaLog.logInfoOrError(TAG, "updateOobeSettings hkValue = " + trsValueOobe);
            AppManager.BaseStorage.secureKv.set(trsMask, trsValueOobe);
        }
        // 3 隐私同意设置
        int privayAgreeOobeValue =
                AppManager.BaseStorage.appShareKvDefault.getInt("app_privacy_agree_region", -1);
        int privayAgreeValue =
                AppManager.BaseStorage.secureKv.getInt("hivoice.oversea.privacy.status", -1);
        // The region agreement bit set becomes the secure privacy status that
        // getOverseaPrivacyStatus reads. Here the unset default is -1, not the 0 used by
        // hasAgreedPrivacy, so only a value that was actually stored gets copied.
        if (privayAgreeOobeValue != -1 && privayAgreeOobeValue != privayAgreeValue) {
            VaLog.logInfoOrError(TAG, "updateOobeSettings privacyAgreed = " + privayAgreeOobeValue);
            AppManager.BaseStorage.secureKv.set("hivoice.oversea.privacy.status", privayAgreeOobeValue);
        }
    }
}
