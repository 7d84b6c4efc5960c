/*
 * Splits a multipart HTTP response into parts and hands each part's body to a listener.
 * parseResponse reads the boundary parameter from the response content-type header; with none, the
 * response goes to onParseFailed, or is closed when there is no listener. Otherwise the body
 * stream is read part by part with commons-fileupload's MultipartStream. Each part's headers
 * become a map with lowercase keys, and the body is delivered as text when its content-type
 * contains application/json, or as bytes when it contains application/octet-stream. A read error
 * ends parsing and fires onClose.
 */
package com.huawei.sdkhiai.translate.service.http;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;

/**
 * deal with multipart parser
 *
 */
public class MultipartParser {
    /**
     * buffer size
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * error index
     */
    public static final int ERROR_INDEX = -1;

    public static final String TAG = "MultipartParser";

    /**
     * May be null; every callback site checks it first, so with no listener parsed bodies are read
     * and dropped.
     */
    public final IMultipartParserListener multipartParserListener;

    public MultipartParser(IMultipartParserListener multipartParserListener) {
        this.multipartParserListener = multipartParserListener;
    }

    /**
     * Tests if the string contains the substring (case sensitive).
     *
     * @param str1 the string to check, may be {@code null}
     * @param str2 the string to find, may be {@code null}
     * @return true if the string contains the substring, false if not, or if
     *         either (or both) of the string is {@code null}
     */
    private boolean contains(CharSequence str1, CharSequence str2) {
        // Matching is case sensitive: "application/json; charset=UTF-8" contains
        // "application/json", but "Application/JSON" does not.
        return (str1 != null && str2 != null && indexOf(str1, str2, 0) >= 0);
    }

    /**
     * Fired only on error paths: a bad header line in getPartHeaders or an IOException in
     * parseMultipartStream.
     */
    private void fireOnClose(String messageId) {
        if (multipartParserListener != null) {
            multipartParserListener.onClose(messageId);
        }
    }

    /**
     * For "multipart/related; boundary=hivoice-boundary" this yields "hivoice-boundary"; a missing
     * header gives "".
     */
    public static String getBoundary(Response response) {
        return getHeaderParameter(response.header(HttpConfig.HttpHeaders.CONTENT_TYPE), HttpConfig.Parameters.BOUNDARY);
    }

    /**
     * get parameter
     *
     * @param header content input.
     * @param param parameter name.
     * @return parameter value.
     */
    public static String getHeaderParameter(String header, String param) {
        if (TextUtils.isEmpty(header) || TextUtils.isEmpty(param)) {
            SDKNmtLog.err(TAG, "getHeaderParameter err, input params is empty.");
            return "";
        }

        String[] parts = header.split(";");
        for (String part : parts) {
            part = part.trim();
            // The substring skips the name plus one character for '='; for "boundary=\"abc\"" it
            // takes "\"abc\"", and the regex strips the outer quotes to give "abc".
            if (part.startsWith(param)) {
                String paramValue = part.substring(param.length() + 1)
                        .replaceAll("(^\")|(\"$)", "")
                        .trim();
                return paramValue;
            }
        }

        return "";
    }

