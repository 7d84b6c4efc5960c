/*
 * Reads device and user state: hidden space, child mode, two power-saving modes, repair, safe,
 * guest, kid mode and charging. Most checks take the app Context from AppConfig and return false
 * when it is missing. The user-based checks share getCurrentUserInfo, which resolves the current
 * user's extended info and yields an empty Optional on any failure, so those checks default to
 * false. NoExtAPIException from the extension APIs is caught and logged rather than thrown. The
 * hardware property is read once, when the class loads.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.pm.UserInfoEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserManagerEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.android.util.NoExtAPIException;

import java.util.Optional;

/**
 * 设备工具类
 *
 */
public class DeviceUtil {

    /**
     * Set once by the static block from the ro.hardware system property, with an empty string when
     * that property is unset.
     */
    public static final String hardwareType;

    static {
        hardwareType = SystemPropertiesEx.get("ro.hardware", "");
    }

    /**
     * 是否开启隐身空间
     *
     * @return 获取结果
     */
    public static boolean isHiddenSpace() {
        // Both an empty user info and a NoExtAPIException from the lookup give false.
        return getCurrentUserInfo().map(info -> {
            try {
                return UserManagerEx.isHwHiddenSpace(info);
            } catch (NoExtAPIException e) {
                VaLog.error("DeviceUtil", "isHwHiddenSpace NoExtAPIException");
                return false;
            }
        }).orElse(false);
    }

    /**
     * 是否处于儿童模式
     *
     * @return 获取结果
     */
    public static boolean isChildModeActive() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return false;
        }
        // Both secure settings default to 0 when absent. Child mode counts as active only when
        // both equal 1: for example, childmode_status 1 with parentcontrol_screentime_status 0
        // gives false.
        int childModeStatus = Settings.Secure.getInt(context.getContentResolver(), "childmode_status", 0);
        int parentalControlStatus = Settings.Secure.getInt(context.getContentResolver(), "parentcontrol_screentime_status", 0);
        VaLog.debug("DeviceUtil", "childModeStatus = {} parentModeStatus {}", childModeStatus, parentalControlStatus);
        return childModeStatus == 1 && parentalControlStatus == 1;
    }

    /**
     * 是否为强省电模式
     *
     * @return 获取结果
     */
    public static boolean isSuperPowerSaveMode() {
        boolean isPowerMode = false;
        try {
            // A missing property gives the false default, and the exception path leaves false in
            // place.
            isPowerMode = SystemPropertiesEx.getBoolean("sys.super_power_save", false);
        } catch (NoExtAPIException e) {
            VaLog.error("DeviceUtil", "isSuperPowerSavedMode NoExtAPIException");
        }
        return isPowerMode;
    }

    /**
     * 是否为智能省电模式
     *
     * @return 获取结果
     */
    public static boolean isSmartPowerMode() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return false;
        }
        // With 1 as both the starting value and the setting default, a missing setting, a
        // NoExtAPIException or a SecurityException all end as false. Only a stored value of 4
        // reports smart power mode.
        int settingMode = 1;
        try {
            settingMode = SettingsEx.System.getIntForUser(
                    context.getContentResolver(),
                    "SmartModeStatus",
                    1,
                    ActivityManagerEx.getCurrentUser()
            );
        } catch (NoExtAPIException e) {
            VaLog.error("DeviceUtil", "isPowerMode NoExtAPIException");
        } catch (SecurityException e) {
            VaLog.error("DeviceUtil", "security exception");
        }
        return settingMode == 4;
    }

    /**
     * 是否处于维修模式
     *
     * @return 获取结果
     */
    public static boolean isRepairMode() {
        return getCurrentUserInfo().map(info -> {
            try {
                return info.isRepairMode();
            } catch (NoExtAPIException e) {
                VaLog.error("DeviceUtil", "isRepairMode NoExtAPIException");
                return false;
            }
        }).orElse(false);
    }

    /**
     * 是否处于安全模式
     *
     * @return 获取结果
     */
    public static boolean isSafeMode() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        return packageManager.isSafeMode();
    }

    /**
     * 获取当前用户信息
     *
     * @return 当前用户信息
     */
    public static Optional<UserInfoEx> getCurrentUserInfo() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return Optional.empty();
        }
        // "user" is the service name for UserManager. The instanceof check turns an unexpected
        // service object into an empty result instead of a ClassCastException.
        Object object = context.getSystemService("user");
        if (object == null) {
            return Optional.empty();
        }
        UserManager userManager = object instanceof UserManager ? (UserManager) object : null;
        if (userManager == null) {
            return Optional.empty();
        }
        Optional<UserInfoEx> userInfoExOptional = Optional.empty();
        try {
            int userId = ActivityManagerEx.getCurrentUser();
            // ofNullable turns a null user info into an empty Optional. Callers then see false
            // rather than a NullPointerException.
            userInfoExOptional = Optional.ofNullable(UserManagerEx.getUserInfoEx(userManager, userId));
        } catch (NoExtAPIException e) {
            VaLog.error("DeviceUtil", "getUserInfoEx NoExtAPIException");
        }
        return userInfoExOptional;
    }

    /**
     * 是否处于冻结中
     *
     * @return 获取结果
     */
    public static boolean isKidModeFrozen() {
        boolean result = false;
        // The call requires AppConfig's context to be set beforehand. Boolean.parseBoolean gives
        // true only for "true" in any letter case, so any other text, or a missing setting, gives
        // false.
        String isKidsMode = Settings.System.getString(AppConfig.getAppContext().getContentResolver(),
                "kids_mode_is_open");
        if (!TextUtils.isEmpty(isKidsMode)) {
            result = Boolean.parseBoolean(isKidsMode);
        }
        VaLog.info("DeviceUtil", "isKidModeFreeze :" + result);
        return result;
    }

    /**
     * 是否正在充电
     *
     * @return 获取结果
     */
    public static boolean isCharging() {
        IntentFilter batteryInfoFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // registerReceiver with a null receiver returns the last sticky battery intent without
        // registering anything. The status extra is read with -1 as its default, and -1 counts as
        // not charging.
        int status = SecureIntentUtil.getIntExtra(
                AppConfig.getAppContext().registerReceiver(null, batteryInfoFilter), "status", -1);
        // A full battery counts as charging, alongside the charging state itself.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        VaLog.info("DeviceUtil", "isCharging: " + isCharging + ", status: " + status);
        return isCharging;
    }

    /**
     * 是否为游客会话
     *
     * @return 获取结果
     */
    public static boolean isGuestUser() {
        // Both an empty user info and a NoExtAPIException give false.
        return getCurrentUserInfo().map(info -> {
            try {
                return info.isGuest();
            } catch (NoExtAPIException e) {
                VaLog.error("DeviceUtil", "isGuest NoExtAPIException");
                return false;
            }
        }).orElse(false);
    }

    /**
     * 是否处于升降模式。Plain Android has no such device mode, so this is false.
     *
     * @return 获取结果
     */
    public static boolean isLiftMode() {
        return false;
    }
}
