/*
 * Speaks text through one of two engines chosen by language: the SDK speaker for languages that
 * TranslationLanguage marks as supported, otherwise the translate TTS engine singleton, which the
 * constructor initializes. stop halts both engines, because either one may be speaking.
 */
package com.huawei.vassistant.interaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.translation.presenter.MainContract;

/**
 * speak
 */
public class TtsConnector implements MainContract.TTSConnector {
    private static final String TAG = "TtsConnector";
    public Context context;

    public TtsConnector(Context context) {
        VaLog.logIfEnabled(TAG, "TtsConnector constructor");
        this.context = context;
        TranslateTtsEngine.getInstance().init();
    }

    @Override
    public void speak(String inputText, Intent params) {
        // Missing params or empty text end the call; the language extra must also be non-empty and
        // known to TranslationLanguage, meaning its index is not -1.
        if (params == null || TextUtils.isEmpty(inputText)) {
            VaLog.logError(TAG, "params or inputText is null");
            return;
        }
        String language = SecureIntentUtil.getStringExtra(params, "language");
        if (TextUtils.isEmpty(language) || TranslationLanguage.indexOfLanguage(language) == -1) {
            VaLog.logError(TAG, "invalid language");
            return;
        }
        // The stream type extra is written into the caller's Intent before either engine receives
        // it.
        params.putExtra("streamType", 3);
        if (TranslationLanguage.isSupportedLanguage(language)) {
            AppManager.SDK.speakText(inputText, params);
        } else {
            TranslateTtsEngine.getInstance().speak(inputText, params);
        }
    }

    @Override
    public void stop() {
        AppManager.SDK.stopSpeak();
        TranslateTtsEngine.getInstance().stop();
    }

    @Override
    public void destroy() {
    }
}
