/*
 * Builds the OkHttp requests that the translation SDK sends to its cloud service for text and
 * image translation, speech translation, language-support lists, text language detection, speech
 * synthesis and user-data deletion. Each get...Request method checks its inputs and has a matching
 * create...Request method assemble a request bean. It then serializes that bean to JSON with the
 * shared Gson instance, wraps the JSON in a multipart body and passes it to buildPostRequest,
 * which adds the device id and bearer-token headers. Every bean has the same shape: a
 * RequestVersion, a one-entry RequestContext list, a SessionBean and a one-entry event list whose
 * header name selects the operation. The guards log bad input through SDKNmtLog and return
 * Optional.empty(), an empty list or an empty string instead of throwing. Speech requests take two
 * calls: a JSON body string is built first, then getVoiceRequest pairs it with a streamed audio
 * part.
 */
package com.huawei.sdkhiai.translate.cloud;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.bean.SessionBean;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;
import com.huawei.sdkhiai.translate.cloud.common.VoiceRequestParam;
import com.huawei.sdkhiai.translate.cloud.request.CloudImageTranslationRequest;
import com.huawei.sdkhiai.translate.cloud.request.CloudImageTranslationRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.CloudTextTranslationRequest;
import com.huawei.sdkhiai.translate.cloud.request.CloudTextTranslationRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.DeleteDataRequest;
import com.huawei.sdkhiai.translate.cloud.request.DeleteDataRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.ITTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.ITTSRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.LanguageSupportRequest;
import com.huawei.sdkhiai.translate.cloud.request.LanguageSupportRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.RequestContext;
import com.huawei.sdkhiai.translate.cloud.request.RequestVersion;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TextLanguageDetectRequest;
import com.huawei.sdkhiai.translate.cloud.request.TextLanguageDetectRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.request.VoiceTranslationRequest;
import com.huawei.sdkhiai.translate.cloud.request.VoiceTranslationRequestEvent;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.Base64Utils;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;
import com.huawei.sdkhiai.translate2.DetectRequest;
import com.huawei.sdkhiai.translate2.ImageRequest;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Holds only static builder methods and the TAG constant, so it keeps no state of its own between
 * calls. Device values come from ATConfig on each call, and the methods can be called in any
 * order.
 */
public final class CloudRequest {
    /**
     * Log tag passed to every SDKNmtLog call in this class, so all request-building messages can
     * be filtered together.
     */
    public static final String TAG = "CloudRequest";

    /**
     * 获取文字请求信息
     *
     * @param textRequest textRequest
     * @param packageName packageName
     * @param strUrl      strUrl
     * @param token       token
     * @return request
     */
    public static Optional<Request> getTextRequest(TranslationRequest textRequest, String packageName, String strUrl,
            String token) {
        // These checks cover everything createTextRequest checks, plus the URL and token. Once
        // this passes, the Optional from createTextRequest is always present and the orElse(null)
        // fallback below is not reached.
        if (textRequest == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(strUrl)
                || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTextRequest input is null err.");
            return Optional.empty();
        }
        String requestBodyStr = GsonUtil.getGson().toJson(CloudRequest.createTextRequest(textRequest, packageName)
                .orElse(null));
        // Puts the JSON into a single part named "json" of a multipart/related body; the other
        // getRequestBody overload is only for speech with an audio stream.
        RequestBody requestBody = getRequestBody(requestBodyStr, packageName);
        // The POST carries the deviceId header from ATConfig and an authorization header built
        // from the token, for example "Bearer abc" for token "abc".
        return Optional.of(buildPostRequest(requestBody, token, strUrl));
    }


    /**
     * 获取图片请求信息
     *
     * @param imageRequest imageRequest
     * @param packageName  packageName
     * @param strUrl       strUrl
     * @param token        token
     * @return request
     */
    public static Optional<Request> getBitmapRequest(ImageRequest imageRequest, String packageName, String strUrl,
            String token) {
        // These checks cover everything createImageRequest checks, so the Optional serialized
        // below is always present when this guard passes.
        if (imageRequest == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(strUrl)
                || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTextRequest new input is null err.");
            return Optional.empty();
        }
        // The bitmap is already Base64-encoded inside createImageRequestEvents, so the whole image
        // travels as one string field inside this JSON part.
        String requestBodyStr = GsonUtil.getGson().toJson(CloudRequest.createImageRequest(imageRequest,
                packageName).orElse(null));
        RequestBody requestBody = getRequestBody(requestBodyStr, packageName);
        return Optional.of(buildPostRequest(requestBody, token, strUrl));
    }

    /**
     * 获取声音翻译请求信息
     *
     * @param requestBodyStr      requestBodyStr
     * @param token               token
     * @param strUrl              strUrl
     * @param streamRequestBody   streamRequestBody
     * @return Optional request
     */
    public static Optional<Request> getVoiceRequest(String requestBodyStr, String token, String strUrl,
            StreamRequestBody streamRequestBody) {
        // Only the JSON string, the token and the audio stream are checked. An empty string
        // returned by getVoiceRequestBody or createSpeechRequestBody on failure is caught here and
        // yields Optional.empty().
        if (TextUtils.isEmpty(requestBodyStr) || TextUtils.isEmpty(token) || streamRequestBody == null) {
            SDKNmtLog.err(TAG, "getVoiceRequest input is null.");
            return Optional.empty();
        }
        // Uses the form-data overload, which adds the "json" part and the "audio" stream part
        // together in one multipart body.
        RequestBody requestBody = getRequestBody(requestBodyStr, streamRequestBody);
        return Optional.of(buildPostRequest(requestBody, token, strUrl));
    }

