package com.huawei.hiai.pdk.unifiedaccess;

/**
 * Http protocol data config
 *
 */
public class HttpConfig {
    // access retcode fail
    public static final int RESULT_CODE_FAIL = -1;

    // access retCode name
    public static final String ACCESS_RETCODE = "retCode";

    // access errorCode name
    public static final String ERROR_CODE_NAME = "errorCode";

    // access errorMsg name
    public static final String ERROR_MESSAGE_NAME = "errorMsg";

    // access interactionId name
    public static final String ACCESS_INTERACTIONID = "interactionId";

    // access sender name
    public static final String ACCESS_SENDER = "sender";

    // access receiver name
    public static final String ACCESS_RECEIVER = "receiver";

    // access messageName name
    public static final String ACCESS_MESSAGENAME = "messageName";

    // access deviceId name
    public static final String ACCESS_DEVICEID = "deviceId";

    // access person name
    public static final String ACCESS_PERSON = "person";

    // access sessionId name
    public static final String ACCESS_SESSIONID = "sessionId";

    // access locate name
    public static final String ACCESS_LOCATE = "locate";

    // access appVersion name
    public static final String AUTH_APP_VERSION = "appVersion";

    // access language name
    public static final String ACCESS_LANGUAGE = "language";

    // access appName name
    public static final String ACCESS_APP_NAME = "appName";

    // access deviceCategory name
    public static final String ACCESS_DEVICE_CATEGORY = "deviceCategory";

    // access description name
    public static final String ACCESS_DESCRIPTION = "description";

    // access token name
    public static final String ACCESS_TOKEN = "token";


    /**
     * HttpUtil uses this as the fixed multipart boundary, so no part content may contain this
     * string.
     */
    public static final String BOUNDARY = "hivoice-boundary";

    public static final String APPLICATION_AUDIO = "audio/mp3";

    public static final String ZIP_COMPRESSED = "application/x-zip-compressed";

    /**
     * HttpUtil uses this charset variant as the media type of the JSON part.
     */
    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";

    // url component recognition ids
    public static final String URL_COMPONENT_IDS = "ids";

    public static final String JSON = "application/json";

    /**
     * Wraps the part name: MULTIPART_HEADER + JSON_NAME + MULTIPART_HEADER_MESSAGE gives
     * form-data; name="json".
     */
    public static final String MULTIPART_HEADER = "form-data; name=\"";

    public static final String MULTIPART_HEADER_MESSAGE = "\"";

    /**
     * Same value as ACCESS_CONTENT_TYPE. HTTP header names are case-insensitive, so "Content-Type"
     * matches too.
     */
    public static final String CONTENT_TYPE = "content-type";

    public static final String CONTENT_DISPOSITION = "Content-Disposition";

    public static final String JSON_NAME = "json";

    public static final String ACCESSTOKEN_NAME = "accessToken";

    public static final String BOUNDARY_NAME = "boundary";

    public static final String EXPIRE_TIME = "expireTime";

    public static final String ACCESS_CONTENT_TYPE = "content-type";

    public static final String RELEASE_ALL_THREAD = "release finish";

    public static final String ERROR_MESSAGE_INVALID = "invalid";
}
