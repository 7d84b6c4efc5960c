/*
 * Routes recognition data between the recognizer, the decision service and a single result
 * callback. startProcess sends Intent bodies down the text path and any other body to the
 * recognizer as audio. Intermediate JSON results become ASR display UI messages. A final ASR
 * string goes to the decision service as a green ASR event, or is wrapped locally when that
 * service cannot be used, and the service's map reply is turned into a Bundle. All outputs go
 * through processCallback, which stays an UnexpectedCallBack until init receives a non-null
 * callback.
 */
package com.huawei.hiassistant.voice.dataprocess;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.DataProcessInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 实现数据处理接口
 *
 **/
public class VoiceDataProcess implements DataProcessInterface {
    public static final String TAG = "VoiceDataProcess";

    /**
     * The event name, data id and body keys below make up the request sent to the decision
     * service; handleFinalResult reads back the same keys it sent.
     */
    public static final String GREEN_ASR_EVENT_NAME = "com.huawei.intent.hivoice.greenASR";

    public static final String GREEN_ASR_DATA_ID = "hivoice";

    public static final String GREEN_ASR_ORIGIN_TEXT_KEY = "origText";

    public static final String GREEN_ASR_IS_HIT_KEY = "isHit";

    public static final String GREEN_ASR_RESULT_INTENTS = "intents";

    public static final String GREEN_ASR_SESSION_KEY = "session";

    public static final String IS_TEXT_RECOGNIZE = "isTextRecognize";

    public static final String TEXT = "text";

    public static final String IS_FINISH = "isFinish";

    public static final String TYPE = "type";

    /**
     * Shared by every handler and replaced only by init.
     */
    public CallBack processCallback;

    public VoiceDataProcess() {
        this.processCallback = new UnexpectedCallBack();
    }


    @Override
    public void init(CallBack callBack) {
        // A null callback leaves the current one in place, which is the logging placeholder if
        // init was never given a callback.
        if (callBack == null) {
            KitLog.error(TAG, "VoiceDataProcessInterface CallBack null");
            return;
        }
        this.processCallback = callBack;
    }

    private void handleAudioRecognize(AudioDataMessage audioDataMessage) {
        if (audioDataMessage == null) {
            KitLog.warn(TAG, "handleAudioRecognize audioDataMessage is null");
            return;
        }
        // Empty audio frames are not forwarded to the recognizer.
        if (audioDataMessage.getSize() > 0) {
            ModuleInstanceFactory.Ability.recognize().writeAudio(audioDataMessage.getBuffers(),
                    audioDataMessage.getVolume());
        }
    }

    private void handleTextRecognize(Session header, Intent recognizeIntent) {
        KitLog.info(TAG, "handle recognizer intent");
        if (recognizeIntent == null) {
            KitLog.warn(TAG, "handleTextRecognize intent is null");
            return;
        }
        // Marks the request as text, with the current time as speech end, before either path runs.
        OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                .setReqType("text").setSpeechEndTime(System.currentTimeMillis());
        String origText = recognizeIntent.getStringExtra(TEXT);
        // Determine if there is a network before sending to DecisionService
        if (NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            KitLog.debug(TAG, "network is Available，no need query DS");
            AssistantMessage<Intent> message = AssistantMessage.builder(recognizeIntent, header).build();
            processCallback.onLastResult(LastResultCode.DATA, message);
            return;
        }
        sendAsr2DecisionService(header, origText, true);
    }