    /**
     * 获取声音翻译请求信息body
     *
     * @param voiceRequestParam voiceRequestParam
     * @return String
     */
    public static String getVoiceRequestBody(VoiceRequestParam voiceRequestParam) {
        // Returns an empty string, never null, on any failure, so the result can go straight into
        // getVoiceRequest, whose isEmpty check rejects it.
        if (voiceRequestParam == null) {
            SDKNmtLog.err(TAG, "getVoiceRequestBody input is null.");
            return "";
        }
        Gson gson = GsonUtil.getGson();
        // createVoiceRequest is empty when the source language, target language, package name or
        // message id is empty, or when the audio format is null.
        Optional<VoiceTranslationRequest> voiceRequest = CloudRequest.createVoiceRequest(
                voiceRequestParam);
        if (voiceRequest.isPresent()) {
            return gson.toJson(voiceRequest.get());
        } else {
            SDKNmtLog.err(TAG, "VoiceRequest not present.");
            return "";
        }
    }

    /**
     * 获取删除请求信息
     *
     * @param packageName packageName
     * @param strUrl      strUrl
     * @param token       token
     * @param udid        udid
     * @return Optional<Request>
     */
    public static Optional<Request> getDeleteRequest(String udid, String packageName, String strUrl, String token) {
        // An empty udid is rejected here as well as a null one, so createDeleteRequest below
        // always returns a bean and its event list always holds one DeleteUserData event.
        if (TextUtils.isEmpty(udid) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(strUrl)
                || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getDeleteRequest input is null.");
            return Optional.empty();
        }
        String requestBodyStr = GsonUtil.getGson().toJson(CloudRequest.createDeleteRequest(udid, packageName)
                .orElse(null));
        RequestBody requestBody = getRequestBody(requestBodyStr, packageName);
        return Optional.of(buildPostRequest(requestBody, token, strUrl));
    }

    /**
     * 云侧文本云请求创建
     *
     * @param translationRequest translationRequest
     * @param packageName        packageName
     * @return Optional create request
     */
    public static Optional<CloudTextTranslationRequest> createTextRequest(TranslationRequest translationRequest,
            String packageName) {
        // Entry point for the older TranslationRequest type; the overload near the end of the
        // class handles TextTranslationRequest with the same envelope.
        if (translationRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createTextRequest input is null.");
            return Optional.empty();
        }
        // The envelope comes first: version, a one-entry context list and a session with a fresh
        // random message id. The event list is attached afterwards.
        CloudTextTranslationRequest textRequest = getTextTranslationRequest(packageName);
        List<CloudTextTranslationRequestEvent> events = createTextRequestEvents(translationRequest, packageName);
        textRequest.setEvent(events);
        return Optional.of(textRequest);
    }

    /**
     * 云侧图片翻译请求创建.
     *
     * @param imageRequest imageRequest
     * @param packageName  packageName
     * @return Optional create request
     */
    public static Optional<CloudImageTranslationRequest> createImageRequest(ImageRequest imageRequest,
            String packageName) {
        // Mirrors createTextRequest for images: same envelope built by getImageTranslationRequest,
        // with one IMAGE event holding the encoded bitmap.
        if (imageRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createImageRequest input is null.");
            return Optional.empty();
        }
        CloudImageTranslationRequest request = getImageTranslationRequest(packageName);
        List<CloudImageTranslationRequestEvent> events = createImageRequestEvents(imageRequest, packageName);
        request.setEvent(events);
        return Optional.of(request);
    }


    /**
     * 云侧文本翻译session请求创建.
     *
     * @param messageID messageID
     * @return SessionBean.
     */
    public static SessionBean createRequestSession(String messageID) {
        // Unlike the no-argument overload, this keeps the caller's message id instead of
        // generating one, and it sets IsGetRequestWithMsgId to true, which the no-argument
        // overload leaves unset. The speech and voice paths use this overload.
        SessionBean sessionBean = new SessionBean();
        sessionBean.setDevFeatureValue(ATConfig.getDevF());
        sessionBean.setMessageId(messageID);
        sessionBean.setIsGetRequestWithMsgId(true);
        return sessionBean;
    }

    /**
     * 创建请求版本信息.
     *
     * @return RequestVersion
     */
    public static RequestVersion createRequestVersion() {
        // A fresh RequestVersion with its default field values; nothing is set here, so every
        // request bean in this class carries the same version data.
        return new RequestVersion();
    }

