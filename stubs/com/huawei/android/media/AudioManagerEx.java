package com.huawei.android.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioSystem;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.media.AudioManagerEx (not served
 * by any registry): hands on to Android's hidden AudioSystem.
 */
public class AudioManagerEx {
    public static boolean isSourceActive(int source) {
        return AudioSystem.isSourceActive(source);
    }

    /**
     * Routes media to the loudspeaker (or back) through the platform AudioManager.
     */
    public static void setSpeakermediaOn(Context context, boolean on) {
        Object service = context.getSystemService(Context.AUDIO_SERVICE);
        if (service instanceof AudioManager) {
            ((AudioManager) service).setSpeakerphoneOn(on);
        }
    }
}