    private void sendAsr2DecisionService(Session session, String origText, boolean isTextRecognize) {
        KitLog.info(TAG, "sendAsr2DecisionService");
        String packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        // The outgoing session names the app package as sender and "DS" as receiver; it travels as
        // a JSON string under the session key, which handleFinalResult parses back.
        Session newSession = new Session(session);
        newSession.setSender(packageName).setReceiver("DS");
        String sessionString = GsonUtils.toJson(newSession);
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(GREEN_ASR_SESSION_KEY, sessionString);
        bodyMap.put(GREEN_ASR_ORIGIN_TEXT_KEY, origText);
        bodyMap.put(IS_TEXT_RECOGNIZE, isTextRecognize);
        KitLog.info(TAG, "decisionService greenASR");
        // The event is used only when the decision service engine has finished init, the platform
        // check passes and the device name is not "builtinCar"; a finished engine on "builtinCar"
        // still takes the fallback.
        boolean isEngineInit = ModuleInstanceFactory.Ability.decisionService().isInitEngineFinished()
                && PropertyUtil.isGreaterThanEmuiEleven();
        if (isEngineInit && !TextUtils.equals(DeviceUtil.getDeviceName(), "builtinCar")) {
            ModuleInstanceFactory.Ability.decisionService().executeEvent(GREEN_ASR_EVENT_NAME,
                    GREEN_ASR_DATA_ID, bodyMap, true);
        } else {
            KitLog.info(TAG, "decision not init or 10.x not support greenASR");
            // 绿色ASR返回结果的封装
            Bundle outputBundle = new Bundle();
            outputBundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, origText);
            outputBundle.putString(GREEN_ASR_RESULT_INTENTS, "");
            outputBundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
            AssistantMessage message = AssistantMessage.builder(outputBundle, session).build();
            processCallback.onFinalResult(message);
        }
    }

    @Override
    public void cancelProcess() {

    }

    @Override
    public void startProcess(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        Object data = message.getBody();
        // An Intent body means a text request; anything else is treated as an AudioDataMessage.
        if (data instanceof Intent) {
            Intent recognizeIntent = BaseUtils.getTargetInstance(data, Intent.class).get();
            handleTextRecognize(message.getHeader(), recognizeIntent);
        } else {
            AudioDataMessage audioDataMessage = BaseUtils.getTargetInstance(data,
                    AudioDataMessage.class).get();
            handleAudioRecognize(audioDataMessage);
        }
    }

    private void asrDisplay(Session commonHeader, JsonObject asrJson) {
        if (asrJson == null) {
            return;
        }
        // Missing fields default to empty text, not finished and type "asr", so a bare {} still
        // produces a display message.
        String asr = "";
        if (asrJson.get(TEXT) != null) {
            asr = asrJson.get(TEXT).getAsString();
        }
        boolean isFinish = false;
        if (asrJson.get(IS_FINISH) != null) {
            isFinish = asrJson.get(IS_FINISH).getAsBoolean();
        }
        String asrType = "asr";
        if (asrJson.get(TYPE) != null) {
            asrType = asrJson.get(TYPE).getAsString();
        }
        UiPayload asrPayload = new DisplayAsrPayload(isFinish, asrType);
        asrPayload.setContent(asr);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(
                UiMessageType.ASR_TEXT_DISPLAY, asrPayload);
        voiceKitMessage.setSession(commonHeader);
        processCallback.onIntermediateResult(voiceKitMessage);
        // Logs the text only when debug logging is on, otherwise just its length.
        KitLog.info(TAG, "handlePartialAsr =" + (IAssistantConfig.getInstance().isLogDebug()
                ? asr : asr.length()));
    }

    @Override
    public void handleIntermediateResult(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        // The display runs only when getBody yields a JsonObject.
        assistantMessage.getBody(JsonObject.class).ifPresent(jsonBody -> {
            asrDisplay(assistantMessage.getHeader(), jsonBody);
        });
    }

    @Override
    public void handleLastResult(AssistantMessage<?> assistantMessage) {
        KitLog.info(TAG, "handleLastResult");
        if (assistantMessage == null) {
            return;
        }
        // A String body is the final ASR text; it goes to the decision service flagged as voice,
        // not text.
        assistantMessage.getBody(String.class).ifPresent(body -> {
            sendAsr2DecisionService(assistantMessage.getHeader(), body, false);
        });
    }

    @Override
    public void handleFinalResult(AssistantMessage<?> assistantMessage) {
        KitLog.info(TAG, "handleFinalResult");
        if (assistantMessage == null) {
            return;
        }
        assistantMessage.getBody(Map.class).ifPresent(infoMap -> {
            Optional<String> oriTextOpt = BaseUtils.getTargetInstance(infoMap.get(GREEN_ASR_ORIGIN_TEXT_KEY), String.class);
            Optional<String> intentsOpt = BaseUtils.getTargetInstance(infoMap.get(GREEN_ASR_RESULT_INTENTS), String.class);
            Optional<Integer> isHitOpt = BaseUtils.getTargetInstance(infoMap.get(GREEN_ASR_IS_HIT_KEY), Integer.class);
            boolean isTextRecognize = BaseUtils.getTargetInstance(infoMap.get(IS_TEXT_RECOGNIZE),
                    Boolean.class).orElse(false);
            // The session sent with the request is restored from its JSON string when present;
            // otherwise the message header is used.
            Session session = Optional.ofNullable(infoMap.get(GREEN_ASR_SESSION_KEY))
                    .filter(object -> object instanceof String)
                    .map(object -> GsonUtils.toBean((String) object, Session.class))
                    .orElse(assistantMessage.getHeader());

            Bundle outputBundle = null;
            // origText, intents and isHit must all be present; otherwise a fallback is sent with
            // whatever text is available and empty intents.
            if (oriTextOpt.isPresent() && intentsOpt.isPresent() && isHitOpt.isPresent()) {
                outputBundle = generateFinalResultBundle(oriTextOpt.get(), intentsOpt.get(), isHitOpt.get(), isTextRecognize);
            } else {
                KitLog.warn(TAG, "handleDecisionServiceResult failed");
                outputBundle = new Bundle();
                outputBundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, oriTextOpt.orElse(""));
                outputBundle.putString(GREEN_ASR_RESULT_INTENTS, "");
                outputBundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
            }

            // The bundle is null only when generateFinalResultBundle rejects empty input, and then
            // no final result is delivered.
            if (outputBundle != null) {
                AssistantMessage<Bundle> message = AssistantMessage.builder(outputBundle, session).build();
                processCallback.onFinalResult(message);
            }
        });
    }

    private Bundle generateFinalResultBundle(String origText, String intents, int isHit,
        boolean isTextRecognize) {
        // Returns null only when both texts are empty; one empty value on its own still builds a
        // bundle.
        if (TextUtils.isEmpty(origText) && TextUtils.isEmpty(intents)) {
            KitLog.warn(TAG, "origText or intents is null");
            return null;
        }

        Bundle iteratorBundle = new Bundle();
        iteratorBundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, origText);
        iteratorBundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
        // Intents pass through only on a hit: an isHit of 1 keeps them, while 0 or a negative
        // value stores an empty string even if intents were returned.
        if (isHit > 0) {
            KitLog.debug(TAG, "hit, handleProcessCallback");
            iteratorBundle.putString(GREEN_ASR_RESULT_INTENTS, intents);
        } else {
            KitLog.debug(TAG, "Not hit, handleProcessCallback");
            iteratorBundle.putString(GREEN_ASR_RESULT_INTENTS, "");
        }
        return iteratorBundle;
    }

}
