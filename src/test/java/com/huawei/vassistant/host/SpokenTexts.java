package com.huawei.vassistant.host;

import android.content.Intent;

import com.huawei.hiassistant.voice.abilityconnector.tts.TtsAbilityProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notes the texts handed to the TTS ability (TtsAbilityProxy.textToSpeak) and lets them through: a shadow that a
 * test names in its @Config.
 */
@Implements(TtsAbilityProxy.class)
public class SpokenTexts {
    /**
     * The texts, in the order they were spoken.
     */
    public static final List<String> SPOKEN = new CopyOnWriteArrayList<>();

    @RealObject
    private TtsAbilityProxy real;

    @Implementation
    protected void textToSpeak(String text, String utteranceId, Intent intent) {
        SPOKEN.add(text);
        Reflector.reflector(TtsAbilityProxyReflector.class, real).textToSpeak(text, utteranceId, intent);
    }

    @ForType(TtsAbilityProxy.class)
    interface TtsAbilityProxyReflector {
        @Direct
        void textToSpeak(String text, String utteranceId, Intent intent);
    }
}
