/*
 * Reads privacy-related switches and agreement versions from the app key-value stores, and detects
 * whether the device is still in its first-run setup. Switches without a stored value fall back to
 * whether the current region's privacy terms were agreed, so a switch follows the agreement until
 * a value is stored for it. The version getters and setters move the fixed version strings from
 * PrivacyHelper into the default store. isOnStartupPage is also called by PrivacyHelper to decide
 * how the region is chosen.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.List;

/**
 * 隐私工具类
 */
public class PrivacyBaseUtil {
    private static final String TAG = "PrivacyBaseUtil";

    /**
     * isAdRecommendOn:
     *
     * @return boolean  广告推荐关闭为false，打开为true
     */
    public static boolean isAdRecommendSwitchOn() {
        // An unset key defaults to the current region's agreement state, which getRegion works out
        // again on each call.
        return AppManager.BaseStorage.appShareKv.getBoolean("ad_recommend_switch",
                PrivacyHelper.isCurrentRegionPrivacyAgreed());
    }

    /**
     * isBluetoothWakeupSwitchOn:
     * 本应用判断依据为存储设置的值(即真实值)
     *
     * @return boolean 蓝牙唤醒开启时为true, 关闭时为false
     */
    public static boolean isBluetoothWakeupSwitchOn() {
        // Defaults to on when no value was ever stored.
        boolean bluetoothStatusIsOn = AppManager.BaseStorage.appShareKv.getBoolean("key_bluetooth_wakeup_switch",
                true);
        VaLog.logInfoOrError(TAG, "isBluetoothWakeupSwitchOn " + bluetoothStatusIsOn);
        return bluetoothStatusIsOn;
    }

    /**
     * 是否展示用户画像,用户画像关闭为false，打开为true
     *
     * @return boolean
     */
    public static boolean isUserCharacteristicsSwitchOn() {
        return AppManager.BaseStorage.appShareKv.getBoolean("user_characteristics_switch",
                PrivacyHelper.isCurrentRegionPrivacyAgreed());
    }

    /**
     * 获取用户隐私协议版本
     *
     * @return 返回用户隐私协议版本
     */
    public static String getUserAgreeVersion() {
        // When no version is stored yet, the current value from PrivacyHelper is written first, so
        // the first call both seeds the value and returns it.
        String version = AppManager.BaseStorage.appShareKvDefault.getString("app_user_agree_version");
        if (TextUtils.isEmpty(version)) {
            AppManager.BaseStorage.appShareKvDefault.set("app_user_agree_version",
                    PrivacyHelper.getUserAgreeVersionValue());
        }
        return AppManager.BaseStorage.appShareKvDefault.getString("app_user_agree_version");
    }

    /**
     * 设置用户隐私协议版本
     *
     * @param context context
     */
    public static void setUserAgreeVersion(Context context) {
        // context is only null-checked; the stored value comes from PrivacyHelper.
        if (context == null) {
            return;
        }
        String currentVersion = PrivacyHelper.getUserAgreeVersionValue();
        AppManager.BaseStorage.appShareKvDefault.set("app_user_agree_version", currentVersion);
    }

    // ------ for app privacy ------
    /**
     * 获取隐私协议版本
     *
     * @return 隐私协议版本
     */
    public static String getPrivacyAgreeVersion() {
        String version = AppManager.BaseStorage.appShareKvDefault.getString("app_privacy_agree_version");
        PrivacyHelper.asKey(version);
        return version;
    }

    /**
     * 判定是否在startup页面
     *
     * @param context 上下文
     * @return 是否在startup页面
     */
    public static boolean isOnStartupPage(Context context) {
        if (context == null) {
            VaLog.logIfEnabled(TAG, "context is null");
            return false;
        }
        // A missing setting reads as 0, which counts as not provisioned, so a device that was
        // never set up is treated as being on the startup page.
        boolean deviceProvisioned = Settings.Secure.getInt(
                context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
        if (!deviceProvisioned) {
            VaLog.logInfoOrError(TAG, "isOnStartupPage DEVICE_PROVISIONED = 0");
            return true;
        }
        // Even on a provisioned device, a home activity that the startup guide package still
        // exposes means the guide is active.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(PackageNameConst.startupGuidePackage);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            VaLog.logInfoOrError(TAG, "isOnStartupPage OOBE_ACTIVITY enable");
            return true;
        }
        return false;
    }

    /**
     * 设置隐私是否同意的标志
     *
     * @param context context
     */
    public static void setPrivacyAgreeVersion(Context context) {
        // Stores the fixed privacy version from PrivacyHelper; context is only null-checked.
        if (context == null) {
            return;
        }
        String currentVersion = PrivacyHelper.getPrivacyVersion();
        AppManager.BaseStorage.appShareKvDefault.set("app_privacy_agree_version", currentVersion);
    }
}
