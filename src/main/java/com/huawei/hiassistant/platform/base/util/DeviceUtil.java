/*
 * Answers device questions for the assistant platform: record-audio and phone-state permission
 * checks, device brand, model and type, the device id in raw, reporting and masked forms, the
 * serial number, the OS brand, and whether the locale region is outside CN. The device id,
 * reporting id, type name and model are kept in static fields. The two ids are fetched from the
 * system proxy on first request and reused after that. The type name starts as "phone", is
 * replaced by setDeviceName, and is the value every type check such as isPhone or isHomePanel
 * compares by exact, case-sensitive match.
 */
package com.huawei.hiassistant.platform.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.system.BuildEx;

/**
 * DeviceUtil
 *
 */
public class DeviceUtil {
    /**
     * 荣耀品牌字符串.
     */
    public static final String BRAND_HONOR = "HONOR";

    /**
     * UDID脱敏所需的最小长度.
     */
    public static final int SN_MIN_LENGTH = 8;
    public static final String TAG = "DeviceUtil";
    /**
     * Read once from the system proxy when the class loads; isHonorTheme compares against this
     * value, while getDeviceBrand reads Build.BRAND directly instead.
     */
    public static final String BRAND = SystemProxyFactory.getProxy().getBrand();

    public static String sDeviceName = "phone";

    /**
     * Empty means not yet fetched, and getCompatUdid fills it; if the proxy returns empty or null,
     * the next call asks the proxy again.
     */
    public static String sUDID = "";

    public static String sReportUDID = "";

    public static String sDeviceModel = Build.MODEL;

    /**
     * 判断AudioRecord权限.
     *
     * @param context context
     * @return boolean
     */
    @SuppressLint("NewApi")
    public static boolean checkAudioRecordPermission(Context context) {
        KitLog.debug(TAG, "checkAudioRecordPermission");
        if (context == null) {
            KitLog.error(TAG, "check error =>context is null!!!");
            return false;
        }

        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检测是否有获取手机状态权限.
     *
     * @param context Context
     * @return boolean
     */
    @SuppressLint("NewApi")
    public static boolean checkPhoneStateReadPermission(Context context) {
        KitLog.debug(TAG, "checkPhoneStateReadPermission");
        if (context == null) {
            KitLog.error(TAG, "check error =>context is null!!!");
            return false;
        }

        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 兼容Udid.
     *
     * @return 兼容Udid
     */
    public static String getCompatUdid() {
        if (!TextUtils.isEmpty(sUDID)) {
            return sUDID;
        }
        sUDID = getUdid();
        return sUDID;
    }

    /**
     * 获取DevF.
     *
     * @param context context
     * @return DevF
     */
    public static String getDevF(Context context) {
        if (context == null) {
            KitLog.error(TAG, "getDevF::context is null");
            return "";
        }
        // The context is only null-checked; the result is the cached device id masked by
        // getSecureUdid, so an empty or too-short id gives "".
        return getSecureUdid(getCompatUdid());
    }

    /**
     * 获取设备品牌.
     *
     * @return DeviceBrand
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取机型.
     *
     * @return DeviceModel
     */
    public static String getDeviceModel() {
        return sDeviceModel;
    }

    /**
     * 获取产品类型名.
     *
     * @return Device type name.
     */
    public static String getDeviceName() {
        return sDeviceName;
    }

    /**
     * 获取UDID
     *
     * @return String
     */
    public static String getReporterUdid() {
        if (!TextUtils.isEmpty(sReportUDID)) {
            return sReportUDID;
        }
        // Cached the same way as getCompatUdid: only a non-empty result stops later calls from
        // going back to the proxy.
        sReportUDID = SystemProxyFactory.getProxy().getReporterUdid();
        return sReportUDID;
    }

    /**
     * 对UDID进行脱敏操作.
     *
     * @param udid 设备的unique device id
     * @return String
     */
    public static String getSecureUdid(String udid) {
        if (TextUtils.isEmpty(udid)) {
            KitLog.error(TAG, "getDevF::udid is empty");
            return "";
        }
        String devF = "";
        // Keeps the first 3 and last 5 characters with "**" between, so an id of exactly 8
        // characters keeps every character, e.g. "ABCDEFGH" becomes "ABC**DEFGH" and "ABCDEFGHIJ"
        // becomes "ABC**FGHIJ"; ids of 1 to 7 characters give "".
        if (udid.length() >= SN_MIN_LENGTH) {
            devF = udid.substring(0, 3) + "**" + udid.substring(udid.length() - 5);
        } else {
            KitLog.error(TAG, "getDevF::udid is too short");
        }
        KitLog.debug(TAG, "getDevF::devF: {}", devF);
        return devF;
    }

    /**
     * 获取SN.
     *
     * @param context context
     * @return SN
     */
    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        if (context == null) {
            KitLog.error(TAG, "getSerialNumber context is null");
            return null;
        }
        // Before Android O the Build.SERIAL field is read with no permission check; from O on,
        // Build.getSerial() needs READ_PHONE_STATE, and without it null is returned, as for a null
        // context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        } else if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return Build.getSerial();
        } else {
            KitLog.error(TAG, "get SN should requires READ_PHONE_STATE permission");
            return null;
        }
    }

    /**
     * 获取UDID
     *
     * @return udid
     */
    public static String getUdid() {
        return SystemProxyFactory.getProxy().getUdid();
    }

    /**
     * 是否鸿蒙系统.
     *
     * @return true:harmony os false:not harmony os
     */
    public static boolean isHarmonyOs() {
        try {
            // The reflection probe guards the direct BuildEx call so that it is reached only where
            // that class and method exist; otherwise, or if the call throws a RuntimeException,
            // the result is false.
            if (PluginUtil.hasClassAndMethod("com.huawei.system.BuildEx", "getOsBrand")) {
                return "harmony".equals(BuildEx.getOsBrand());
            }
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getOsBrand catch RuntimeException");
        }
        return false;
    }

    /**
     * 是否为HomeManageCenter.
     *
     * @return 是否HomeManageCenter
     */
    public static boolean isHomeManageCenter() {
        return "HomeManageCenter".equals(sDeviceName);
    }

    /**
     * 是否为HomePanel.
     *
     * @return 是否HomePanel
     */
    public static boolean isHomePanel() {
        return "HomePanel".equals(sDeviceName);
    }

    public static boolean isHonorTheme() {
        return BRAND_HONOR.equals(BRAND);
    }

    /**
     * 是否为智能手表.
     *
     * @return 是否为智能手表
     */
    public static boolean isIntelligentWatch() {
        return "intelligentWatch".equals(sDeviceName);
    }

    /**
     * 是否海外区.
     *
     * @return 是否是海外区
     */
    public static boolean isOversea() {
        // Any region other than "CN", ignoring case, counts as overseas, including a null region,
        // because equalsIgnoreCase(null) is false.
        return !"CN".equalsIgnoreCase(SystemProxyFactory.getProxy().getLocaleRegion());
    }

    /**
     * 是否为手机.
     *
     * @return 是否为手机
     */
    public static boolean isPhone() {
        return "phone".equals(sDeviceName);
    }

    /**
     * Sets the type name that isPhone, isHomePanel, isHomeManageCenter and isIntelligentWatch
     * compare by exact match; passing null makes all of them return false.
     */
    public static void setDeviceName(String deviceName) {
        KitLog.info(TAG, "deviceName=" + deviceName);
        sDeviceName = deviceName;
    }
}
