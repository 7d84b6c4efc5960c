/*
 * Shared constants for the HTTP code in this package: header and JSON field names, multipart
 * parameter pieces, media types and a failure result code. ParseResponse uses several of them to
 * find the multipart boundary, pick a part's handler and read result codes and token fields.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

public class HttpConfig {
    public static final String BOUNDARY = "hivoice-boundary";
    /**
     * Used for the response header lookup and, after lower-casing, as the key into parsed part
     * headers, where names are stored lower-cased.
     */
    public static final String CONTENT_TYPE = "content-type";
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    /**
     * getHeaderParameter drops this name plus one more character, the equals sign, to get the
     * delimiter value.
     */
    public static final String BOUNDARY_NAME = "boundary";
    public static final String ACCESS_RETCODE = "retCode";
    public static final String ACCESS_DESCRIPTION = "description";
    public static final String ACCESS_TOKEN = "token";
    public static final String ACCESS_CONTENT_TYPE = "content-type";
    public static final String ACCESS_LOCATE = "locate";
    public static final String ACCESS_DEVICEID = "deviceId";
    public static final String ACCESS_MESSAGENAME = "messageName";
    public static final String ACCESS_DEVICE_CATEGORY = "deviceCategory";
    public static final String ACCESS_APP_NAME = "appName";
    public static final String ACCESS_SENDER = "sender";
    public static final String ACCESS_RECEIVER = "receiver";
    public static final String ACCESS_SESSIONID = "sessionId";
    public static final String ACCESS_INTERACTIONID = "interactionId";
    public static final String ACCESS_LANGUAGE = "language";
    public static final String ACCESS_PERSON = "person";

    /**
     * Concatenated around a field name, this and the next constant give a disposition value such
     * as form-data; name="json".
     */
    public static final String MULTIPART_HEADER = "form-data; name=\"";
    public static final String MULTIPART_HEADER_MESSAGE = "\"";
    /**
     * ParseResponse checks whether the request URL contains this substring to choose between the
     * retCode/description and errorCode/errorMsg JSON shapes.
     */
    public static final String URL_COMPONENT_IDS = "ids";

    public static final String ACCESSTOKEN_NAME = "accessToken";
    /**
     * ParseResponse reads this token lifetime in seconds and turns it into an absolute millisecond
     * time.
     */
    public static final String EXPIRE_TIME = "expireTime";

    public static final String APPLICATION_AUDIO = "audio/mp3";
    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";

    public static final String ERROR_CODE_NAME = "errorCode";
    public static final String ERROR_MESSAGE_INVALID= "invalid";
    public static final String ERROR_MESSAGE_NAME= "errorMsg";

    /**
     * Part types are matched by substring, so this also matches APPLICATION_JSON with its charset
     * suffix.
     */
    public static final String JSON = "application/json";
    public static final String JSON_NAME = "json";
    public static final String ZIP_COMPRESSED = "application/x-zip-compressed";
    public static final int RESULT_CODE_FAIL = -1;
    public static final String RELEASE_ALL_THREAD = "release finish";
    public static final String AUTH_APP_VERSION = "appVersion";
}
