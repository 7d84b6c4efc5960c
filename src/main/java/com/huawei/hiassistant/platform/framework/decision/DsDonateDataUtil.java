/*
 * Static helpers that build messages for the decision engine and turn its TTS settings into
 * Intents. Outgoing messages are maps whose "session" and "content" values are JSON strings, with
 * sender "voicekit" and receiver "DecisionEngine". One map subscribes to the "ttsBroadcast" event;
 * another reports an event result with an error code. buildTtsIntent converts the string fields of
 * a TtsConfig into integer extras, replacing missing or out-of-range values with fixed defaults.
 */
package com.huawei.hiassistant.platform.framework.decision;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.HarmonyOsProxy;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.OpenHarmonyOsProxy;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemRelatedAdapter;
import com.huawei.hiassistant.platform.base.bean.decision.TtsBroadcastPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.northinterface.service.DsMessage;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * utils for decision engine data
 *
 */
public class DsDonateDataUtil {
    /**
     * create default tts arguments intent
     *
     * @return tts arguments intent
     */
    public static Intent createDefaultTtsIntent() {
        // Fixed defaults that take no input: Chinese language, audio focus requested, multiple
        // instances allowed, offline-only TTS mode.
        Intent intent = new Intent();
        intent.putExtra("language", "zh");
        intent.putExtra("isNeedAudioFocus", true);
        intent.putExtra("isSupportMultiInstance", true);
        intent.putExtra("ttsMode", Constants.Tts.TTS_MODE_HIAI_OFFLINE_ONLY);
        return intent;
    }

    /**
     * build subscribe events message for tts broadcast
     *
     * @return message map including session and content
     */
    public static Map<String, Object> buildSubscribeEventsMap() {
        // The session id is read from BusinessFlowId at call time, so each call reflects the
        // current session.
        DsMessage dsMessage = new DsMessage();
        DsMessage.Session session = dsMessage.new Session();
        session.setMessageName("subscribeEvents");
        session.setSender("voicekit");
        session.setReceiver("DecisionEngine");
        session.setSessionId(BusinessFlowId.getInstance().getSessionId());
        session.setVersion("1.0.0");
        Map<String, Object> payloadMap = new HashMap<>();
        // If Gson serialization returns null, an empty string is stored, so both map values are
        // always non-null.
        payloadMap.put(
                "session", Optional.ofNullable(
                        GsonUtils.toJson(session)).orElse(""));
        HeaderPayload contentData = new HeaderPayload();
        contentData.setHeader(new Header("SubscribeEvents", "Event"));
        JsonObject payLoadJsonObject = new JsonObject();
        JsonArray eventsList = new JsonArray();
        JsonObject eventJsonObject = new JsonObject();
        eventJsonObject.addProperty("event", "ttsBroadcast");
        eventsList.add(eventJsonObject);
        JsonObject notifyParams = new JsonObject();
        // Alongside the single subscribed event, notifyParams carries this app's package name, the
        // service class name, and whether the current system proxy is an OH one.
        notifyParams.addProperty("packageName",
                IAssistantConfig.getInstance().getAppContext().getPackageName());
        notifyParams.addProperty("serviceName",
                "com.huawei.hiassistant.platform.framework.service.VoiceKitService");
        notifyParams.addProperty("isOhService", isOhSystem());


        Payload payload = new Payload();
        payLoadJsonObject.add("events", eventsList);
        payLoadJsonObject.add("notifyParams", notifyParams);
        payload.setJsonObject(payLoadJsonObject);
        contentData.setPayload(payload);

        List<HeaderPayload> contentDatas = new ArrayList<>();
        contentDatas.add(contentData);
        DsMessage.Content content = dsMessage.new Content();
        content.setContentDatas(contentDatas);
        content.setContentVersion("1.0");

        payloadMap.put(
                "content", Optional.ofNullable(
                        GsonUtils.toJson(content)).orElse(""));

        return payloadMap;
    }

    /**
     * real time judge system
     *
     * @return whether the system is HarmonyOS or OpenHarmony
     */
    public static boolean isOhSystem() {

        // The proxy is looked up on every call rather than cached. The result is true only for a
        // HarmonyOsProxy or an OpenHarmonyOsProxy.
        SystemRelatedAdapter proxy = SystemProxyFactory.getProxy();
        boolean isOh = proxy instanceof HarmonyOsProxy;
        boolean isOpOh = proxy instanceof OpenHarmonyOsProxy;
        return isOh || isOpOh;
    }

