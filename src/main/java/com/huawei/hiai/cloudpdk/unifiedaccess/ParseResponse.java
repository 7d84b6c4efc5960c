/*
 * Reads a multipart HTTP response from OkHttp and passes each part to a callback. parseResponse
 * takes the boundary from the response's content-type header and walks the parts with Commons
 * FileUpload's MultipartStream. It dispatches each part by its own content-type: JSON parts are
 * parsed for a result code and message and passed on as text, and audio parts are passed on as a
 * byte stream. The return value comes from the last part handled before the stream ends or an
 * exception stops it. For a JSON part that value is the re-serialized JSON, and in other cases it
 * is an empty string. parseAuthTokenFromResponse reuses this path without a callback to build an
 * AuthTokenInfo.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.utils.PdkLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get the data from http response
 *
 */
public class ParseResponse {
    /**
     * unit conversion
     */
    public static final int SECONDS_TO_MILLISECONDS = 1000;
    /**
     * The errorCode value that marks a successful token response.
     */
    public static final int AS_TOKEN_SUCCEED = 0;
    /**
     * buffer size
     */
    public static final int BUFFER_SIZE = 40 * 4096;
    /**
     * log
     */
    public static final String TAG = "ParseResponse";

    /**
     * Lazy holder idiom: the JVM initializes InstanceHolder, and so creates the single instance,
     * on the first call, and class initialization makes that step thread-safe.
     */
    public static ParseResponse getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null on either side gives false rather than an exception.
     */
    private boolean contains(final CharSequence cs, final CharSequence searchChar) {
        return cs != null && searchChar != null && indexOf(cs, searchChar, 0) >= 0;
    }

    private int indexOf(final CharSequence cs, final CharSequence searchChar, final int start) {
        return cs == null || searchChar == null ? -1 : cs.toString().indexOf(searchChar.toString(), start);
    }

    /**
     * A missing content-type header gives null here, which getHeaderParameter turns into an empty
     * string, and that stops parsing.
     */
    private String getBoundary(Response httpResponse) {
        PdkLog.i(TAG, "getBoundary");
        String contentType = httpResponse.header(HttpConfig.CONTENT_TYPE);
        return getHeaderParameter(contentType, HttpConfig.BOUNDARY_NAME);
    }

    private String getHeaderParameter(String header, String key) {
        PdkLog.i(TAG, "getHeaderParameter");
        if (header == null || key == null) {
            return "";
        }
        // Splits on semicolons and returns the first parameter whose trimmed text starts with the
        // key, case-sensitively. It drops the key plus one character, the equals sign. For
        // example, multipart/mixed; boundary="abc" gives abc.
        String[] values = header.split(";");
        for (String value : values) {
            value = value.trim();
            if (value.startsWith(key)) {
                PdkLog.i(TAG, "newPart");
                String newPart = value.substring(key.length() + 1);
                // Strips a leading and a trailing double quote independently, then trims again for
                // spaces that were inside the quotes.
                return newPart.replaceAll("(^\")|(\"$)", "").trim();
            }
        }
        return "";
    }

