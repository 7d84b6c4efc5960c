/*
 * Forwards text-to-speech callbacks to other framework modules over the bus. Completion outcomes
 * go to the intention executor as 107002, and start and text-to-speak events go to the assistant
 * commander with the raw bundle. Audio data, phoneme and tone events are wrapped as UI messages
 * for the north interface, all under code 107010. The utteranceId read from each bundle is what
 * ties these messages to one spoken utterance.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.Optional;

/**
 * the class of tts's callback
 */
public class TtsCallbackToNorth implements TtsAbilityInterface.Callback {

    /**
     * A null bundle is replaced by an empty one before any lookup. When needSendAiVoice is false
     * nothing is sent, which is the path onCanceled takes. Otherwise the utteranceId and, if
     * present, the recognize_session parcel are packed into an AssistantMessage.
     */
    private void sendTtsResult(Bundle params, boolean error, boolean needSendAiVoice) {
        Bundle copyParams = Optional.ofNullable(params).orElse(new Bundle());
        if (!needSendAiVoice) {
            return;
        }
        String utteranceId = BaseUtils.getStringFromBundle(copyParams, "utteranceId");
        Session session = null;
        // The session stays null when the key is absent, and the message is still built and sent.
        if (copyParams.containsKey("recognize_session")) {
            session = copyParams.getParcelable("recognize_session");
        }
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_EXECUTOR, 107002,
                AssistantMessage.builder(utteranceId, session).build());
    }

    private void sendTtsDataFinish(Bundle params) {
        // The payload carries only the utteranceId, the same key the progress chunks for this
        // utterance use.
        JsonObject data = new JsonObject();
        data.addProperty("utteranceId", BaseUtils.getStringFromBundle(params, "utteranceId"));
        UiPayload payload = new UiPayload();
        payload.setJsonObject(data);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_DATA_FINISH, payload);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107010,
                voiceKitMessage);
    }

    @Override
    public void onCanceled(Bundle params) {
        // needSendAiVoice is false here, so a cancellation produces no bus message.
        sendTtsResult(params, true, false);
    }

    @Override
    public void onInit() {
        // No need implemented
    }

    @Override
    public void onPhonemeFinish(Bundle params, String data) {
        sendPhonemeFinish(params, data);
    }

    @Override
    public void onPhonemeProgress(Bundle params, String data, int len, String bufferData) {
        sendPhonemeProgress(params, data, len, bufferData);
    }

    @Override
    public void onTextToSpeak(Bundle params) {
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER, 107015,
                params);
    }

    @Override
    public void onTtsDataFinish(Bundle params) {
        sendTtsDataFinish(params);
    }

    @Override
    public void onTtsDataProgress(Bundle params, byte[] data, int mimeType) {
        sendTtsDataProgress(params, data, mimeType);
    }

    @Override
    public void onTtsError(int errorCode, String message, Bundle params) {
        Bundle copyParams = Optional.ofNullable(params).orElse(new Bundle());
        String utteranceId = BaseUtils.getStringFromBundle(copyParams, "utteranceId");
        // Errors without an utteranceId are dropped. With one, they take the same path and
        // arguments as a normal finish.
        if (TextUtils.isEmpty(utteranceId)) {
            return;
        }
        sendTtsResult(copyParams, false, true);
    }

    @Override
    public void onTtsFinish(Bundle params) {
        sendTtsResult(params, false, true);
    }

    @Override
    public void onTtsInterrupted(Bundle params) {
        // Interruption sends the same 107002 message to the executor as finish.
        sendTtsResult(params, true, true);
    }

    @Override
    public void onTtsProgressChanged(Bundle params, int percent) {
        // No need implemented
    }

    @Override
    public void onTtsStart(Bundle params) {
        // The commander receives the raw start bundle first, and the tone colour then goes north.
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER, 107006,
                params);
        sendTtsToneColor(params);
    }

    private void sendTtsToneColor(Bundle params) {
        UiPayload payload = new UiPayload();
        // A missing toneColor falls back to Constants.Tts.DEFAULT_TONE_COLOR. The value travels as
        // an Intent extra rather than in JSON.
        Intent intent = new Intent().putExtra("toneColor",
                params.getInt("toneColor", Constants.Tts.DEFAULT_TONE_COLOR));
        payload.setIntent(intent);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_TONE, payload);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107010, msg);
    }

    private void sendTtsDataProgress(Bundle params, byte[] data, int mimeType) {
        JsonObject payload = new JsonObject();
        // GsonUtils converts the audio bytes to a JSON element, and mimeType and utteranceId are
        // stored beside it, so each chunk describes itself.
        payload.add("audioData", GsonUtils.toJsonElement(data));
        payload.addProperty("mimeType", mimeType);
        payload.addProperty("utteranceId", BaseUtils.getStringFromBundle(params, "utteranceId"));
        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(payload);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_DATA_PROGRESS, uiPayload);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107010,
                voiceKitMessage);
    }

    private void sendPhonemeProgress(Bundle params, String data, int len, String bufferData) {
        JsonObject payload = new JsonObject();
        payload.add("phonemeData", GsonUtils.toJsonElement(data));
        // The len argument is stored under the key type, and bufferData under extend.
        payload.addProperty("type", len);
        payload.addProperty("extend", bufferData);
        payload.addProperty("utteranceId", BaseUtils.getStringFromBundle(params, "utteranceId"));
        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(payload);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.ON_PHONEME_PROGRESS, uiPayload);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107010,
                voiceKitMessage);
    }

    private void sendPhonemeFinish(Bundle params, String data) {
        JsonObject payload = new JsonObject();
        // The finish payload stores its data string under extend, whereas progress messages use
        // extend for bufferData.
        payload.addProperty("extend", data);
        payload.addProperty("utteranceId", BaseUtils.getStringFromBundle(params, "utteranceId"));
        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(payload);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.ON_PHONEME_FINISH, uiPayload);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107010,
                voiceKitMessage);
    }
}
