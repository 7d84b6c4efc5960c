package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.PostRequest;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

/**
 * builder of multipart request
 */
public class MultipartRequestBuilder extends OkHttpRequestBuilder<MultipartRequestBuilder> {
    public LinkedList<FormPart> parts = new LinkedList<>();

    /**
     * When true, build produces a DuplexMultiPartBody instead of the library multipart body.
     */
    public boolean duplex = false;

    /**
     * set parts
     *
     * @param partMap part of network request
     * @return object of MultipartRequestBuilder
     */
    public MultipartRequestBuilder setParts(Map<String, RequestBody> partMap) {
        if (partMap != null) {
            // A non-null map replaces all earlier parts, while null leaves them as they were. Part
            // order follows the map's iteration order.
            parts = new LinkedList<>();
            for (Map.Entry<String, RequestBody> item : partMap.entrySet()) {
                parts.add(new FormPart(item.getKey(), item.getValue()));
            }
        }
        return this;
    }

    /**
     * set whether duplex is needed
     *
     * @param duplex need duplex or not
     * @return object of MultipartRequestBuilder
     */
    public MultipartRequestBuilder setDuplex(boolean duplex) {
        this.duplex = duplex;
        return this;
    }

    @Override
    public HttpRequestCall build() {
        // With an empty part list, PostRequest sends an empty form body rather than a multipart
        // body.
        return new PostRequest(requestUrl, requestTag, requestHeaders, requestId, requestEvent)
                .setParts(parts)
                .setDuplex(duplex)
                .build();
    }

    /**
     * key-value pair of requestContent
     */
    public static final class FormPart implements Serializable {
        public static final long serialVersionUID = 8763232626451350L;

        public String name;

        public RequestBody body;

        public FormPart(String name, RequestBody body) {
            this.name = name;
            this.body = body;
        }

        /**
         * get name
         *
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * get request body
         *
         * @return request body
         */
        public RequestBody getBody() {
            return body;
        }
    }
}
