/*
 * Sends a multipart POST with two parts: the bundle's "requestBody" text as a JSON part, then a
 * streamed audio body for the same bundle. doExecute checks the bundle and the stream provider,
 * then asks the provider for a body for this bundle. It fills an HttpConfig with the bundle's URL
 * and access token, builds the call through the builder from HttpReqManager, and hands the
 * prepared call to doHttpRequest. Every return statement returns true, including the early ones
 * where nothing is sent and no callback fires.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.StreamRequestBodyProvider;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class PostMultipartRequestTask extends AbsHttpRequestTask {

    /**
     * 上传音频使用
     */
    private static final String PART_METADATA_PARAM_NAME = "metadata";

    /**
     * The two part names; "metadata" is always put into the map before "audio".
     */
    private static final String PART_VOICE_PARAM_NAME = "audio";

    private static final String TAG = "RequestTask_PostMultipart";

    /**
     * Public and reassignable, so it is null-checked on each doExecute rather than in the
     * constructor.
     */
    public StreamRequestBodyProvider streamBodyProvider;

    public PostMultipartRequestTask(StreamRequestBodyProvider streamBodyProvider) {
        this.streamBodyProvider = streamBodyProvider;
    }

    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback rspCallback) {
        // bundle为空，直接返回true
        if (bundle == null) {
            KitLog.error(TAG, "doExecute bundle is null");
            return true;
        }

        // A null provider means no request is built, yet the method still returns true and
        // rspCallback is never invoked.
        if (streamBodyProvider == null) {
            KitLog.error(TAG, "doExecute streamRequestBodyProvider is null");
            return true;
        }

        String msgId = getMessageId(bundle);
        KitLog.info(TAG, "doPostEventMultipartAsync " + KitLog.getSecurityString(msgId));
        String content =  bundle.getString("requestBody");
        KitLog.debug(TAG, "doPostEventMultipartAsync " + content);
        MultipartRequestBuilder multipartBuilder;

        // LinkedHashMap keeps insertion order, so the metadata part is iterated before the audio
        // part.
        Map<String, RequestBody> requestBodyMap = new LinkedHashMap<>();
        RequestBody metadata = RequestBodyProviders.create(
                HttpConfig.HttpMediaTypes.jsonMediaType, content);
        requestBodyMap.put(PART_METADATA_PARAM_NAME, metadata);

        // The provider may return an empty Optional for this bundle; the metadata body built above
        // is then discarded and the method returns true without calling rspCallback.
        Optional<StreamRequestBody> streamRequestBodyOpt = streamBodyProvider.provide(bundle);
        StreamRequestBody streamRequestBody = streamRequestBodyOpt.orElse(null);
        if (streamRequestBody == null) {
            KitLog.error(TAG, "doExecute streamRequestBody is null");
            return true;
        }
        requestBodyMap.put(PART_VOICE_PARAM_NAME, streamRequestBody);

        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(bundle.getString("recognizeUrl"));
        httpConfig.setAccessToken(bundle.getString("accessToken"));
        String requestEvent = bundle.getString("requestEvent");

        try {
            // Unlike the string and register tasks, the bundle is also passed to getEventsUrl
            // here.
            multipartBuilder = HttpReqManager.newCommandBuilder()
                    .url(httpConfig.getEventsUrl(requestEvent, bundle));

            multipartBuilder = multipartBuilder.headers(
                    httpConfig.getRequestHeaders(requestEvent, msgId, bundle));
            // Duplex is only switched on for the event "speechRecognize", so other events get
            // setDuplex(false). The tag is always "startVoiceRecognize", whatever the event.
            multipartBuilder.setParts(requestBodyMap)
                    .setDuplex("speechRecognize".equals(requestEvent))
                    .tag("startVoiceRecognize")
                    .event(requestEvent);

            HttpRequestCall call = multipartBuilder.build();
            // Only a 5000 ms connect timeout is set here; read and write timeouts are left as the
            // call provides them.
            call.setConnectTimeout(5000)
                    .prepare();
            doHttpRequest(call, httpReqManager, rspCallback, bundle);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException raised while building the call is caught. It is
            // reported through onError with a null first argument and code 0, plus the event and
            // bundle, so the caller can still match the failure to its request.
            KitLog.error(TAG, "IllegalArgumentException when doPostEventMultipartAsync ");
            rspCallback.onError(null, e, 0, requestEvent, bundle);
        }

        return true;
    }
}
