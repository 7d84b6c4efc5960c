package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder.FormPart;
import com.huawei.hms.network.base.common.FormBody;
import com.huawei.hms.network.base.common.Headers;
import com.huawei.hms.network.base.common.MultipartBody;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.List;
import java.util.Map;

/**
 * key-value request body for post method
 **/
public class PostRequest extends OkHttpRequest {
    public List<FormPart> parts;

    public boolean duplex;

    /**
     * constructor of post request
     *
     * @param url url of request
     * @param tag tag of request
     * @param headers header of request
     * @param id id of request
     * @param event event
     */
    public PostRequest(String url, Object tag, Map<String, String> headers, int id, String event) {
        super(url, tag, headers, id, event);
    }

    /**
     * set parts
     *
     * @param parts key-value request body for post method
     * @return request
     */
    public PostRequest setParts(List<FormPart> parts) {
        this.parts = parts;
        return this;
    }

    /**
     * whether need duplex
     *
     * @param duplex whether need duplex
     * @return request body
     */
    public PostRequest setDuplex(boolean duplex) {
        this.duplex = duplex;
        return this;
    }

    @Override
    public RequestBody buildRequestBody() {
        // Null or empty parts send an empty form body, so neither multipart builder ever receives
        // zero parts.
        if (parts == null || parts.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            return builder.build();
        } else {
            if (duplex) {
                // Both branches use the fixed boundary "hivoice-boundary". Part content must not
                // contain "--hivoice-boundary".
                DuplexMultiPartBody.DuplexMultiPartBuilder duplexBuilder = new DuplexMultiPartBody.DuplexMultiPartBuilder(
                    "hivoice-boundary")
                    .setType(MultipartBody.FORM);
                for (FormPart part : parts) {
                    // Each part is sent as form-data under its name. For example, name "audio"
                    // gives form-data; name="audio".
                    duplexBuilder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + part.getName() + "\""),
                        part.getBody());
                }
                return duplexBuilder.build();
            }
            // The non-duplex path uses the library multipart body, which is written in the writeTo
            // call rather than on a background thread.
            MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary")
                .setType(MultipartBody.FORM);
            for (FormPart part : parts) {
                builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + part.getName() + "\""),
                    part.getBody());
            }
            return builder.build();
        }
    }

    @Override
    public Request buildRequest(RequestBody requestBody) {
        // The builder already holds url, tag and headers from the constructor; only the method and
        // body are added here.
        return builder.method("POST")
            .requestBody(requestBody)
            .build();
    }
}
