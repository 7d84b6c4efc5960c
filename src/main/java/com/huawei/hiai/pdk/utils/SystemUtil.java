/*
 * Gathers device and environment facts as strings: an identifier, model, brand and OS release from
 * Build, plus the current time, time zone, language and country from java.util defaults.
 * getDeviceId tries the vendor UDID through reflection first and falls back to the serial number.
 * No state is kept between calls.
 */
package com.huawei.hiai.pdk.utils;

import com.huawei.sdkhiai.translate.utils.HiAILog;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <br/>  系统相关信息获取工具类
 *
 */
public class SystemUtil {
    public static final String TAG = SystemUtil.class.getSimpleName();

    public static final String BUILDEX = "com.huawei.android.os.BuildEx";

    public static final String GET_UDID_METHOD = "getUDID";

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public static String getDeviceId() {
        String deviceId = getUDID();
        // A null UDID from a failed lookup and an empty one both fall through to the serial
        // number.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getSerialNumber();
        }
        return deviceId;
    }

    /**
     * 获取序列号
     *
     * @return 序列号
     */
    public static String getSerialNumber() {
        // Build.getSerial exists only from API 26 (O); older releases read the static field
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        } else {
            try {
                // This can throw SecurityException when the app lacks the required permission, and
                // Build.UNKNOWN is returned in its place.
                return Build.getSerial();
            } catch (SecurityException e) {
                HiAILog.e(TAG, "get serial failed ");
                return Build.UNKNOWN;
            }
        }
    }

    /**
     * 获取系统版本号
     *
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备机型
     *
     * @return 设备机型
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统时间
     *
     * @return 系统时间
     */
    public static String getTime() {
        // A fresh formatter on each call means no SimpleDateFormat instance is shared between
        // threads; the device's default time zone applies.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return format.format(new Date());
    }

    /**
     * 获取系统时区
     *
     * @return 系统时区
     */
    public static String getTimeZone() {
        TimeZone timezone = TimeZone.getDefault();
        // Passing false asks for the standard-time name, so the result stays the same while
        // daylight saving is in effect.
        return timezone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 获取系统语言
     *
     * @return 系统语言
     */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * 获取系统的语言列表
     *
     * @return 语言列表
     */
    public static Locale[] getSystemLanguageList() {
        // Returns every locale the runtime supports, not the user's chosen languages.
        return Locale.getAvailableLocales();
    }

    /**
     * 获取系统地区
     *
     * @return 系统地区
     */
    public static String getSystemLocation() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    /**
     * 获取UDID
     *
     * @return UDID
     */
    public static String getUDID() {
        String udid = null;
        try {
            Class<?> buildEx = Class.forName(BUILDEX);
            // The class object is passed as the receiver, which reflection ignores for a static
            // method; a non-String result leaves udid null.
            Object ret = buildEx.getDeclaredMethod(GET_UDID_METHOD).invoke(buildEx);
            if (ret instanceof String) {
                udid = (String) ret;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | SecurityException e) {
            HiAILog.e(TAG, "get uid failed ");
        }
        return udid;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
