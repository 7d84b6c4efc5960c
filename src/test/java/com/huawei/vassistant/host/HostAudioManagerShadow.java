package com.huawei.vassistant.host;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The device's audio HAL takes a single "key=value" pair with or without the closing ';'; Robolectric's
 * audio manager throws on a pair without it, which stops the app's audio and wake-up threads. This
 * shadow takes the pair as the device does, and reports the device's sound-trigger DSP (version 2.0)
 * when asked for its audio capability.
 */
@Implements(AudioManager.class)
public class HostAudioManagerShadow extends ShadowAudioManager {
    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }

    @Implementation
    @Override
    protected String getParameters(String keys) {
        return "audio_capability#soundtrigger_version".equals(keys) ? "2.0" : super.getParameters(keys);
    }
}
