/*
 * Forwards TTS engine callbacks onto the message bus, mostly as broadcasts to all units that carry
 * the utterance or task id. Init also notifies an optional listener, and audio progress goes only
 * to the base and service units.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import android.util.Pair;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * tts listener call back
 *
 */
public class TtsListener extends BaseTtsListener {
    /**
     * May be null, in which case onInit skips the success notice.
     */
    public VoicekitInitListener ttsListener;

    public TtsListener(VoicekitInitListener voicekitInitListener){
        this.ttsListener = voicekitInitListener;
    }
    @Override
    public void onInit() {
        super.onInit();
        // The event is broadcast before the listener is told, and both happen on every onInit
        // call.
        VaMessageBus.sendEvent(VaUnitName.ALL, VaEvent.ON_INIT_TTS_ENGINE);
        Optional.ofNullable(this.ttsListener).ifPresent(VoicekitInitListener::onTtsSuccess);
    }

    @Override
    public void onTtsStart(String utteranceId) {
        super.onTtsStart(utteranceId);
        VaMessageBus.sendMessage(VaUnitName.ALL, new VaMessage(VaEvent.ON_TTS_START, utteranceId));
    }

    @Override
    public void onTtsDataProgress(String bytesLength, byte[] bytes, int progress) {
        List<VaUnitNameInterface> vaUnitNames = Arrays.asList(VaUnitName.BASE, VaUnitName.SERVICE);
        VaMessageBus.sendMessageToUnits(vaUnitNames, new VaMessage(VaEvent.ON_TTS_DATA_PROGRESS,
                new Pair<>(bytesLength, bytes)));
    }

    @Override
    public void onTtsDataFinish(String taskId) {
        super.onTtsDataFinish(taskId);
        VaMessageBus.sendMessage(VaUnitName.ALL, new VaMessage(VaEvent.ON_TTS_DATA_FINISH, taskId));
    }

    @Override
    public void onTtsError(int errorCode, String errorMessage, String utteranceId) {
        super.onTtsError(errorCode, errorMessage, utteranceId);
        // The payload pair is (utteranceId, errorMessage); errorCode is not put in the message.
        VaMessageBus.sendMessage(VaUnitName.ALL, new VaMessage(VaEvent.ON_TTS_ERROR, new Pair<>(utteranceId, errorMessage)));
    }

    @Override
    public void onTtsComplete(String utteranceId) {
        super.onTtsComplete(utteranceId);
        VaMessageBus.sendMessage(VaUnitName.ALL, new VaMessage(VaEvent.ON_TTS_COMPLETE, utteranceId));
    }
}
