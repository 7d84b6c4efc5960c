/*
 * Reads the voice and SMS capability flags from platform boolean resources and combines them into
 * checks such as whether the device is data-only. Both flags go through getBoolResource, which
 * treats a missing resource as true.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * PhoneUtil
 *
 */
public class PhoneUtil {
    private static final String TAG = "PhoneUtil";

    /**
     * 是否语音不能进行
     *
     * @return boolean
     */
    public static boolean isNotVoiceCapable() {
        return !isVoiceCapable(AppConfig.getAppContext());
    }

    /**
     * isVoiceCapable
     *
     * @param context context
     * @return boolean
     */
    public static boolean isVoiceCapable(Context context) {
        return getBoolResource(context, "config_voice_capable", "com.android.internal", "android");
    }

    /**
     * 是否为既不支持语音也不支持短信的设备
     *
     * @return boolean
     */
    public static boolean isDataOnlyDevice() {
        Context context  = AppConfig.getAppContext();
        // True only when both flags read false; since a missing resource counts as true, a device
        // lacking either resource is not treated as data-only.
        return !isVoiceCapable(context) && !isSmsCapable(context);
    }

    /**
     * 是否支持来电控制，当前总是返回false
     *
     * @return boolean
     */
    public static boolean isIncomingCallControlSupported() {
        VaLog.i(TAG, "isSupportIncomingCallControl()");
        boolean isIncomingCallControlSupported =
                ClassUtil.castNonNullOptional(AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE), AudioManager.class)
                        .map(p -> p.getParameters("asr_enable"))
                        .map(result -> "1".equals(result)).orElse(false);
        return false;
    }

    /**
     * isSmsCapable
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSmsCapable(Context context) {
        return getBoolResource(context, "config_sms_capable", "com.android.internal", "android");
    }

    /**
     * getBoolResource
     *
     * @param context context
     * @param symbolName symbolName
     * @param mainPkg mainPkg
     * @param defaultPkg defaultPkg
     * @return boolean
     */
    public static boolean getBoolResource(Context context, String symbolName, String mainPkg, String defaultPkg) {
        // Starts at true, so a flag found in neither package, or a lookup that throws
        // NotFoundException, reports the capability as present.
        boolean result = true;
        int boolResourceId;
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the name is not found, and then the second package is
            // tried; for example, config_voice_capable missing from com.android.internal is looked
            // up in android, and if it is absent there too the result stays true.
            boolResourceId = resources.getIdentifier(symbolName, "bool", mainPkg);
            if (boolResourceId > 0) {
                result = resources.getBoolean(boolResourceId);
            } else {
                boolResourceId = resources.getIdentifier(symbolName, "bool", defaultPkg);
                if (boolResourceId > 0) {
                    result = resources.getBoolean(boolResourceId);
                }
            }
        } catch (Resources.NotFoundException e) {
            VaLog.w(TAG, "getIdentifier Exception: " + symbolName);
            result = true;
        }
        return result;
    }
}
