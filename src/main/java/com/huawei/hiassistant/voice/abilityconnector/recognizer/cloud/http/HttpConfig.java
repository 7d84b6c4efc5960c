/*
 * Builds the URL, the header map and the request tag for each cloud voice request from its event
 * name. Both getEventsUrl and getRequestHeaders read the instance's connect address and access
 * token, so those should be set first. getEventsUrl appends a path chosen by event name.
 * getRequestHeaders runs a fixed series of helpers that add routing, device, token, session, app
 * and user-setting headers from the same name plus an optional Bundle. The static tag helpers map
 * event names to the tags passed with each request to HttpReqManager. netLatency is static, so it
 * is shared by all instances rather than kept per instance.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.common.HiVoiceConstants;
import com.huawei.hms.network.base.common.MediaType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class HttpConfig {
    public static final String AUTH_URI = "/auth/v3/generateToken";

    public static final String TEXT_URI = "/hivoice/v3/text";

    public static final String VOICE_URI = "/hivoice/v3/voice/fullduplex";

    public static final String EVENTS_URI = "/hivoice/v3/events";

    public static final String IDS_URI = "/hiai/v3/ids";

    public static final String WAKEUP_WORDS_URI = "/hivoice/v3/wakeup";

    public static final String POST_OPERATION_URI = "/hivoice/v3/operation";

    public static final String HEART_URI = "/hivoice/v3/hi";

    public static final String WSS_VOICE_URL = "/hivoice/v4/voice/ws";

    public static final String BOUNDARY = "hivoice-boundary";

    public static final String HTTP_AUDIO_EVENT_TAG = "startVoiceRecognize";

    public static final String HTTP_GET_TAG = "downchannel";

    public static final String HTTP_PREPARE_TAG = "prepare";

    public static final String HTTP_TEXT_EVENT_TAG = "startTextRecognize";

    public static final String HTTP_ACCESS_TOKEN_EVENT_TAG = "accessTokenEventTag";

    public static final String HTTP_LOGIN_EVENT_TAG = "generateToken";

    public static final String HTTP_POST_OPERATION_TAG = "operationRecordMessageTag";

    public static final String HTTP_CONTACT_UPDATE_TAG = "contactUpdateTag";

    public static final String HTTP_WAKEUP_WORDS_TAG = "wakeupWords";

    public static final String HTTP_VOICE_EVENT_TAG = "updateVoiceEventTag";

    public static final String HTTP_VOICE_CONTEXT_TAG = "updateVoiceContextTag";

    public static final int MAX_IDLE_CONNECTIONS = 5;

    public static final String TAG = "HttpConfig";

    /**
     * Prefix of every URL built here. While it stays empty, getEventsUrl returns only the path,
     * for example "/hivoice/v3/text" for textRecognize.
     */
    public String connectAddress = "";

    /**
     * Used by addToken only when the request Bundle has no non-empty accessToken entry.
     */
    public String accessToken = "";

    /**
     * Static and public, so one value is shared across every instance and can be written directly
     * as well as through setNetLatency.
     */
    public static int netLatency;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getConnectAddress() {
        return this.connectAddress;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    /**
     * Second-level lookup for names that getEventsUrl does not list. Only the four contact and
     * user-data update or delete events get the IDS path. Any other name keeps the bare connect
     * address and logs a warning.
     */
    private String getEventsUrlInner(String requestType) {
        String eventsUrl = getConnectAddress();
        switch (requestType) {
            case HiVoiceConstants.EVENT_CONTACT_UPDATE_MESSAGENAME:
            case HiVoiceConstants.EVENT_CONTACT_DELETE_MESSAGENAME:
            case HiVoiceConstants.EVENT_COMMON_UPDATE_MESSAGENAME:
            case HiVoiceConstants.EVENT_COMMON_DELETE_MESSAGENAME:
                eventsUrl = getConnectAddress() + IDS_URI;
                break;
            default:
                KitLog.warn(TAG, "unknown request event:" + requestType);
        }
        return eventsUrl;
    }

    /**
     * Maps an event name to the receiver header value. A null name gives "" and an unlisted name
     * gives null; the caller skips the header in both cases because it checks TextUtils.isEmpty.
     */
    private String getReceiver(String messageName) {
        // A switch on a null String throws NullPointerException, so null is handled before the
        // switch.
        if (messageName == null) {
            return "";
        }
        String receiver = null;
        switch (messageName) {
            case HiVoiceConstants.EVENT_TEXT_RECOGNIZER:
            case HiVoiceConstants.EVENT_UPDATE_USER_EVENT:
            case HiVoiceConstants.EVENT_RESEND_NLU:
            case HiVoiceConstants.EVENT_UPDATE_VOICE_CONTEXT:
                receiver = "DM";
                break;
            case HiVoiceConstants.EVENT_SPEECH_RECOGNIZER:
            case HiVoiceConstants.EVENT_CREATE_WEBSOCKET:
                receiver = "ASR";
                break;
            case HiVoiceConstants.EVENT_AUTH:
            case HiVoiceConstants.EVENT_ACCESS_TOKEN_AUTH:
            case HiVoiceConstants.EVENT_AUTH_UPDATE:
            case HiVoiceConstants.EVENT_AUTH_SWITCH:
            case HiVoiceConstants.EVENT_AUTH_AT_UPDATE:
            case HiVoiceConstants.EVENT_NETWORK_CHECK:
            case HiVoiceConstants.EVENT_PRREPARE_HTTPS_CONNECT:
                receiver = "AS";
                break;
            case HiVoiceConstants.EVENT_CANCEL_PRIVACY:
            case HiVoiceConstants.EVENT_DELETE_VOICE:
                receiver = "APA";
                break;
            case HiVoiceConstants.EVENT_CONTACT_UPDATE_MESSAGENAME:
            case HiVoiceConstants.EVENT_COMMON_UPDATE_MESSAGENAME:
            case HiVoiceConstants.EVENT_CONTACT_DELETE_MESSAGENAME:
            case HiVoiceConstants.EVENT_COMMON_DELETE_MESSAGENAME:
                receiver = "IDS";
                break;
            case HiVoiceConstants.EVENT_WAKEUP_WORDS:
                receiver = "accessService";
                break;
            case HiVoiceConstants.EVENT_HISKILL:
                receiver = HiVoiceConstants.EVENT_HISKILL;
                break;
            default:
                KitLog.warn(TAG, "unknown request event:" + messageName);
                break;
        }
        return receiver;
    }

    public String getEventsUrl(String requestType, Bundle param) {
        String eventsUrl = getConnectAddress();
        // Guards the switch below, which would throw on a null String.
        if (requestType == null) {
            return eventsUrl;
        }
        switch (requestType) {
            case HiVoiceConstants.EVENT_CANCEL_PRIVACY:
            case HiVoiceConstants.EVENT_DELETE_VOICE:
            case HiVoiceConstants.EVENT_UPDATE_USER_EVENT:
                eventsUrl = getConnectAddress() + EVENTS_URI;
                break;
            case HiVoiceConstants.EVENT_SPEECH_RECOGNIZER:
                eventsUrl = getConnectAddress() + VOICE_URI;
                break;
            case HiVoiceConstants.EVENT_HISKILL:
            case HiVoiceConstants.EVENT_TEXT_RECOGNIZER:
            case HiVoiceConstants.EVENT_UPDATE_VOICE_CONTEXT:
            case HiVoiceConstants.EVENT_RESEND_NLU:
                eventsUrl = getConnectAddress() + TEXT_URI;
                break;
            case HiVoiceConstants.EVENT_AUTH:
            case HiVoiceConstants.EVENT_ACCESS_TOKEN_AUTH:
            case HiVoiceConstants.EVENT_AUTH_AT_UPDATE:
            case HiVoiceConstants.EVENT_AUTH_UPDATE:
            case HiVoiceConstants.EVENT_AUTH_SWITCH:
                eventsUrl = getConnectAddress() + AUTH_URI;
                break;
            case HiVoiceConstants.EVENT_WAKEUP_WORDS:
                eventsUrl = getConnectAddress() + WAKEUP_WORDS_URI;
                break;
            case HiVoiceConstants.EVENT_POST_OPERATION_MESSAGE:
                eventsUrl = getConnectAddress() + POST_OPERATION_URI;
                break;
            case HiVoiceConstants.EVENT_NETWORK_CHECK:
            case HiVoiceConstants.EVENT_PRREPARE_HTTPS_CONNECT:
                // Only the network-check event may carry id and dataType query parameters from
                // param; the prepare event gets the plain heartbeat path.
                eventsUrl = buildHeartbeatUrl(requestType, param);
                break;
            case HiVoiceConstants.EVENT_CREATE_WEBSOCKET:
                // Builds the WebSocket URL from the connect address instead of appending a path to
                // it.
                eventsUrl = makeWssRequestUrl();
                break;
            default:
                // Contact and user-data events are resolved only through this fallback.
                eventsUrl = getEventsUrlInner(requestType);
        }
        KitLog.debug(TAG, "url: {}", eventsUrl);
        return eventsUrl;
    }

    /**
     * Chooses the tag under which a string event request is executed. Null and every unlisted name
     * fall back to the text-recognition tag, so for example textRecognize and resendNlu share one
     * tag.
     */
    public static String getEventsTag(String requestType) {
        if (requestType == null) {
            return HttpConfig.HTTP_TEXT_EVENT_TAG;
        }
        switch (requestType) {
            case HiVoiceConstants.EVENT_POST_OPERATION_MESSAGE:
                return HTTP_POST_OPERATION_TAG;
            case HiVoiceConstants.EVENT_CONTACT_UPDATE_MESSAGENAME:
                return HTTP_CONTACT_UPDATE_TAG;
            case HiVoiceConstants.EVENT_UPDATE_USER_EVENT:
                return HTTP_VOICE_EVENT_TAG;
            case HiVoiceConstants.EVENT_UPDATE_VOICE_CONTEXT:
                return HTTP_VOICE_CONTEXT_TAG;
            default:
                return HttpConfig.HTTP_TEXT_EVENT_TAG;
        }
    }

    /**
     * Same as the two-argument form with no Bundle, so network check gets no query parameters.
     */
    public String getEventsUrl(String requestType) {
        return getEventsUrl(requestType, null);
    }

    /**
     * Builds a fresh header map for each call. The helpers write disjoint keys, so their order
     * does not change the result. The full map, token included, is what gets returned.
     */
    public Map<String, String> getRequestHeaders(String requestType, String messageId, Bundle param) {
        Map<String, String> headers = new HashMap();
        addPostOperationInfo(requestType, param, headers);
        addDeviceInfo(headers);
        addRequestType(param, headers);
        addToken(requestType, param, headers);
        addSessionInfo(messageId, param, headers);
        addHttpExtraInfo(headers);
        addAppInfo(headers);
        addUserDataSetting(param, headers);
        // the bearer token is kept out of the log
        Map<String, String> loggedHeaders = new HashMap<>(headers);
        loggedHeaders.remove("token");
        KitLog.debug(TAG, "headers: {}", loggedHeaders.toString());
        return headers;
    }

    private void addPostOperationInfo(String messageName, Bundle params, Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addPostOperationInfo headers is null");
            return;
        }
        // Post-operation messages, and any Bundle whose messageName is "commandHandle", take
        // messageName, sender and receiver straight from the Bundle instead of deriving them.
        if (HiVoiceConstants.EVENT_POST_OPERATION_MESSAGE.equals(messageName) || TextUtils.equals(BaseUtils.getStringFromBundle(params, "messageName"), "commandHandle")) {
            headers.put("messageName", BaseUtils.getStringFromBundle(params, "messageName"));
            headers.put("sender", BaseUtils.getStringFromBundle(params, "sender"));
            headers.put("receiver", BaseUtils.getStringFromBundle(params, "receiver"));
            return;
        }
        // In all other cases the header messageName is the event name, sender is fixed to APP, and
        // receiver comes from getReceiver.
        headers.put("messageName", messageName);
        headers.put("sender", "APP");
        String receiver = getReceiver(messageName);
        if (!TextUtils.isEmpty(receiver)) {
            headers.put("receiver", receiver);
        }
    }

    private void addDeviceInfo(Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addDeviceInfo headers is null");
            return;
        }
        // Null device values are replaced with "" for the id and "phone" for the category, so
        // those two headers are always present.
        headers.put("deviceId", Optional.ofNullable(DeviceUtil.getCompatUdid()).orElse(""));
        headers.put("deviceCategory", Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("phone"));
        headers.put("deviceModel", Build.MODEL);
    }

    private void addRequestType(Bundle param, Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addRequestType headers is null");
            return;
        }
        // The Bundle's requestType takes priority. The SDK context value is read only when the
        // Bundle gives an empty value, and the header is left out when both are empty.
        String requestType = BaseUtils.getStringFromBundle(param, "requestType");
        if (TextUtils.isEmpty(requestType)) {
            requestType = VoiceKitSdkContext.getInstance().get("requestType", String.class).orElse("");
        }
        if (!TextUtils.isEmpty(requestType)) {
            headers.put("requestType", requestType);
        }
    }

    private void addToken(String messageName, Bundle param, Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addToken headers is null");
            return;
        }
        // The five token-issuing, token-update and switch events are sent without a token header.
        if (isAuthEvent(messageName) || isUpdateTokenEvent(messageName) || HiVoiceConstants.EVENT_AUTH_SWITCH.equals(messageName)) {
            return;
        }
        // A token in the Bundle overrides the instance's stored accessToken.
        String token = BaseUtils.getStringFromBundle(param, "accessToken");
        if (TextUtils.isEmpty(token)) {
            token = getAccessToken();
        }
        // An empty token is only logged; the header is still added with the Bearer prefix.
        if (TextUtils.isEmpty(token)) {
            KitLog.error(TAG, "token is empty");
        }
        headers.put("token", "Bearer " + token);
    }

    private boolean isUpdateTokenEvent(String messageName) {
        return HiVoiceConstants.EVENT_AUTH_AT_UPDATE.equals(messageName) || HiVoiceConstants.EVENT_AUTH_UPDATE.equals(messageName);
    }

    private boolean isAuthEvent(String messageName) {
        return HiVoiceConstants.EVENT_AUTH.equals(messageName) || HiVoiceConstants.EVENT_ACCESS_TOKEN_AUTH.equals(messageName);
    }

    private void addSessionInfo(String messageId, Bundle param, Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addSessionInfo headers is null");
            return;
        }
        headers.put("sessionId", BaseUtils.getStringFromBundle(param, "sessionId"));
        headers.put("interactionId", BaseUtils.getStringFromBundle(param, "interactionId"));
        headers.put("messageId", messageId);
    }

    private void addHttpExtraInfo(Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addExtraInfo headers is null");
            return;
        }
        headers.put("locate", CountryUtil.getDeviceLocate());
        // The boundary in this header must match the BOUNDARY constant used for the multipart
        // body.
        headers.put("content-type", "multipart/form-data; boundary=hivoice-boundary");
    }

    private void addAppInfo(Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addAppInfo headers is null");
            return;
        }
        // Reads the package name and cached version of the hosting app from the shared app
        // context.
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        headers.put("appName", appContext.getPackageName());
        headers.put("appVersion", PackageUtil.getAppVersionByCache(appContext));
    }

    private void addUserDataSetting(Bundle param, Map<String, String> headers) {
        // With a null Bundle neither recommendation flag is sent at all, which differs from
        // sending "false".
        if (param == null || headers == null) {
            KitLog.warn(TAG, "addUserDataSetting param is null");
            return;
        }
        // Missing Bundle keys default to false, so each flag header is the string "true" or
        // "false".
        headers.put("x-recommend-flag", String.valueOf(param.getBoolean("userCharacteristicsRecommend", false)));
        headers.put("x-ad-recommend-flag", String.valueOf(param.getBoolean("advertisementSwitch", false)));
    }

    /**
     * For a network check with a Bundle holding id 3 and no dataType, the result is address +
     * "/hivoice/v3/hi?id=3&dataType=Long". A null Bundle, or the prepare event, gives address +
     * "/hivoice/v3/hi".
     */
    private String buildHeartbeatUrl(String requestType, Bundle param) {
        String heartbeatUrl;
        if (TextUtils.equals(requestType, HiVoiceConstants.EVENT_NETWORK_CHECK) && param != null) {
            short id = param.getShort("id", (short) 0);
            String dataType = param.getString("dataType", "Long");
            heartbeatUrl = getConnectAddress() + HEART_URI + "?id=" + id + "&dataType=" + dataType;
        } else {
            heartbeatUrl = getConnectAddress() + HEART_URI;
        }
        KitLog.debug(TAG, "heartbeat url: " + heartbeatUrl);
        return heartbeatUrl;
    }

    private String makeWssRequestUrl() {
        return Optional.ofNullable(this.connectAddress).map(connectAddress -> "wss://" + connectAddress.replace("https://", "") + WSS_VOICE_URL).orElse("");
    }

    public static int getNetLatency() {
        return netLatency;
    }

    public static void setNetLatency(int latency) {
        netLatency = latency;
    }

    /**
     * Returns the access-token tag for eventAccessToken, and the login tag for null or any other
     * name.
     */
    public static String getLoginTag(String messageName) {
        if (messageName == null) {
            return HTTP_LOGIN_EVENT_TAG;
        }
        // 65535 matches no case below, so the default branch is taken unless the equals check
        // succeeds.
        char caseIndex = 65535;
        // The hash code only narrows the candidates; the equals call decides, so another string
        // with the same hash still gets the login tag.
        switch (messageName.hashCode()) {
            case -1539357701:
                if (messageName.equals(HiVoiceConstants.EVENT_ACCESS_TOKEN_AUTH)) {
                    caseIndex = 0;
                    break;
                }
                break;
        }
        switch (caseIndex) {
            case 0:
                return HTTP_ACCESS_TOKEN_EVENT_TAG;
            default:
                return HTTP_LOGIN_EVENT_TAG;
        }
    }

    /**
     * 定义Http请求需要的MediaTypes
     */
    public static class HttpMediaTypes {
        /**
         * Parsed once and shared as static values, one for JSON bodies with UTF-8 and one for raw
         * binary bodies.
         */
        public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

        public static final MediaType octetStreamMediaType = MediaType.parse("application/octet-stream");
    }
}
