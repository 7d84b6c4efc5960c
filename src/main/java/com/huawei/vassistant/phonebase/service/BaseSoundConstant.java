/*
 * Holds shared sound constants and a global load-complete flag. STREAM_TTS is computed once when
 * the class initializes. Because isSupportStreamTts returns false, STREAM_TTS resolves to
 * AudioManager.STREAM_SYSTEM. isLoadCompleted starts false, and only completeLoad sets it true.
 */
package com.huawei.vassistant.phonebase.service;

import android.media.AudioManager;

import com.huawei.vassistant.base.util.VaLog;

public class BaseSoundConstant {
    public static final String TAG = "SoundConstant";

    public static final int NONE_VALUE = -1;

    public static final String KEY_STREAM_TTS = "volume_tts";

    /**
     * Evaluated once during static initialization; later changes cannot alter it, since the field
     * is final.
     */
    public static final int STREAM_TTS = getStreamTts();

    public static boolean isLoadCompleted = false;

    public static int getStreamTts() {
        if (!isSupportStreamTts()) {
            return AudioManager.STREAM_SYSTEM;
        }

        try {
            // The reflected field is static, so get takes null as the target; this line is reached
            // only when isSupportStreamTts returns true.
            return (int) AudioManager.class.getDeclaredField("STREAM_TTS").get(null);
        } catch (IllegalAccessException | NoSuchFieldException exception) {
            VaLog.warn(TAG, "get STREAM_TTS fail, use system default");
            return AudioManager.STREAM_SYSTEM;
        }
    }

    /**
     * @return If support stream_tts, return true.
     */
    public static boolean isSupportStreamTts() {
        return false;
    }

    public static void completeLoad() {
        isLoadCompleted = true;
    }
}
