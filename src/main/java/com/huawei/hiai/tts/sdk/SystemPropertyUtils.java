/*
 * Reads device system properties and compares version strings. compareVersion decides whether one
 * four-part dotted version is at least another, isOversea checks the product region, and the two
 * version-code getters turn a property into an int by dropping every non-digit character, giving
 * -1 when the property is empty or the digits do not parse.
 */
package com.huawei.hiai.tts.sdk;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.regex.Pattern;

public class SystemPropertyUtils {
    public static final String SPACE = " ";
    public static final String TAG = "SystemPropertyUtils";

    public static boolean compareVersion(String firstVer, String secondVer) {
        HiAILog.i(TAG, "firstVer:" + firstVer + ", secondVer:" + secondVer);
        if (TextUtils.isEmpty(firstVer) || TextUtils.isEmpty(secondVer)) {
            return false;
        }
        long firInt = -1;
        long secondInt = -1;
        try {
            String[] versionsFir = firstVer.split(SPACE)[0].split("\\.");
            String[] versionsSec = secondVer.split(SPACE)[0].split("\\.");
            for (int i = 0; i < 4; i++) {
                // only the first three digits of the last part are compared
                if (i == 3) {
                    // A last part shorter than three characters throws
                    // StringIndexOutOfBoundsException here, which the catch turns into false.
                    firInt = Long.parseLong(versionsFir[i].substring(0, 3));
                    secondInt = Long.parseLong(versionsSec[i].substring(0, 3));
                } else {
                    firInt = Long.parseLong(versionsFir[i]);
                    secondInt = Long.parseLong(versionsSec[i]);
                }
                if (firInt > secondInt) {
                    return true;
                }
                if (firInt < secondInt) {
                    return false;
                }
            }
            HiAILog.i(TAG, "compareVersion firInt = " + firInt + ", secondInt = " + secondInt);
            // Reached only when all four parts are equal, so this returns true.
            return firInt < secondInt ? false : true;
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            return false;
        }
    }

    public static boolean isOversea() {
        // An empty or missing region is not CN, so it counts as overseas.
        return !"CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    }

    public static int getEMUIVersionCode() {
        HiAILog.i(TAG, "getEMUIVersionCode");
        String temp = SystemPropertiesEx.get("ro.build.version.emui", "");
        if (TextUtils.isEmpty(temp)) {
            return -1;
        }
        // Stripping non-digits joins all the numbers, so 10.0.0 becomes 1000, not 10.
        Pattern p = Pattern.compile("[^0-9]");
        String result = p.matcher(temp).replaceAll("").trim();
        try {
            return Integer.parseInt(result);
        } catch (NumberFormatException e) {
            HiAILog.e(TAG, "getEMUIVersionCode NumberFormatException");
            return -1;
        }
    }

    public static String getEmuiProperty() {
        HiAILog.i(TAG, "getEmuiProperty");
        return SystemPropertiesEx.get("ro.build.version.emui", "");
    }

    public static int getHarmonyVersionCode() {
        HiAILog.i(TAG, "getHarmonyVersionCode");
        String temp = SystemPropertiesEx.get("hw_sc.build.platform.version", "");
        if (TextUtils.isEmpty(temp)) {
            return -1;
        }
        Pattern p = Pattern.compile("[^0-9]");
        String result = p.matcher(temp).replaceAll("").trim();
        try {
            return Integer.parseInt(result);
        } catch (NumberFormatException e) {
            HiAILog.e(TAG, "getHarmonyVersionCode NumberFormatException");
            return -1;
        }
    }
}
