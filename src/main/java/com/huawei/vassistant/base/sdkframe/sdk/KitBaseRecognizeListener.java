/*
 * Turns recognizer callbacks into message-bus events so other units can react to recognition
 * without holding this listener. Most callbacks log and then broadcast a matching VaEvent to all
 * units, while upload-wakeup results go only to the base unit. onInit also drives startup: it
 * marks the shared provider's recognize engine as initialized, releases an optional latch and
 * notifies an optional init listener.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;

/**
 * base recognize listener
 *
 */
public class KitBaseRecognizeListener extends BaseRecognizeListener {
    private static final String TAG = "KitBaseRecognizeListener";

    /**
     * Its recognize-engine flag decides whether onInit broadcasts, so it must be non-null by the
     * time onInit runs.
     */
    public AiProviderProxy aiProvider;

    public VoicekitInitListener initListener;
    /**
     * May be null; when set, each onInit call counts it down once, so a latch created with a count
     * of 1 frees a waiting thread after the first init.
     */
    public CountDownLatch initLatch;


    public KitBaseRecognizeListener(AiProviderProxy aiProvider, VoicekitInitListener listener,
                                    CountDownLatch initLatch) {
        this.initListener = listener;
        this.aiProvider = aiProvider;
        this.initLatch = initLatch;
    }

    @Override
    public void startRecord() {
        VaLog.info(TAG, "startRecord");
        VaMessageBus.sendEvent(VaUnitName.ALL, VaEvent.START_RECORD);
    }

    @Override
    public void stopRecord() {
        VaLog.info(TAG, "stopRecord");
        VaMessageBus.sendEvent(VaUnitName.ALL, VaEvent.STOP_RECORD);
    }


    @Override
    public void onInit() {
        VaLog.info(TAG, "Recognizer init success");
        // The flag limits the broadcast to once: the first onInit sets it and sends
        // ON_RECOGNIZER_INIT, and later calls skip both while the flag stays true.
        if (!aiProvider.isRecognizeEngineInit()) {
            aiProvider.setRecognizeEngineInit(true);
            VaMessageBus.sendEvent(VaUnitName.ALL, VaEvent.ON_RECOGNIZER_INIT);
        }
        // Unlike the broadcast above, these two run on every onInit, and each is skipped when its
        // field is null.
        Optional.ofNullable(this.initLatch).ifPresent(CountDownLatch::countDown);
        Optional.ofNullable(this.initListener).ifPresent(VoicekitInitListener::onAiEngineSucess);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        super.onError(errorCode, errorMsg);
        VaLog.error(TAG, "errorCode is " + errorCode + " errorMsg is" + errorMsg);
        VaMessage vaMessage;
        // Code 18 is forwarded with the code as payload; any other code sends CTL_KIT_ERROR_CODE
        // with no payload, so receivers see the exact value only for 18.
        if (errorCode == 18) {
            vaMessage = new VaMessage(VaEvent.CTL_KIT_ERROR_CODE, 18);
        } else {
            vaMessage = new VaMessage(VaEvent.CTL_KIT_ERROR_CODE);
        }
        VaMessageBus.sendMessage(VaUnitName.ALL, vaMessage);
    }

    @Override
    public void onSpeechStart() {
        VaLog.info(TAG, "onSpeechStart");
        VaMessageBus.sendEvent(VaUnitName.ALL, VaEvent.SPEECH_BEGIN);
    }

    @Override
    public void onSpeechEnd() {
        VaLog.info(TAG, "onSpeechEnd");
        VaMessageBus.sendEvent(VaUnitName.ALL, VaEvent.SPEECH_END);
    }

    @Override
    public void onRecordStart() {
        VaLog.info(TAG, "onRecordStart");
        VaMessageBus.sendEvent(VaUnitName.ALL, VaEvent.START_RECORD);
    }

    @Override
    public void onRecordEnd() {
        VaLog.info(TAG, "onRecordEnd");
        VaMessageBus.sendEvent(VaUnitName.ALL, VaEvent.STOP_RECORD);
    }

    @Override
    public void onCancel() {
        VaLog.info(TAG, "onCancel");
        VaMessageBus.sendEvent(VaUnitName.ALL, VaEvent.ON_RECOGNIZER_CANCEL);
    }

    @Override
    public void onResult(VoiceKitMessage voiceKitMessage) {
        super.onResult(voiceKitMessage);
        // A null result is logged and dropped after the base class has seen it; nothing goes on
        // the bus.
        if (voiceKitMessage == null) {
            VaLog.info(TAG, "onResult voiceKitMessage is null");
            return;
        }
        VaLog.info(TAG, "onResult: error code is " + voiceKitMessage.getErrorCode());
        VaMessageBus.sendMessage(VaUnitName.ALL, new VaMessage(VaEvent.RECOGNIZE_RESULT, voiceKitMessage));
    }

    @Override
    public void onPartialResult(VoiceKitMessage voiceKitMessage) {
        super.onPartialResult(voiceKitMessage);
        // Partial results only reach the base class and the log; no bus message is sent.
        VaLog.debug(TAG, "onPartialResult ");
    }

    @Override
    public void onUploadWakeupResult(int errorCode) {
        VaLog.info(TAG, "onUploadWakeupResult errorCode is " + errorCode);
        // Unlike the other callbacks this goes to the base unit only, carrying the error code as
        // payload.
        VaMessageBus.sendMessage(VaUnitName.BASE, new VaMessage(VaEvent.UPLOAD_WAKEUP_RESULT, errorCode));
    }
}
