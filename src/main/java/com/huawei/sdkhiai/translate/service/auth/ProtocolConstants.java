/*
 * Groups fixed key names, header names and values for the cloud protocol messages in one class:
 * JSON field names, token-type identifiers, HTTP header names and preset header values. All
 * members are public static final, so they are compile-time constants.
 */
package com.huawei.sdkhiai.translate.service.auth;

public class ProtocolConstants {
    public static final String DIALOG_REQUEST_ID_NUM = "1FAB4BF0-24EE-4721-A22C-E00188913681";
    public static final String EXT_INFO = "extInfo";
    public static final String PAY_LOAD = "payload";
    public static final String DEV_F = "devF";
    public static final String NAME = "name";
    public static final String VERSION = "version";
    public static final String MAJOR = "major";
    public static final String MINOR = "minor";
    /**
     * The major version is an int here while the minor is a String, so callers that write them
     * must handle the two types differently.
     */
    public static final int MAJOR_VALUE = 2;
    public static final String MINOR_VALUE = "0";
    public static final String DEVICES = "Device";
    public static final String DEVICES_NAME = "deviceName";
    public static final String PHONE = "phone";
    public static final String SYSTEM = "System";
    public static final String AUTHENTICATION = "Authentication";
    public static final String AUTHORIZATION = "Authorization";
    public static final String POST = "POST";
    public static final String HEADER = "header";
    public static final String NAMESPACE = "namespace";
    public static final String CONTEXTS = "contexts";
    public static final String MESSAGE_ID = "messageId";
    public static final String DIALOG_REQUEST_ID = "dialogRequestId";
    public static final String TOKEN_TYPES = "tokenTypes";
    public static final String TOKEN_TYPE = "tokenType";
    /**
     * This value and the next name the two token types, text and speech, that tokenType can carry.
     */
    public static final String MS_TEXT_TRANS = "MS_TEXT_TRANS";
    public static final String MS_SPEECH_TRANS = "MS_SPEECH_TRANS";
    public static final String TOKENS = "tokens";
    public static final String TOKEN = "token";
    public static final String VALID_PERIOD = "validPeriod";
    /**
     * Header name for the subscription key; SUBSCRIPTION_KEY_VALUE below is the value written
     * under it.
     */
    public static final String SUBSCRIPTION_KEY = "Ocp-Apim-Subscription-Key";
    public static final String SUBSCRIPTION_KEY_VALUE = "YOUR_SUBSCRIPTION_KEY";
    public static final String MICROSOFT_OUTPUT_FORMAT = "X-Microsoft-OutputFormat";
    /**
     * Value for the output-format header: 16 kHz, 16-bit, mono PCM in a RIFF container.
     */
    public static final String MICROSOFT_OUTPUT_FORMAT_VALUE = "riff-16khz-16bit-mono-pcm";
    public static final String SESSION = "session";
    public static final String SPEECH_REGION = "SPEECHREGION";
    public static final String REGION = "region";
    public static final String MESSAGE_ID_ONE = "1";
    /**
     * Ends with a space, so a token can be appended directly to form an Authorization header
     * value.
     */
    public static final String BEARER = "Bearer ";
    public static final String ISSUE_TOKEN = "IssueToken";
    public static final String CLIENT_TRACE_ID = "X-ClientTraceId";
    public static final String EVENTS = "events";
}