    /**
     * 云侧图片翻译请求event创建.
     *
     * @param imageRequest imageRequest
     * @param packageName  packageName
     * @return List
     */
    public static List<CloudImageTranslationRequestEvent> createImageRequestEvents(ImageRequest imageRequest,
            String packageName) {
        // Returns an empty list rather than null on bad input, so setEvent always receives a list.
        // Through createImageRequest this branch is not reached, because that method applies the
        // same checks first.
        if (imageRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createImageRequestEvents input is null !");
            return Collections.emptyList();
        }
        EventBean.EventHeader header = new EventBean.EventHeader();
        header.setName("IMAGE");

        // The options ask for the translated text, the source text and the detected source
        // language, but no synthesized audio.
        CloudImageTranslationRequestEvent.ImageEventPayload.EventsResultOptions resultOptions = createImageOptions();

        CloudImageTranslationRequestEvent.ImageEventPayload payload = new
                CloudImageTranslationRequestEvent.ImageEventPayload();
        payload.setDstLang(imageRequest.getDstLang());
        payload.setPackageName(packageName);
        payload.setResultOptions(resultOptions);
        // saveData is fixed to false for images, whereas the TextTranslationRequest text path
        // takes it from isAllowSave.
        payload.setSaveData(false);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));
        // Removes every occurrence of the platform line separator from the encoded text, so the
        // image becomes one unbroken string in the JSON, for example two encoded lines joined end
        // to end.
        String imageStr = Base64Utils.bitmapToString(imageRequest.getImageContent())
                .replace(System.getProperty("line.separator"), "");
        payload.setImageContent(imageStr);
        payload.setSrcLang(imageRequest.getSrcLang());

        CloudImageTranslationRequestEvent requestEvent = new CloudImageTranslationRequestEvent();
        requestEvent.setPayload(payload);
        requestEvent.setHeader(header);

        // Capacity 1 because exactly one event is sent per request; every event builder in this
        // class follows the same pattern.
        List<CloudImageTranslationRequestEvent> eventList =
                new ArrayList<CloudImageTranslationRequestEvent>(1);
        eventList.add(requestEvent);
        return eventList;
    }

    /**
     * 云侧文本翻译请求event创建.
     *
     * @param translationRequest translationRequest
     * @param packageName        packageName
     * @return List
     */
    public static List<CloudTextTranslationRequestEvent> createTextRequestEvents(TranslationRequest translationRequest,
            String packageName) {
        // Builds the single TranslateText event for the older TranslationRequest type; the later
        // overload does the same for TextTranslationRequest with different save and UUID handling.
        if (translationRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createTextRequestEvent input is null !");
            return Collections.emptyList();
        }
        EventBean.EventHeader header = new EventBean.EventHeader();
        header.setName("TranslateText");

        CloudTextTranslationRequestEvent.TextEventPayload.EventsResultOptions resultOptions =
                createOptions();

        CloudTextTranslationRequestEvent.TextEventPayload payload = new CloudTextTranslationRequestEvent.TextEventPayload();
        payload.setDstLanguage(translationRequest.getDesLanguage());
        payload.setPackageName(packageName);
        payload.setResultOptions(resultOptions);

        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));
        // Flattens each OriTextBean to its text, keeping the input order, so the payload holds a
        // plain string list; for example two beans with texts "a" and "b" become ["a", "b"].
        List<OriTextBean> oritexts = translationRequest.getOriTexts();
        ArrayList<String> srcList = new ArrayList<>();
        for (OriTextBean oritext : oritexts) {
            srcList.add(oritext.getOriText());
        }
        payload.setSrc(srcList);
        payload.setSrcLanguage(translationRequest.getOriLanguage());
        // saveData is always false on this path, whatever the request holds.
        payload.setSaveData(false);

        CloudTextTranslationRequestEvent requestEvent = new CloudTextTranslationRequestEvent();
        requestEvent.setPayload(payload);
        requestEvent.setHeader(header);

        // One-element list, the same shape the TextTranslationRequest overload returns, so both
        // feed setEvent identically.
        List<CloudTextTranslationRequestEvent> eventList =
                new ArrayList<CloudTextTranslationRequestEvent>(1);
        eventList.add(requestEvent);
        return eventList;
    }

    /**
     * 云侧文字翻译请求.
     *
     * @param packageName packageName.
     * @return CloudTextTranslationRequest.
     */
    public static CloudTextTranslationRequest getTextTranslationRequest(String packageName) {
        // Calls the no-argument createRequestSession, so every text request gets a new
        // 32-character message id rather than one supplied by the caller.
        RequestVersion version = CloudRequest.createRequestVersion();
        List<RequestContext> context = CloudRequest.createRequestContext(packageName);
        SessionBean session = CloudRequest.createRequestSession();
        CloudTextTranslationRequest request = new CloudTextTranslationRequest();
        request.setContext(context);
        request.setVersion(version);
        request.setSession(session);
        return request;
    }


    /**
     * 云侧图片翻译请求.
     *
     * @param packageName packageName.
     * @return CloudImageTranslationRequest.
     */
    public static CloudImageTranslationRequest getImageTranslationRequest(String packageName) {
        // Same envelope as getTextTranslationRequest; only the bean type differs, so a change to
        // the shared envelope must be made in both methods.
        RequestVersion version = CloudRequest.createRequestVersion();
        List<RequestContext> context = CloudRequest.createRequestContext(packageName);
        SessionBean session = CloudRequest.createRequestSession();
        CloudImageTranslationRequest request = new CloudImageTranslationRequest();
        request.setContext(context);
        request.setVersion(version);
        request.setSession(session);
        return request;
    }

    /**
     * createContext.
     *
     * @param packageName packageName
     * @return List
     */
    public static List<RequestContext> createRequestContext(String packageName) {
        // The context header keeps its default values; only the payload carries data, namely the
        // base payload built from the package name. The result is always a list with exactly one
        // context.
        RequestContext.ContextHeader header = new RequestContext.ContextHeader();
        RequestContext.ContextPayload payload = new RequestContext.ContextPayload();
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));
        RequestContext context = new RequestContext();
        context.setHeader(header);
        context.setPayload(payload);
        List<RequestContext> contextList = new ArrayList<RequestContext>(1);
        contextList.add(context);
        return contextList;
    }


    /**
     * createOptions.
     *
     * @return EventsResultOptions
     */
    public static CloudTextTranslationRequestEvent.TextEventPayload.EventsResultOptions createOptions() {
        // Asks for the translated text, the source text and the detected source language, but no
        // synthesized target audio. createImageOptions sets the same four flags on the image
        // payload's own nested options class.
        CloudTextTranslationRequestEvent.TextEventPayload.EventsResultOptions resultOptions =
                new CloudTextTranslationRequestEvent.TextEventPayload.EventsResultOptions();
        resultOptions.setIsNeedDst(true);
        resultOptions.setIsNeedDstVoice(false);
        resultOptions.setIsNeedSrc(true);
        resultOptions.setIsNeedSrcLanguage(true);
        return resultOptions;
    }

    /**
     * createImageOptions.
     *
     * @return EventsResultOptions
     */
    public static CloudImageTranslationRequestEvent.ImageEventPayload.EventsResultOptions createImageOptions() {
        // Kept separate from createOptions because the image payload declares its own
        // EventsResultOptions type; the flag values are identical.
        CloudImageTranslationRequestEvent.ImageEventPayload.EventsResultOptions resultOptions =
                new CloudImageTranslationRequestEvent.ImageEventPayload.EventsResultOptions();
        resultOptions.setIsNeedDst(true);
        resultOptions.setIsNeedDstVoice(false);
        resultOptions.setIsNeedSrc(true);
        resultOptions.setIsNeedSrcLanguage(true);
        return resultOptions;
    }

    /**
     * 构建请求get
     *
     * @param strUrl    strUrl
     * @param token     token
     * @param messageId messageId
     * @return Optional request
     */
    public static Optional<Request> buildGetRequest(String strUrl, String token, String messageId) {
        // Only the URL and token are checked. The messageId is sent as a header next to the device
        // id and bearer token, and because no method or body is set, OkHttp sends a GET.
        if (TextUtils.isEmpty(strUrl) || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "buildGetRequest input is null.");
            return Optional.empty();
        }
        return Optional.of(new Request.Builder().addHeader("deviceId", ATConfig.getUdid())
                .addHeader("messageId", messageId).addHeader("authorization", "Bearer " + token)
                .url(strUrl).build());
    }

    /**
     * 构建请求post
     *
     * @param requestBody requestBody
     * @param token       token
     * @param strUrl      strUrl
     * @return Request
     */
    public static Request buildPostRequest(RequestBody requestBody, String token, String strUrl) {
        // Does no checks of its own; every caller in this class checks the token before reaching
        // it. requestBody must be non-null, since OkHttp's method("POST", body) requires a body
        // for POST.
        return new Request.Builder().addHeader("deviceId", ATConfig.getUdid())
                .addHeader("authorization", "Bearer " + token)
                .method("POST", requestBody).url(strUrl).build();
    }

    /**
     * 获取请求body
     *
     * @param requestBodyStr requestBodyStr
     * @param packageName    packageName
     * @return RequestBody
     */
    public static RequestBody getRequestBody(String requestBodyStr, String packageName) {
        // The boundary is the fixed string "hivoice-boundary", so the parts are delimited by lines
        // beginning with "--hivoice-boundary". The content type is multipart/related rather than
        // form-data.
        MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary")
                .setType(MediaType.parse("multipart/related"));
        // With an empty JSON string no part is added, and OkHttp's MultipartBody.Builder.build()
        // throws IllegalStateException for a multipart body with no parts.
        if (!TextUtils.isEmpty(requestBodyStr)) {
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                    requestBodyStr);
            if (jsonBody != null) {
                // The JSON is sent as the part named "json", charset UTF-8 as declared in its
                // media type.
                builder.addPart(Headers.of("Content-Disposition", "form-data;name=\"json\""), jsonBody);
            }
        }
        return builder.build();
    }

    /**
     * 获取请求body
     *
     * @param requestBodyStr     requestBodyStr
     * @param streamRequestBody  streamRequestBody
     * @return RequestBody
     */
    public static RequestBody getRequestBody(String requestBodyStr, StreamRequestBody streamRequestBody) {
        // Form-data variant used only for speech: the JSON parameters and the audio stream travel
        // as two named parts of one multipart/form-data body with the same fixed boundary.
        MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary").setType(MultipartBody.FORM);
        SDKNmtLog.sd(TAG, " request body: " + requestBodyStr);
        // The audio part is added only together with the JSON part. With an empty JSON string
        // neither is added, and build() then throws because the body has no parts.
        if (!TextUtils.isEmpty(requestBodyStr)) {
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                    requestBodyStr);
            if (jsonBody != null) {
                builder.addPart(Headers.of("Content-Disposition", "form-data;name=\"json\""), jsonBody);
                // Parts are written in the order they are added, so the JSON parameters precede
                // the audio bytes in the body.
                builder.addPart(Headers.of("Content-Disposition", "form-data;name=\"audio\""), streamRequestBody);
            }

        }
        return builder.build();
    }

    /**
     * 获取创建音频请求事件信息
     *
     * @param translationRequest translationRequest
     * @param packageName        packageName
     * @return String
     */
    public static String createSpeechRequestBody(SpeechTranslationRequest translationRequest, String packageName) {
        // The audio parameters are required as well as the request itself, because every
        // audio-format field below is read from them.
        if (translationRequest == null || translationRequest.getAudioParameters() == null
                || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createSpeechRequestbody err\uff0c input params is null.");
            return "";
        }
        AudioFormat audioFormat = new AudioFormat();
        // Only the exact, case-sensitive value "pcm" is renamed, to compress "raw". Any other
        // encode format, for example "opus", is used unchanged for both compress and format.
        if ("pcm".equals(translationRequest.getAudioParameters().getEncodeFormat())) {
            audioFormat.setCompress("raw");
        } else {
            audioFormat.setCompress(translationRequest.getAudioParameters().getEncodeFormat());
        }
        audioFormat.setFormat(translationRequest.getAudioParameters().getEncodeFormat());
        // The numeric parameters are sent as strings: a bit depth of 16, 1 channel and a 16000 Hz
        // sample rate become "16", "1" and "16000".
        audioFormat.setBitRate(Integer.toString(translationRequest.getAudioParameters().getBitDepth()));
        audioFormat.setChannel(Integer.toString(translationRequest.getAudioParameters().getChannels()));
        audioFormat.setSampleRate(Integer.toString(translationRequest.getAudioParameters().getSampleRate()));
        audioFormat.setSoundDistance(translationRequest.getAudioParameters().getSoundDistance());

        VoiceTranslationRequest requestBody = new VoiceTranslationRequest();
        RequestVersion version = createRequestVersion();
        requestBody.setVersion(version);

        List<RequestContext> context = createRequestContext(packageName);
        requestBody.setContext(context);

        // Uses the caller's request id as the session message id, so this body is tied to that id
        // instead of a random one.
        SessionBean session = createRequestSession(translationRequest.getRequestId());
        requestBody.setSession(session);

        EventBean.EventHeader eventHeader = new EventBean.EventHeader();
        eventHeader.setName("TranslateAudio");

        VoiceTranslationRequestEvent.EventPayload.ResultOptions resultOptions =
                new VoiceTranslationRequestEvent.EventPayload.ResultOptions();
        // isNeedDstVoice is fixed to false here, whereas createVoiceTranslationRequestEvents takes
        // it from isNeedAudio.
        resultOptions.setIsNeedDst(true);
        resultOptions.setIsNeedDstVoice(false);
        resultOptions.setIsNeedSrc(true);
        resultOptions.setIsNeedSrcLanguage(true);

        VoiceTranslationRequestEvent.EventPayload event = new VoiceTranslationRequestEvent.EventPayload();
        event.setDstLanguage(translationRequest.getDstLang());
        event.setPackageName(packageName);
        event.setSrcLanguage(translationRequest.getSrcLang());
        event.setResultOptions(resultOptions);
        event.setAudioFormat(audioFormat);
        // Domain and request type are set only on this path; createVoiceTranslationRequestEvents
        // leaves them at their defaults.
        event.setDomain(translationRequest.getDomain());
        event.setRequestType(translationRequest.getRequestType());
        event.setBasePayload(TranslationUtils.createBasePayload(packageName));
        VoiceTranslationRequestEvent eventContent = new VoiceTranslationRequestEvent();
        eventContent.setPayload(event);
        eventContent.setHeader(eventHeader);

        List<VoiceTranslationRequestEvent> events = new ArrayList<>(1);
        events.add(eventContent);
        requestBody.setEvents(events);
        // Returns the serialized JSON rather than the bean, so the string can go directly into
        // getVoiceRequest as its requestBodyStr.
        return GsonUtil.getGson().toJson(requestBody);
    }

    /**
     * createVoiceRequest.
     *
     * @param voiceRequestParam voiceRequestParam
     * @return Optional<VoiceTranslationRequest>
     */
    public static Optional<VoiceTranslationRequest> createVoiceRequest(VoiceRequestParam voiceRequestParam) {
        // Assembles the voice translation bean from a parameter object. The message id from the
        // parameters becomes the session id, and the audio format is passed through unchanged.
        if (voiceRequestParam == null) {
            SDKNmtLog.err(TAG, "createVoiceRequest input voiceRequestParam is null.");
            return Optional.empty();
        }

        String srcLanguage = voiceRequestParam.getSrcLanguage();
        String dstLanguage = voiceRequestParam.getDstLanguage();
        String packageName = voiceRequestParam.getPackageName();
        String messageId = voiceRequestParam.getMessageId();
        AudioFormat audioFormat = voiceRequestParam.getAudioFormat();
        boolean isNeedAudio = voiceRequestParam.isNeedAudio();
        // All four strings are required. A missing message id matters here because
        // createRequestSession(messageId) would otherwise put an empty id into the session.
        if (TextUtils.isEmpty(srcLanguage) || TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(dstLanguage) || TextUtils.isEmpty(messageId)) {

            SDKNmtLog.err(TAG, "createVoiceRequest input is null.");
            return Optional.empty();
        }

        // A null audio format also stops the build before any bean is created, so the Optional is
        // empty rather than holding a request without a format.
        if (audioFormat == null) {
            SDKNmtLog.err(TAG, "createVoiceRequest audioFormat is null.");
            return Optional.empty();
        }
        RequestVersion version = createRequestVersion();
        List<RequestContext> context = createRequestContext(packageName);
        SessionBean session = createRequestSession(messageId);
        // createVoiceTranslationRequestEvents repeats most of these checks; with the inputs
        // already validated it always returns one TranslateAudio event.
        List<VoiceTranslationRequestEvent> events = createVoiceTranslationRequestEvents(srcLanguage, dstLanguage,
                packageName, isNeedAudio, audioFormat);

        VoiceTranslationRequest voiceTranslationRequest = new VoiceTranslationRequest();
        voiceTranslationRequest.setEvents(events);
        voiceTranslationRequest.setContext(context);
        voiceTranslationRequest.setVersion(version);
        voiceTranslationRequest.setSession(session);

        return Optional.of(voiceTranslationRequest);
    }

    /**
     * createVoiceTranslationRequestEvents.
     */
    public static List<VoiceTranslationRequestEvent> createVoiceTranslationRequestEvents(String srcLanguage,
            String dstLanguage, String packageName,
            boolean isNeedAudio, AudioFormat audioFormat) {
        // Returns an empty list rather than null when any input is missing. The message id is not
        // needed here because it lives in the session, not in the event.
        if (TextUtils.isEmpty(srcLanguage) || TextUtils.isEmpty(dstLanguage) || TextUtils.isEmpty(packageName)
                || audioFormat == null) {
            SDKNmtLog.err(TAG, "createVoiceTranslationRequestEvents input is null.");
            return Collections.emptyList();
        }

        EventBean.EventHeader header = new EventBean.EventHeader();
        header.setName("TranslateAudio");

        VoiceTranslationRequestEvent.EventPayload.ResultOptions resultOptions =
                new VoiceTranslationRequestEvent.EventPayload.ResultOptions();
        resultOptions.setIsNeedDst(true);
        // Whether synthesized target audio is requested follows isNeedAudio, unlike the text,
        // image and createSpeechRequestBody paths, where it is always false.
        resultOptions.setIsNeedDstVoice(isNeedAudio);
        resultOptions.setIsNeedSrc(true);
        resultOptions.setIsNeedSrcLanguage(true);

        VoiceTranslationRequestEvent.EventPayload payload = new VoiceTranslationRequestEvent.EventPayload();
        payload.setDstLanguage(dstLanguage);
        payload.setPackageName(packageName);
        payload.setSrcLanguage(srcLanguage);
        payload.setResultOptions(resultOptions);
        payload.setAudioFormat(audioFormat);

        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        VoiceTranslationRequestEvent requestEvent = new VoiceTranslationRequestEvent();
        requestEvent.setPayload(payload);
        requestEvent.setHeader(header);

        List<VoiceTranslationRequestEvent> eventList =
                new ArrayList<VoiceTranslationRequestEvent>(1);
        eventList.add(requestEvent);
        return eventList;
    }

    /**
     * 获取语言支持列表请求信息
     *
     * @param type        类型
     * @param packageName packageName
     * @param strUrl      strUrl
     * @param token       token
     * @return optional
     */
    public static Optional<Request> getLanguageSupportRequest(String type, String packageName, String strUrl,
            String token) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(strUrl)
                || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getLanguageSupportRequest input is null.");
            return Optional.empty();
        }
        // Only five type values are accepted, compared case-sensitively: "VOICE" passes while
        // "voice" is rejected. createLanguageSupportRequest does not repeat this check, so direct
        // callers of it must pass a valid type themselves.
        if (!(TextUtils.equals(type, "TEXT")
                || TextUtils.equals(type, "TTS")
                || TextUtils.equals(type, "RealTimeVoice")
                || TextUtils.equals(type, "VOICE")
                || TextUtils.equals(type, "IMAGE"))) {
            SDKNmtLog.err(TAG, "getLanguageSupportRequest input type:" + type + " is err.");
            return Optional.empty();
        }
        // Both strings were checked above, so createLanguageSupportRequest always returns a bean
        // here.
        String requestBodyStr = GsonUtil.getGson().toJson(CloudRequest.createLanguageSupportRequest(type,
                packageName).orElse(null));
        RequestBody requestBody = getRequestBody(requestBodyStr, packageName);
        return Optional.of(buildPostRequest(requestBody, token, strUrl));
    }

    /**
     * createLanguageSupportRequest.
     *
     * @param type        type
     * @param packageName packageName
     * @return Optional
     */
    public static Optional<LanguageSupportRequest> createLanguageSupportRequest(String type, String packageName) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createLanguageSupportRequest input is null.");
            return Optional.empty();
        }

        RequestVersion version = createRequestVersion();
        List<RequestContext> context = createRequestContext(packageName);
        // Random session id; the single Support event carries the type string exactly as given.
        SessionBean session = createRequestSession();
        List<LanguageSupportRequestEvent> events = createLanguageSupportRequestEvents(type, packageName);

        LanguageSupportRequest languageSupportRequest = new LanguageSupportRequest();
        languageSupportRequest.setEvents(events);
        languageSupportRequest.setContext(context);
        languageSupportRequest.setSession(session);
        languageSupportRequest.setVersion(version);
        return Optional.of(languageSupportRequest);
    }

    /**
     * 创建请求会话信息
     *
     * @return SessionBean
     */
    public static SessionBean createRequestSession() {
        // Builds a session with a fresh random id; unlike the one-argument overload,
        // IsGetRequestWithMsgId is not set.
        SessionBean sessionBean = new SessionBean();
        sessionBean.setDevFeatureValue(ATConfig.getDevF());
        // A random UUID is 36 characters, and removing its 4 dashes leaves a 32-character hex
        // message id; a new one is made on every call.
        sessionBean.setMessageId(UUID.randomUUID().toString().replace("-", ""));
        SDKNmtLog.sd(TAG, "session messageid: " + TranslationUtils.anonymousUuid(sessionBean.getMessageId()));
        return sessionBean;
    }

    /**
     * createLanguageSupportRequestEvents.
     *
     * @return List
     */
    public static List<LanguageSupportRequestEvent> createLanguageSupportRequestEvents(String type,
            String packageName) {
        // Only the package name is checked. An empty type is rejected earlier by
        // createLanguageSupportRequest and getLanguageSupportRequest, but not when this method is
        // called directly.
        if (TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createLanguageSupportRequest package name is null.");
            return Collections.emptyList();
        }
        EventBean.EventHeader header = new EventBean.EventHeader();
        header.setName("Support");

        LanguageSupportRequestEvent.EventPayload payload = new LanguageSupportRequestEvent.EventPayload();
        payload.setPackageName(packageName);
        payload.setType(type);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        LanguageSupportRequestEvent requestEvent = new LanguageSupportRequestEvent();
        requestEvent.setPayload(payload);
        requestEvent.setHeader(header);

        List<LanguageSupportRequestEvent> eventList =
                new ArrayList<LanguageSupportRequestEvent>(1);
        eventList.add(requestEvent);
        return eventList;
    }

    /**
     * 获取文本语种识别请求信息
     *
     * @param request     request
     * @param packageName packageName
     * @param strUrl      strUrl
     * @param token       token
     * @return Optional request
     */
    public static Optional<Request> getTextLanguageDetectRequest(DetectRequest request, String packageName, String strUrl,
            String token) {
        // These checks cover everything createDetectRequest checks, so the detection bean
        // serialized below is always present.
        if (request == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(strUrl)
                || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTextLanguageDetectRequest new input is null err.");
            return Optional.empty();
        }
        String requestBodyStr = GsonUtil.getGson().toJson(CloudRequest.createDetectRequest(request,
                packageName).orElse(null));
        RequestBody requestBody = getRequestBody(requestBodyStr, packageName);
        return Optional.of(buildPostRequest(requestBody, token, strUrl));
    }

    /**
     * createDeleteRequest.
     *
     * @param udid        udid
     * @param packageName packageName
     * @return Optional
     */
    public static Optional<DeleteDataRequest> createDeleteRequest(String udid, String packageName) {
        // getDeleteRequest already rejects an empty udid before calling this, so through that path
        // the event list below always holds one event.
        if (udid == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createDeleteRequest input is null.");
            return Optional.empty();
        }

        RequestVersion version = createRequestVersion();
        List<RequestContext> context = createRequestContext(packageName);
        SessionBean session = createRequestSession();
        List<DeleteDataRequestEvent> events = createDeleteRequestEvent(udid, packageName);

        DeleteDataRequest deleteDataRequest = new DeleteDataRequest();
        deleteDataRequest.setEvents(events);
        deleteDataRequest.setContext(context);
        deleteDataRequest.setSession(session);
        deleteDataRequest.setVersion(version);
        return Optional.of(deleteDataRequest);
    }

    /**
     * 删除请求
     *
     * @param udid        udid
     * @param packageName packageName
     * @return List
     */
    public static List<DeleteDataRequestEvent> createDeleteRequestEvent(String udid, String packageName) {
        if (TextUtils.isEmpty(udid) || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createDetectRequestEvent input is null !");
            return Collections.emptyList();
        }
        EventBean.EventHeader header = new EventBean.EventHeader();
        header.setName("DeleteUserData");

        DeleteDataRequestEvent.EventPayload payload = new DeleteDataRequestEvent.EventPayload();
        payload.setPackageName(packageName);
        // The udid argument fills the payload's UUID field, next to the package name and base
        // payload.
        payload.setUUID(udid);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        DeleteDataRequestEvent requestEvent = new DeleteDataRequestEvent();
        requestEvent.setPayload(payload);
        requestEvent.setHeader(header);

        List<DeleteDataRequestEvent> eventList =
                new ArrayList<DeleteDataRequestEvent>(1);
        eventList.add(requestEvent);
        return eventList;
    }

    /**
     * createDetectRequest.
     *
     * @param request     request
     * @param packageName packageName
     * @return Optional
     */
    public static Optional<TextLanguageDetectRequest> createDetectRequest(DetectRequest request, String packageName) {
        if (request == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createDetectRequest input is null.");
            return Optional.empty();
        }

        RequestVersion version = createRequestVersion();
        List<RequestContext> context = createRequestContext(packageName);
        SessionBean session = createRequestSession();
        // One DETECT event holding the request's text; detection carries no source or target
        // language.
        List<TextLanguageDetectRequestEvent> events = createDetectRequestEvents(request, packageName);

        TextLanguageDetectRequest textLanguageDetectRequest = new TextLanguageDetectRequest();
        textLanguageDetectRequest.setEvents(events);
        textLanguageDetectRequest.setContext(context);
        textLanguageDetectRequest.setVersion(version);
        textLanguageDetectRequest.setSession(session);
        return Optional.of(textLanguageDetectRequest);
    }

    /**
     * createDetectRequestEvents.
     *
     * @param request     request
     * @param packageName packageName
     * @return List
     */
    public static List<TextLanguageDetectRequestEvent> createDetectRequestEvents(DetectRequest request,
            String packageName) {
        if (request == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createDetectRequestEvent input is null !");
            return Collections.emptyList();
        }
        EventBean.EventHeader header = new EventBean.EventHeader();
        // The header name DETECT selects language detection; the payload carries only the text,
        // the package name and the base payload.
        header.setName("DETECT");

        TextLanguageDetectRequestEvent.EventPayload payload = new
                TextLanguageDetectRequestEvent.EventPayload();
        payload.setPackageName(packageName);
        payload.setText(request.getText());
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        TextLanguageDetectRequestEvent requestEvent = new TextLanguageDetectRequestEvent();
        requestEvent.setPayload(payload);
        requestEvent.setHeader(header);

        List<TextLanguageDetectRequestEvent> eventList =
                new ArrayList<TextLanguageDetectRequestEvent>(1);
        eventList.add(requestEvent);
        return eventList;
    }


    /**
     * 获取语音合成请求信息
     *
     * @param request     request
     * @param packageName packageName
     * @param strUrl      strUrl
     * @param token       token
     * @return Optional request
     */
    public static Optional<Request> getTTSRequest(TTSRequest request, String packageName, String strUrl,
            String token) {
        // These checks cover everything createTTSRequest checks, so the synthesis bean serialized
        // below is always present.
        if (request == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(strUrl)
                || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTTSRequest new input is null err.");
            return Optional.empty();
        }
        String requestBodyStr = GsonUtil.getGson().toJson(CloudRequest.createTTSRequest(request,
                packageName).orElse(null));
        RequestBody requestBody = getRequestBody(requestBodyStr, packageName);
        return Optional.of(buildPostRequest(requestBody, token, strUrl));
    }

    /**
     * createTTSRequest
     *
     * @param ttsRequest  ttsRequest
     * @param packageName packageName
     * @return Optional
     */
    public static Optional<ITTSRequest> createTTSRequest(TTSRequest ttsRequest, String packageName) {
        if (ttsRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createTTSRequest input is null.");
            return Optional.empty();
        }

        RequestVersion version = createRequestVersion();
        List<RequestContext> context = createRequestContext(packageName);
        SessionBean session = createRequestSession();
        // One TTS event; the session uses a fresh random id like every non-speech request.
        List<ITTSRequestEvent> events = createTTSRequestEvents(ttsRequest, packageName);

        ITTSRequest iTtsRequest = new ITTSRequest();
        iTtsRequest.setEvents(events);
        iTtsRequest.setContext(context);
        iTtsRequest.setSession(session);
        iTtsRequest.setVersion(version);
        return Optional.of(iTtsRequest);
    }

    /**
     * createTTSRequestEvents.
     *
     * @param ttsRequest  ttsRequest
     * @param packageName packageName
     * @return List
     */
    public static List<ITTSRequestEvent> createTTSRequestEvents(TTSRequest ttsRequest, String packageName) {
        if (ttsRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createTTSRequestEvents input is null !");
            return Collections.emptyList();
        }
        EventBean.EventHeader header = new EventBean.EventHeader();
        header.setName("TTS");

        ITTSRequestEvent.EventPayload payload = new ITTSRequestEvent.EventPayload();
        // The language and text come from the TTSRequest, and the text goes into the TTSSrc field
        // of the payload.
        payload.setLanguage(ttsRequest.getLanguage());
        payload.setTTSSrc(ttsRequest.getText());
        payload.setPackageName(packageName);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        ITTSRequestEvent requestEvent = new ITTSRequestEvent();
        requestEvent.setPayload(payload);
        requestEvent.setHeader(header);

        List<ITTSRequestEvent> eventList =
                new ArrayList<ITTSRequestEvent>(1);
        eventList.add(requestEvent);
        return eventList;
    }

    /**
     * new 文字请求
     *
     * @param textRequest textRequest
     * @param packageName packageName
     * @param strUrl      strUrl
     * @param token       token
     * @return request
     */
    public static Optional<Request> getTextRequest(TextTranslationRequest textRequest, String packageName,
            String strUrl, String token) {
        // Overload for the TextTranslationRequest type. The same checks apply, so
        // createTextRequest below always returns a bean here; otherwise it follows the older
        // overload step for step.
        if (textRequest == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(strUrl)
                || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTextRequest new input is null err.");
            return Optional.empty();
        }

        String requestBodyStr = GsonUtil.getGson().toJson(CloudRequest.createTextRequest(textRequest,
                packageName).orElse(null));
        // Logs the full JSON through SDKNmtLog.sd before it is wrapped in the multipart body.
        SDKNmtLog.sd(TAG, "building request body: " + requestBodyStr);
        RequestBody requestBody = getRequestBody(requestBodyStr, packageName);
        return Optional.of(buildPostRequest(requestBody, token, strUrl));
    }

    /**
     * 云侧文本云请求创建
     *
     * @param translationRequest translationRequest
     * @param packageName        packageName
     * @return Optional create request
     */
    public static Optional<CloudTextTranslationRequest> createTextRequest(TextTranslationRequest translationRequest,
            String packageName) {
        // Same envelope as the TranslationRequest overload; only the event builder differs, taking
        // save and UUID settings from the request.
        if (translationRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "new createTextRequest input is null.");
            return Optional.empty();
        }
        SDKNmtLog.info(TAG, "create text request");
        CloudTextTranslationRequest textRequest = getTextTranslationRequest(packageName);
        SDKNmtLog.info(TAG, "create text translate events");
        List<CloudTextTranslationRequestEvent> events = createTextRequestEvents(translationRequest, packageName);
        textRequest.setEvent(events);
        return Optional.of(textRequest);
    }

    /**
     * new 云侧文本翻译请求event创建.
     *
     * @param translationRequest translationRequest
     * @param packageName        packageName
     * @return List
     */
    public static List<CloudTextTranslationRequestEvent> createTextRequestEvents(TextTranslationRequest
            translationRequest, String packageName) {
        // Returns an empty list rather than null on bad input; through createTextRequest this
        // branch is not reached, because the same checks run there first.
        if (translationRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "new createTextRequestEvent input is null !");
            return Collections.emptyList();
        }

        SDKNmtLog.info(TAG, "Now start creating textRequestEvents");
        EventBean.EventHeader header = new EventBean.EventHeader();
        header.setName("TranslateText");

        CloudTextTranslationRequestEvent.TextEventPayload.EventsResultOptions resultOptions =
                createOptions();
        CloudTextTranslationRequestEvent.TextEventPayload payload = new
                CloudTextTranslationRequestEvent.TextEventPayload();
        payload.setDstLanguage(translationRequest.getDesLanguage());
        payload.setPackageName(packageName);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        // Unlike the TranslationRequest overload, the source texts are passed through as the
        // request's list without per-item conversion, so their order and contents are exactly what
        // the caller supplied.
        payload.setSrc(translationRequest.getOriTexts());
        payload.setSrcLanguage(translationRequest.getOriLanguage());
        // saveData follows isAllowSave here, instead of being fixed to false as on the older text
        // path and the image path.
        payload.setSaveData(translationRequest.isAllowSave());
        // Among the text events, only this path sets the payload UUID, taken from the request.
        payload.setUUID(translationRequest.getUUID());
        payload.setResultOptions(resultOptions);
        // Logs the source texts through SDKNmtLog.sd once the payload is complete, just before it
        // is wrapped into the event.
        SDKNmtLog.sd(TAG, "textRequestEvent Payload: " + payload.getSrc());
        CloudTextTranslationRequestEvent requestEvent = new CloudTextTranslationRequestEvent();
        requestEvent.setPayload(payload);
        requestEvent.setHeader(header);

        List<CloudTextTranslationRequestEvent> eventList =
                new ArrayList<CloudTextTranslationRequestEvent>(1);
        eventList.add(requestEvent);
        return eventList;
    }
}
