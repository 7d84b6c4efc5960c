/*
 * Speaks Speak payloads through the base TTS action group, adjusting three things. Without
 * network, it pauses before speaking. An empty language falls back to the assistant's configured
 * language. The intent always gets a fixed streamType extra.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.base.BaseSpeakActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.Speak;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Optional;

/**
 * Tts播报的Action
 *
 */
public class SpeakActionGroup extends BaseSpeakActionGroup {
    public static final String TAG = "SpeakActionGroup";

    /**
     * The offline pause in milliseconds. sendTextToSpeak sleeps for this long on the calling
     * thread.
     */
    @VisibleForTesting
    public static final long WAIT_TIME = 2000L;

    @Override
    @Action(name = "Speak", nameSpace = "UserInteraction")
    public int speak(Speak payload) {
        return super.speak(payload);
    }

    @Override
    public void sendTextToSpeak(String message, @Nullable Intent intent) {
        Intent wrappedIntent;
        // Offline, the caller's intent is passed on even if it is null. Online, a null intent is
        // replaced with an empty Intent.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.logInfoOrError(TAG, "no network, wait to exit");
            SystemClock.sleep(WAIT_TIME);
            wrappedIntent = intent;
        } else {
            wrappedIntent = Optional.ofNullable(intent).orElse(new Intent());
        }
        super.sendTextToSpeak(message, wrappedIntent);
    }

    @Override
    public String getSpeakLanguage(Speak speak) {
        String language = super.getSpeakLanguage(speak);
        // An empty or null language from the payload falls back to the configured language code.
        if (TextUtils.isEmpty(language)) {
            language = VassistantConfig.getLanguageCode();
            VaLog.logIfEnabled(TAG, "tts language is {}", language);
        }
        return language;
    }

    @Override
    public void setSpeakStreamType(Intent intent) {
        // Overwrites any streamType extra already set on the given intent.
        intent.putExtra("streamType", 3);
    }
}