    private String getMultipartHeaderValue(Map<String, String> headers, String key) {
        // Keys are stored lowercased in getPartHeaders, so lookups must lowercase too.
        return headers.get(key.toLowerCase(Locale.ENGLISH));
    }

    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the whole part body, up to the next boundary, into memory.
        multipartStream.readBodyData(out);
        return out.toByteArray();
    }

    private Map<String, String> getPartHeaders(MultipartStream multipartStream, String messageId) {
        String headerPart = null;
        try {
            // These two exceptions are logged and leave headerPart null, so the part is treated as
            // having no headers.
            headerPart = multipartStream.readHeaders();
        } catch (FileUploadBase.FileUploadIOException e) {
            SDKNmtLog.debug(TAG, "getPartHeaders File Upload error " + e.getMessage());
        } catch (MultipartStream.MalformedStreamException e) {
            SDKNmtLog.debug(TAG, "getPartHeaders MalformedStreamException error " + e.getMessage());
        }
        if (TextUtils.isEmpty(headerPart)) {
            SDKNmtLog.warn(TAG, "stream header is null.");
            // An empty map makes handlePart skip the part's body.
            return new HashMap<>(0);
        }

        LineIterator lineIterator = new LineIterator(new StringReader(headerPart));
        Map<String, String> headers = new HashMap<>();
        try {
            while (lineIterator.hasNext()) {
                String line = lineIterator.next().trim();
                // Splitting at the first colon keeps colons inside values; "Content-Type:
                // application/json" gives key "content-type" and value "application/json". A
                // repeated key keeps its last value.
                if (TextUtils.isEmpty(line) || !line.contains(":")) {
                    continue;
                }
                int separator = line.indexOf(":");
                String key = line.substring(0, separator).trim();
                String value = line.substring(separator + 1).trim();
                headers.put(key.toLowerCase(Locale.ENGLISH), value);
            }
        } catch (StringIndexOutOfBoundsException e) {
            // onClose fires here, yet the headers read so far are still returned and the part is
            // still processed.
            SDKNmtLog.err(TAG, "getPartHeaders Exception ");
            fireOnClose(messageId);
        } finally {
            try {
                lineIterator.close();
            } catch (IOException e) {
                SDKNmtLog.err(TAG, "lineIterator close Exception");
            }
        }

        return headers;
    }

    private void handleAudioData(byte[] bodyData, String messageId) {
        if (multipartParserListener != null) {
            multipartParserListener.onResponseBody(bodyData, messageId);
        }
    }

    private void handleJsonData(String content, String messageId) {
        if (multipartParserListener != null) {
            multipartParserListener.onResponseBody(content, messageId);
        }
    }

    private void handlePart(MultipartStream multipartStream, String messageId) throws IOException {
        long time = System.currentTimeMillis();
        Map<String, String> headers = getPartHeaders(multipartStream, messageId);
        if (null == headers || headers.isEmpty()) {
            SDKNmtLog.warn(TAG, "headers is null or empty");
            // Skipping the body leaves the stream at the next boundary, so readBoundary in the
            // loop can continue.
            multipartStream.discardBodyData();
            return;
        }

        // If reading the body fails, the error ends the loop in parseMultipartStream, which fires
        // onClose once, and nothing is delivered to the JSON or audio handler.
        byte[] bodyData = new byte[0];
        try {
            bodyData = getPartBytes(multipartStream);
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "handlePart io error :" + e.getMessage());
            throw e;
        }
        // JSON is checked first, so a content-type matching both types takes the JSON path only.
        if (isPartJson(headers)) {
            SDKNmtLog.debug(TAG, "isPartJson");
            String content = null;
            try {
                // UTF-8 is a charset every Java platform must support, so content is set here.
                content = new String(bodyData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                SDKNmtLog.debug(TAG, "handlePart error :" + e.getMessage());
            }
            handleJsonData(content, messageId);
            SDKNmtLog.debug(TAG, "json parse:" + (System.currentTimeMillis() - time));
            return;
        }
        if (isPartAudio(headers)) {
            SDKNmtLog.debug(TAG, "isPartAudio");
            handleAudioData(bodyData, messageId);
            return;
        }
        // The body has already been read, so this part is dropped and parsing moves on to the next
        // one.
        SDKNmtLog.err(TAG, "unknown part.");
    }

    private int indexOf(CharSequence cs, CharSequence searchChar, int start) {
        if (cs == null || searchChar == null) {
            return ERROR_INDEX;
        }

        return cs.toString().indexOf(searchChar.toString(), start);
    }

    private boolean isPartAudio(Map<String, String> headers) {
        String headerVal = getMultipartHeaderValue(headers, HttpConfig.HttpHeaders.CONTENT_TYPE);
        return contains(headerVal, HttpConfig.ContentTypes.APPLICATION_AUDIO);
    }

    private boolean isPartJson(Map<String, String> headers) {
        String headerVal = getMultipartHeaderValue(headers, HttpConfig.HttpHeaders.CONTENT_TYPE);
        return contains(headerVal, HttpConfig.ContentTypes.JSON);
    }

    private void parseMultipartStream(MultipartStream multipartStream, String messageId) {
        try {
            if (multipartStream == null) {
                SDKNmtLog.err(TAG, "multipartStream is null");
                return;
            }
            // Moves past any text before the first boundary; if no boundary is found, no part is
            // handled and no onClose fires.
            boolean nextPart = multipartStream.skipPreamble();

            while (nextPart) {
                SDKNmtLog.info(TAG, "parseMultipartStream:  " + nextPart);
                handlePart(multipartStream, messageId);
                // Returns false after the closing boundary, ending the loop normally without
                // calling onClose.
                nextPart = multipartStream.readBoundary();
            }
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "streamResetException" + e.getMessage());
            fireOnClose(messageId);
        }
        SDKNmtLog.info(TAG, "parseMultipartStream: while end.  ");
    }

    /**
     * parse stream.
     *
     * @param inputStream stream input.
     * @param boundary boundary.
     * @param messageId message id.
     */
    private void parseStream(InputStream inputStream, String boundary, String messageId) {
        MultipartStream multipartStream = null;
        try {
            // Uses an 8192-byte buffer and no progress notifier; if encoding the boundary fails,
            // the stream stays null and parsing ends with a log only, with no callback.
            multipartStream =
                    new MultipartStream(inputStream, boundary.getBytes("UTF-8"), BUFFER_SIZE, null);
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "parseStream exception" + e.getMessage());
        }
        parseMultipartStream(multipartStream, messageId);
    }

    /**
     * Synchronized on the instance, so concurrent calls on one parser run one after another. When
     * onParseFailed is called, the response is passed on unclosed and the listener takes over
     * closing it.
     */
    public synchronized void parseResponse(Response response, String messageId) {
        String boundary = getBoundary(response);
        if (!TextUtils.isEmpty(boundary)) {
            parseStream(response.body().byteStream(), boundary, messageId);
        } else if (multipartParserListener != null) {
            multipartParserListener.onParseFailed(response, messageId);
        } else {
            response.close();
        }
    }

    /**
     * response listener interface.
     *
     */
    public interface IMultipartParserListener {
        /**
         * on close response listener.
         *
         * @param messageId message id.
         */
        void onClose(String messageId);

        /**
         * on parse failed.
         *
         * @param response response.
         * @param messageId message id.
         */
        void onParseFailed(Response response, String messageId);

        /**
         * on response body.
         *
         * @param bytes bytes.
         * @param messageId messageID.
         */
        void onResponseBody(byte[] bytes, String messageId);

        /**
         * on response body.
         *
         * @param text text.
         * @param messageId messageId
         */
        void onResponseBody(String text, String messageId);
    }
}