    private String getMultipartHeaderValue(Map<String, String> headers, String key) {
        // Lower-casing the key matches getPartHeaders, which stores names lower-cased, so lookups
        // ignore header-name case; a missing header gives null, which contains treats as no match.
        return headers.get(key.toLowerCase(Locale.ENGLISH));
    }

    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        // Buffers the current part's whole body in memory, up to the next boundary.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        multipartStream.readBodyData(byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private Map<String, String> getPartHeaders(MultipartStream multipartStream, String url) throws IOException {
        // MultipartStream yields a part's headers before its body, so this must run first. Each
        // non-blank line that has a colon is split at the first colon, so values may contain
        // colons. The name is lower-cased and a repeated header keeps its last value.
        String headers = multipartStream.readHeaders();
        LineIterator lineIterator = new LineIterator(new StringReader(headers));
        Map<String, String> resultMap = new ArrayMap<>(1);
        try {
            while (lineIterator.hasNext()) {
                PdkLog.i(TAG, "lineIterator");
                String value = lineIterator.next().trim();
                if (isBlank(value) || !value.contains(":")) {
                    continue;
                }
                int pos = value.indexOf(":");
                String key = value.substring(0, pos).trim();
                String headerValue = value.substring(pos + 1).trim();
                PdkLog.i(TAG, "headerValue");
                resultMap.put(key.toLowerCase(Locale.ENGLISH), headerValue);
            }
        } finally {
            // A failure on close is logged and not thrown, so the parsed headers are still
            // returned.
            try {
                lineIterator.close();
            } catch (IOException e) {
                PdkLog.e(TAG, "lineIterator close Exception");
            }
        }
        return resultMap;
    }

    private void handleAudioData(byte[] responseData, String url, IAccessCallback callBack) {
        // Without a callback the audio bytes are dropped.
        if (callBack == null) {
            PdkLog.e(TAG, "call back is null");
            return;
        }
        // The stream wraps the in-memory bytes; an empty array reaches the callback as an empty
        // stream.
        callBack.onResult(new ByteArrayInputStream(responseData));
    }

    private String handleJsonData(String originString, String url, IAccessCallback callBack) throws JSONException {
        JSONObject jsonObject = new JSONObject(originString);
        // When the URL lacks ids, or the raw text contains errorCode anywhere, the code reads
        // errorCode/errorMsg; otherwise it reads retCode/description. For example,
        // {"retCode":0,"description":"ok"} from a URL containing ids takes the second branch, but
        // from any other URL getInt throws because errorCode is absent. A JSONException from a
        // missing field ends the whole part loop in parseResponse.
        if (!url.contains(HttpConfig.URL_COMPONENT_IDS) || originString.contains(HttpConfig.ERROR_CODE_NAME)) {
            int errorCode = jsonObject.getInt(HttpConfig.ERROR_CODE_NAME);
            PdkLog.d(TAG, "error code : " + errorCode);
            String errorMsg = jsonObject.getString(HttpConfig.ERROR_MESSAGE_NAME);
            PdkLog.d(TAG, "errorMsg : " + errorMsg);
            if (callBack != null) {
                // The code and message reach onResultCode before the raw text reaches onResult.
                callBack.onResultCode(errorCode, errorMsg);
                callBack.onResult(originString);
            }
            // A non-zero code is only logged; the callback has already received it.
            if (errorCode != 0) {
                PdkLog.e(TAG, "json result error");
            }
            return jsonObject.toString();
        }
        int retCode = jsonObject.getInt(HttpConfig.ACCESS_RETCODE);
        PdkLog.d(TAG, "retCode : " + retCode);
        String description = jsonObject.getString(HttpConfig.ACCESS_DESCRIPTION);
        PdkLog.d(TAG, "description : " + description);
        if (callBack != null) {
            callBack.onResultCode(retCode, description);
            callBack.onResult(originString);
        }

        if (retCode != 0) {
            PdkLog.e(TAG, "json result error");
        }
        return jsonObject.toString();
    }

    /**
     * Handles exactly one part; parseResponse reads the next boundary afterwards.
     */
    private String handlePart(MultipartStream multipartStream, String url, IAccessCallback callBack)
        throws IOException, JSONException {
        PdkLog.d(TAG, "handlePart");
        Map<String, String> headers = getPartHeaders(multipartStream, url);
        // A part without headers yields "" and its body is discarded here.
        if (headers.isEmpty()) {
            PdkLog.w(TAG, "headers is null or empty");
            multipartStream.discardBodyData();
            return "";
        }
        // Starts empty, so after a read failure the part goes on with no data: an audio part
        // reaches the callback as an empty stream, while a JSON part fails to parse.
        byte[] responseData = new byte[0];
        try {
            responseData = getPartBytes(multipartStream);
        } catch (IOException e) {
            PdkLog.e(TAG, "handlePart io error");
        }

        // JSON is checked before audio; any other content-type is logged and gives an empty
        // string.
        if (isPartJson(headers)) {
            return handleJsonData(new String(responseData, StandardCharsets.UTF_8), url, callBack);
        }

        if (isPartAudio(headers)) {
            handleAudioData(responseData, url, callBack);
            return "";
        }
        PdkLog.e(TAG, "isPartAudio");
        return "";
    }

    /**
     * True for null, empty or all-whitespace text.
     */
    private boolean isBlank(CharSequence chars) {
        PdkLog.i(TAG, "isBlank");
        if (chars == null) {
            return true;
        }
        int strLen = chars.length();
        if (chars.length() == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            PdkLog.i(TAG, "num");
            if (!Character.isWhitespace(chars.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isPartAudio(Map<String, String> headers) {
        return contains(getMultipartHeaderValue(headers, HttpConfig.CONTENT_TYPE), HttpConfig.APPLICATION_AUDIO);
    }

    private boolean isPartJson(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, HttpConfig.CONTENT_TYPE);
        PdkLog.d(TAG, "contentType=" + contentType);
        return contains(contentType, HttpConfig.JSON);
    }

    public Optional<AuthTokenInfo> parseAuthTokenFromResponse(Response response, String url) {
        PdkLog.i(TAG, "parseAuthTokenFromResponse");
        // With no callback, only the returned JSON of the last part is used.
        String data = parseResponse(response, url, null);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Any non-zero errorCode, a missing field, or an empty parse result, which makes the
            // JSONObject constructor throw, gives an empty Optional.
            if (jsonObject.getInt(HttpConfig.ERROR_CODE_NAME) == AS_TOKEN_SUCCEED) {
                PdkLog.i(TAG, "get token success");
                AuthTokenInfo authTokenInfo = new AuthTokenInfo();
                long expiredSeconds = jsonObject.getInt(HttpConfig.EXPIRE_TIME);
                // The seconds are widened to long before multiplying, so the product cannot
                // overflow int; for example, 3600 becomes now plus 3,600,000 ms.
                long expiredMillis = expiredSeconds * SECONDS_TO_MILLISECONDS + System.currentTimeMillis();
                authTokenInfo.setExpiredTime(expiredMillis);
                authTokenInfo.setToken(jsonObject.getString(HttpConfig.ACCESSTOKEN_NAME));
                return Optional.of(authTokenInfo);
            }
        } catch (JSONException e) {
            PdkLog.e(TAG, "JSONException:" + data);
        }
        return Optional.empty();
    }

    public String parseResponse(Response httpResponse, String url, IAccessCallback callBack) {
        PdkLog.d(TAG, "parseResponse");
        String ret = "";
        // Returns an empty string for a null response or body, and also when the content-type has
        // no boundary parameter.
        if (httpResponse == null || httpResponse.body() == null) {
            PdkLog.e(TAG, "response is null");
            return ret;
        }
        String boundaryBody = getBoundary(httpResponse);
        if (boundaryBody == null || boundaryBody.isEmpty()) {
            PdkLog.d(TAG, "return empty string");
            return ret;
        }

        byte[] boundary = boundaryBody.getBytes(StandardCharsets.UTF_8);
        // The boundary bytes are just the parameter value; MultipartStream adds the leading dashes
        // itself, and the null argument means no progress notifier.
        MultipartStream multipartStream = new MultipartStream(httpResponse.body().byteStream(),
            boundary, BUFFER_SIZE, null);
        try {
            // skipPreamble returns false when no opening boundary is found, and readBoundary
            // returns false after the closing delimiter, so either ends the loop.
            boolean nextPart = multipartStream.skipPreamble();
            while (nextPart) {
                // Each part overwrites ret, so only the last part's value is returned.
                ret = handlePart(multipartStream, url, callBack);
                nextPart = multipartStream.readBoundary();
            }
        } catch (StreamResetException | JSONException e) {
            PdkLog.e(TAG, "streamResetException or json exception");
        } catch (IOException e) {
            PdkLog.e(TAG, "IOException");
        }
        return ret;
    }

    private static final class InstanceHolder {
        public static final ParseResponse INSTANCE = new ParseResponse();
    }
}