    /**
     * build tts arguments intent from tts config
     *
     * @param ttsResource tts config from decision engine
     * @return tts arguments intent
     */
    public static Optional<Intent> buildTtsIntent(TtsBroadcastPayload.TtsConfig ttsResource) {
        // A null config gives an empty Optional. For a non-null config the returned Optional
        // always holds the intent, because it is created locally.
        if (ttsResource == null) {
            KitLog.error("DsDonateDataUtil", "ttsResource is null");
            return Optional.empty();
        }
        int streamType;
        Intent intent = new Intent();
        // Only a non-empty, all-digit string is used. Anything else, including a negative sign,
        // falls back to 3.
        if (!TextUtils.isEmpty(ttsResource.getStreamType())
                && isNumeric(ttsResource.getStreamType())) {
            streamType = Integer.parseInt(ttsResource.getStreamType());
        } else {
            streamType = 3;
        }
        KitLog.info("DsDonateDataUtil", "streamType = " + streamType);
        // Volume defaults to 11, and speed and pitch default to 5. Each value is kept only if it
        // lies between 0 and 15.
        int volume = parseIntInRange(ttsResource.getVolume(), 11);
        int speed = parseIntInRange(ttsResource.getSpeed(), 5);
        int pitch = parseIntInRange(ttsResource.getPitch(), 5);
        int toneColor;
        // The tone is checked for digits but not bounded, so any all-digit value is used as given;
        // otherwise the default tone color applies.
        if (!TextUtils.isEmpty(ttsResource.getTone())
                && isNumeric(ttsResource.getTone())) {
            toneColor = Integer.parseInt(ttsResource.getTone());
        } else {
            toneColor = Constants.Tts.DEFAULT_TONE_COLOR;
        }
        intent.putExtra("toneColor", toneColor);
        intent.putExtra("streamType", streamType);
        intent.putExtra("clientId", "NORTH_INTERFACE_TTS_SDK");
        intent.putExtra("volume", volume);
        intent.putExtra("speed", speed);
        intent.putExtra("pitch", pitch);
        intent.putExtra("textContent", ttsResource.getTtsText());
        return Optional.ofNullable(intent);
    }

    /**
     * Returns the parsed value only if data is non-empty, all digits and between 0 and 15
     * inclusive. For example, "7" gives 7, while "20" and "-1" both give defaultVal.
     */
    public static int parseIntInRange(String data, int defaultVal) {
        return !TextUtils.isEmpty(data)
                && isNumeric(data)
                && Integer.parseInt(data) >= 0
                && Integer.parseInt(data) <= 15 ? Integer.parseInt(data) : defaultVal;
    }

    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric. Callers check
        // TextUtils.isEmpty first for that reason. Signs and decimal points do not match.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    /**
     * build tts event result data
     *
     * @param eventType    event type
     * @param recordId     client instance id
     * @param packageName  package name
     * @param messageState message error code
     * @return Event result map
     */
    public static Map<String, Object> buildEventResultMap(String eventType, String recordId,
            String packageName, int messageState) {
        // Builds one Event entry named by eventType. Its payload holds instanceId, packageName and
        // errorCode, where messageState is written as a string (0 becomes "0"). The session uses
        // the message name "executeEventResult".
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header(eventType,
                "Event"));
        Payload payload = new Payload();
        JsonObject jsonObjectErrorCode = new JsonObject();
        jsonObjectErrorCode.addProperty("instanceId", recordId);
        jsonObjectErrorCode.addProperty("packageName", packageName);
        jsonObjectErrorCode.addProperty("errorCode", String.valueOf(messageState));
        payload.setJsonObject(jsonObjectErrorCode);
        headerPayload.setPayload(payload);
        List<HeaderPayload> headerPayloads = new ArrayList<>();
        headerPayloads.add(headerPayload);
        DsMessage dsMessage = new DsMessage();
        DsMessage.Content content = dsMessage.new Content();
        content.setContentDatas(headerPayloads);
        content.setContentVersion("1.0");
        Map<String, Object> payloadMap = new HashMap<>();
        payloadMap.put(
                "content", Optional.ofNullable(
                        GsonUtils.toJson(content)).orElse(""));
        DsMessage.Session session = dsMessage.new Session();
        session.setMessageName("executeEventResult");
        session.setSender("voicekit");
        session.setReceiver("DecisionEngine");
        session.setSessionId(BusinessFlowId.getInstance().getSessionId());
        session.setVersion("1.0.0");
        payloadMap.put(
                "session", Optional.ofNullable(
                        GsonUtils.toJson(session)).orElse(""));
        return payloadMap;
    }
}
