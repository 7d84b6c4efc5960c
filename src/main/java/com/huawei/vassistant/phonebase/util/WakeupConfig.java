/*
 * Decides whether the device supports sound-trigger wake-up by querying audio parameters through
 * AudioManager. supportsSoundTrigger asks for a soundtrigger version and keeps a non-empty answer
 * in a static field. An empty answer falls back to a board platform check or the
 * soundtrigger_enable parameter. Version 2.0 defers to RegionWakeupConfig, and any other answer
 * means no support.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Description: Judgement of wakeup.
 */
public class WakeupConfig {
    private static final String TAG = "WakeupConfig";
    /**
     * Cached answer to the soundtrigger version query; empty answers are not kept, so they are
     * queried again on each call.
     */
    private static String wakeupVersion;

    /**
     * get property
     *
     * @param key property name
     * @param defValue value joined to the property name
     * @param context context
     * @return property value
     */
    public static String getAudioParameter(String key, String defValue, Context context) {
        // Both a null context and a missing AudioManager give an empty string, which
        // supportsSoundTrigger treats like an empty version.
        if (context == null) {
            return "";
        }
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.logError(TAG, "audioManager is null");
            return "";
        }
        // The query joins key and value with '=' below SDK 25 and with '#' from 25 on. Example:
        // audio_capability and soundtrigger_version become audio_capability#soundtrigger_version
        // on a newer device.
        if (Build.VERSION.SDK_INT < 25) {
            key = key + "=" + defValue;
            VaLog.logInfoOrError(TAG, "getParameters:" + key);
            return audioManager.getParameters(key);
        } else {
            key = key + "#" + defValue;
            VaLog.logInfoOrError(TAG, "getParameters:" + key);
            return audioManager.getParameters(key);
        }
    }

    /**
     * Judge supported sound trigger by dsp param
     *
     * @param context context
     * @return bool
     */
    public static boolean supportsSoundTrigger(Context context) {
        VaLog.logInfoOrError(TAG, "withSoundTrigger()");
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(wakeupVersion)) {
            wakeupVersion = getAudioParameter("audio_capability", "soundtrigger_version", context);
        }
        VaLog.logInfoOrError(TAG, "withSoundTrigger(). wakeupV2:" + wakeupVersion);
        // Empty version: support holds on one of three listed board platform names, or when
        // soundtrigger_enable reads exactly true. A null answer, like any value other than empty
        // or 2.0, ends at return false.
        if ("".equals(wakeupVersion)) {
            String platform = SystemPropertiesEx.get("ro.board.platform");
            return "hi3635".equals(platform) || "hi3650".equals(platform) || "hi3660".equals(
                    platform) || isSoundTriggerEnabled(context);
        } else if ("2.0".equals(wakeupVersion)) {
            return RegionWakeupConfig.isWakeupSupported();
        }
        return false;
    }

    private static boolean isSoundTriggerEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.logError(TAG, "audioManager is null");
            return false;
        }
        String soundTriggerEnabled = audioManager.getParameters("soundtrigger_enable");
        VaLog.logInfoOrError(TAG, "soundtrigger_enable : " + soundTriggerEnabled);
        return "true".equals(soundTriggerEnabled);
    }
}
