package com.huawei.sdkhiai.translate.service.http;

import okhttp3.MediaType;

/**
 * HttpConfig
 *
 */
public class HttpConfig {
    /**
     * HttpHeaders
     */
    public static class HttpHeaders {
        /**
         * CONTENT_TYPE
         */
        public static final String CONTENT_TYPE = "content-type";
        /**
         * HOST
         */
        public static final String HOST = "host";
        /**
         * AUTHORIZATION
         */
        public static final String AUTHORIZATION = "authorization";
        /**
         * APP_VERSION, with no space.
         */
        public static final String APP_VERSION = "appVersion";
        /**
         * DEVICE_ID
         */
        public static final String DEVICE_ID = "deviceId";
        /**
         * PKG_NAME
         */
        public static final String PKG_NAME = "packageName";
        /**
         * MESSAGE_ID
         */
        public static final String MESSAGE_ID = "messageId";
        /**
         * ENGINE_VERSION
         */
        public static final String ENGINE_VERSION = "engineVersion";
        /**
         * BEARER
         */
        public static final String BEARER = "Bearer ";
    }

    /**
     * ContentTypes
     */
    public static class ContentTypes {
        /**
         * RELATED_MULTIPART
         */
        public static final String RELATED_MULTIPART = "multipart/related; boundary=hivoice-boundary";
        /**
         * JSON
         */
        public static final String JSON = "application/json";
        /**
         * APPLICATION_JSON
         */
        public static final String APPLICATION_JSON = "application/json; charset=UTF-8";
        /**
         * APPLICATION_AUDIO
         */
        public static final String APPLICATION_AUDIO = "application/octet-stream";
        /**
         * FORM_MULTIPART
         */
        public static final String FORM_MULTIPART = "multipart/form-data; boundary=hivoice-boundary";
    }

    /**
     * OkHttpMediaType
     */
    public static class OkHttpMediaType {
        /**
         * MEDIA_JSON_TYPE
         */
        public static final MediaType MEDIA_JSON_TYPE = MediaType.parse(ContentTypes.APPLICATION_JSON);
        /**
         * MEDIA_STREAM_TYPE
         */
        public static final MediaType MEDIA_STREAM_TYPE = MediaType.parse(ContentTypes.APPLICATION_AUDIO);
    }

    /**
     * Parameters
     */
    public static class Parameters {
        /**
         * BOUNDARY
         */
        public static final String BOUNDARY = "boundary";
    }

    /**
     * BOUNDARY
     */
    public static final String BOUNDARY = "hivoice-boundary";
}
