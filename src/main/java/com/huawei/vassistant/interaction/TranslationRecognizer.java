/*
 * Coordinates a translation session. initialize builds an ability connector and a TTS connector
 * and starts the engine. startRecognition wires the shared audio recorder so each captured buffer
 * goes to the ability connector, and speakTranslation reads a result aloud through the TTS
 * connector. The recorder is keyed by this object's hashCode, so reset and every stop call refer
 * to the same session. The lock guards the ability connector where it is created, destroyed,
 * checked for readiness and fed audio, because buffers arrive on the recorder's callback while
 * release may clear the field.
 */
package com.huawei.vassistant.interaction;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.service.api.record.AudioRecordBufferListener;
import com.huawei.vassistant.service.api.record.AudioRecordService;
import com.huawei.vassistant.service.api.record.AudioRecordStateListener;
import com.huawei.vassistant.translation.presenter.MainContract;

/**
 * 翻译录音管理器
 */
public class TranslationRecognizer {
    private static final String TAG = "TranslationRecognizer";

    /**
     * Looked up once from the router in the constructor and reused for every start and stop of
     * recording.
     */
    public final AudioRecordService audioRecordService;
    public TranslationAbilityConnector abilityConnector = null;
    public MainContract.TTSConnector ttsConnector = null;
    /**
     * Monitor shared by the buffer callback, initialize, isReady and release, so a buffer cannot
     * be written to a connector that release has just destroyed and set to null.
     */
    public final Object lock = new Object();

    public TranslationRecognizer() {
        this.audioRecordService = VoiceRouter.getService(AudioRecordService.class);
    }

    /**
     * Stops recording first so no further buffers arrive, then destroys and clears both
     * connectors; after this, the methods that null-check a connector do nothing.
     */
    public void release() {
        audioRecordService.stop(hashCode());

        synchronized (lock) {
            if (abilityConnector != null) {
                abilityConnector.destroy();
                abilityConnector = null;
            }
        }

        if (ttsConnector != null) {
            ttsConnector.destroy();
            ttsConnector = null;
        }
    }

    /**
     * Creates the ability and TTS connectors and initializes the translation engine
     */
    public void initialize() {
        // Each call replaces both connectors with new instances; an engine start failure is only
        // logged, so isReady is what tells whether the engine actually came up.
        synchronized (lock) {
            Context context = AppConfig.getAppContext();
            abilityConnector = new TranslationAbilityConnector(context);
            ttsConnector = new TtsConnector(context);
            try {
                abilityConnector.initEngine();
            } catch (Exception e) {
                VaLog.logError(TAG, "AITranslationEngine initialize Exception");
            }
        }
    }

    /**
     * True only when a connector exists and its engine reports ready; the read is under the lock
     * so release cannot clear the field between the check and the call.
     */
    public boolean isReady() {
        synchronized (lock) {
            return abilityConnector != null && abilityConnector.isEngineReady();
        }
    }

    public void startRecognition() {
        // Resets the recorder under this object's hashCode, attaches fresh buffer and state
        // listeners and requests audio focus before starting; stop later uses the same key.
        audioRecordService.reset(hashCode()).setBufferListener(new TranslationAudioListener())
                .setStateListener(new TranslationAudioStateListener()).setRequestAudioFocus(true);
        audioRecordService.start();
    }

    /**
     * 关闭中控和录音机
     */
    public void cancel() {
        // Unlike stopRecognizing, this ends the connector session with stopListening rather than
        // cancelListening.
        audioRecordService.stop(hashCode());
        if (abilityConnector != null) {
            abilityConnector.stopListening();
        }
    }

    public void setTranslationCallback(TranslationInterface callback) {
        // Requires initialize to have run first, since the connector is used here without a null
        // check.
        abilityConnector.setListener(callback);
    }

    public void stopTts() {
        if (ttsConnector != null) {
            ttsConnector.stop();
        }
    }

    /**
     * Hands the model to startTranslation on the connector; does nothing before initialize or
     * after release.
     */
    public void updateModel(TranslationModel translationModel) {
        if (abilityConnector != null) {
            abilityConnector.startTranslation(translationModel);
        }
    }

    /**
     * 关闭中控
     */
    public void stopRecognizing() {
        audioRecordService.stop(hashCode());
        if (abilityConnector != null) {
            abilityConnector.cancelListening();
        }
    }

    /**
     * Typed text goes to the same connector as audio, through text translation listening, without
     * starting the recorder.
     */
    public void sendInput(String text) {
        if (abilityConnector != null) {
            abilityConnector.startTextTranslationListening(text);
        }
    }

    /**
     * 读出翻译结果
     *
     * @param translationInfo 翻译结果
     */
    public void speakTranslation(TranslationInfo translationInfo) {
        if (translationInfo == null) {
            VaLog.logWarning(TAG, "parameter invalid.");
            return;
        }

        if (ttsConnector != null) {
            // Stops any speech in progress so the new result does not overlap it; the TTS role
            // travels in the "language" extra, which TtsConnector.speak validates.
            ttsConnector.stop();
            Intent element = new Intent();
            element.putExtra("language", translationInfo.getTtsRole());
            ttsConnector.speak(translationInfo.getDesTxt(), element);
        }
    }

    /**
     * Runs on the recorder's callback for each captured buffer; holding the lock keeps the null
     * check and the write together against release.
     */
    private class TranslationAudioListener implements AudioRecordBufferListener {
        @Override
        public void onBuffer(@NonNull byte[] data) {
            synchronized (lock) {
                if (abilityConnector != null) {
                    abilityConnector.writeAudio(data);
                }
            }
        }
    }

    /**
     * Turns recorder state changes into UI messages carrying TRUE when recording starts and FALSE
     * when it stops; any other state is only logged.
     */
    private class TranslationAudioStateListener implements AudioRecordStateListener {
        @Override
        public void onStateChange(int state) {
            // 1: recording started, 2: recording stopped
            if (state == 1) {
                VaMessageBus.postMessage(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, Boolean.TRUE));
            } else if (state == 2) {
                VaMessageBus.postMessage(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, Boolean.FALSE));
            } else {
                VaLog.logIfEnabled(TAG, "onStateChange: Useless state");
            }
        }
    }
}
