/*
 * Reads a multipart HTTP response part by part and hands each JSON part to a listener.
 * parseResponse takes the boundary from the first content-type header. It wraps the body stream in
 * a commons-fileupload MultipartStream with an 8192-byte buffer and loops over parts with
 * skipPreamble and readBoundary. For each part, handlePart reads the headers into a
 * lowercase-keyed map and reads a JSON body fully as UTF-8. It adds a "latency" field and passes
 * the object to onParseData; other parts are discarded. A null boundary or body is reported to
 * onParseFailed, and invalid JSON to onParseCompleted. parseResponse is synchronized, so one
 * instance parses one response at a time.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipartParser {
    public static final String TAG = "MultipartParser";

    public static final int BUFFER_SIZE = 8192;

    /**
     * May be null; every callback site checks it, so parsing still consumes the stream but reports
     * nothing.
     */
    public final MultipartParserListener multipartParserListener;

    public MultipartParser(MultipartParserListener multipartParserListener) {
        this.multipartParserListener = multipartParserListener;
    }

    private void fireOnClose(String event) {
        if (multipartParserListener != null) {
            multipartParserListener.onParseCompleted(event);
        }
    }

    private void handlePart(org.apache.commons.fileupload.MultipartStream multipartStream, String event) throws IOException {
        KitLog.debug(TAG, "handlePart");
        // A part's headers must be read before its body, because MultipartStream expects
        // readHeaders ahead of readBodyData or discardBodyData.
        Map<String, String> headers = getPartHeaders(multipartStream, event);

        if (isPartJson(headers)) {
            long startTime = System.currentTimeMillis();
            // startTime is taken just before the body read, so readCost is the milliseconds spent
            // reading this part's body.
            byte[] bytes = getPartBytes(multipartStream);
            String jsonContent = new String(bytes, StandardCharsets.UTF_8);

            long readCost = System.currentTimeMillis() - startTime;

            String evt = (event == null) ? "" : event;
            KitLog.debug(TAG, "event = {} , readBodyData cost = {} ,jsonContent: ", evt, readCost);
            KitLog.debug(TAG, jsonContent);
            handleJsonData(headers, jsonContent, event, readCost);
            KitLog.debug(TAG, "json parse:{}", (System.currentTimeMillis() - startTime));
        } else {
            KitLog.warn(TAG, "not Json data");
            // The body must still be consumed so the following readBoundary finds the next
            // boundary.
            multipartStream.discardBodyData();
        }
    }

    private void handleJsonData(Map headers, String jsonContent, String event, long readCost) {
        if (multipartParserListener != null) {
            try {
                JSONObject object = new JSONObject(jsonContent);
                // The read time is put into the JSON before the listener sees it, and it replaces
                // any "latency" key the server sent.
                object.put("latency", readCost);
                multipartParserListener.onParseData(headers, object, event);
            } catch (JSONException e) {
                KitLog.error(TAG, "handleJsonData JSONException");
                // A malformed part ends in onParseCompleted rather than onParseFailed; the loop in
                // parseMultipartStream still goes on to later parts.
                fireOnClose(event);
            }
        }
    }

    private String getMultipartHeaderValue(Map<String, String> headers, String key) {
        if (headers == null) {
            KitLog.warn(TAG, "getMultipartHeaderValue headers is null");
            return "";
        }
        KitLog.debug(TAG, "headers = {} ", headers);

        // The key is lowercased to match the map, whose keys getPartHeaders stores in lowercase,
        // so "Content-Type" and "content-type" find the same entry.
        return headers.get(key.toLowerCase(Locale.ENGLISH));
    }

    private boolean isPartJson(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, "content-type");
        // This is a substring test, so "application/json; charset=utf-8" also counts as JSON.
        return StringUtils.contains(contentType, "application/json");
    }

    private byte[] getPartBytes(org.apache.commons.fileupload.MultipartStream multipartStream)
            throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        multipartStream.readBodyData(byteArrayOutputStream);

        return byteArrayOutputStream.toByteArray();
    }

    private Map<String, String> getPartHeaders(org.apache.commons.fileupload.MultipartStream multipartStream, String event)
            throws IOException {
        Map<String, String> headers = new HashMap<>(1);
        if (multipartStream == null) {
            KitLog.warn(TAG, "getPartHeaders multipartStream is null");
            return headers;
        }

        String headersStr = multipartStream.readHeaders();

        org.apache.commons.io.LineIterator lineIterator = new org.apache.commons.io.LineIterator(new StringReader(headersStr));

        try {
            while (lineIterator.hasNext()) {
                String nextLine = lineIterator.next();

                String nextLineTrim = nextLine.trim();
                // Blank lines and lines without a colon are skipped. The split is at the first
                // colon, so "Content-Type: application/json" gives key "content-type" and value
                // "application/json". A repeated header name keeps its last value.
                if ((!StringUtils.isBlank(nextLineTrim)) && nextLineTrim.contains(":")) {

                    int pos = nextLineTrim.indexOf(":");
                    String key = nextLineTrim.substring(0, pos).trim();
                    String value = nextLineTrim.substring(pos + 1).trim();

                    headers.put(key.toLowerCase(Locale.ENGLISH), value);
                }
            }
        } finally {
            try {
                // A failure to close is only logged, and the headers parsed so far are still
                // returned.
                lineIterator.close();
            } catch (IOException e) {
                KitLog.error(TAG, "lineIterator close Exception");
            }
        }

        return headers;
    }

    private void parseMultipartStream(MultipartStream multipartStream, String event) throws IOException {
        KitLog.debug(TAG, "parseMultipartStream");
        if (multipartStream == null) {
            KitLog.warn(TAG, "parseMultipartStream multipartStream is null");
            return;
        }

        // If no first boundary is found the loop never runs, and the listener receives no call at
        // all.
        boolean nextPart = multipartStream.skipPreamble();
        if (!nextPart) {
            KitLog.warn(TAG, "HasNextPart is false");
        }

        while (nextPart) {
            handlePart(multipartStream, event);
            // readBoundary returns false after the closing boundary, which ends the loop.
            nextPart = multipartStream.readBoundary();
        }
    }

    public synchronized void parseResponse(HttpResponse response, String event) throws IOException {
        if (response == null) {
            return;
        }
        String boundary = getBoundary(response);
        // Only a null boundary is sent to onParseFailed; the empty string that getBoundary returns
        // for missing headers goes on to parseStream.
        if ((boundary == null) || response.get().getBody() == null) {
            if (multipartParserListener != null) {
                multipartParserListener.onParseFailed(response, event);
            }
        } else {
            InputStream inputStream = response.get().getBody().getInputStream();
            parseStream(inputStream, boundary, event);
        }
    }

    private void parseStream(InputStream inputStream, String boundary, String event) throws IOException {
        if (boundary == null) {
            KitLog.warn(TAG, "parseStream boundary is null");
            return;
        }

        // The boundary is encoded as UTF-8 bytes and no progress notifier is given.
        MultipartStream multipartStream = new MultipartStream(inputStream,
                boundary.getBytes(StandardCharsets.UTF_8), BUFFER_SIZE, null);

        parseMultipartStream(multipartStream, event);
    }

    public static String getBoundary(HttpResponse response) {
        if (response == null || response.get().getHeaders() == null) {
            KitLog.warn(TAG, "getBoundary response or headers is null");
            return "";
        }
        // Only the first content-type value is examined; no such header gives null.
        List<String> contentTypeHeader = response.get().getHeaders().get("content-type");
        if (contentTypeHeader != null && contentTypeHeader.size() > 0) {
            return getHeaderParameter(contentTypeHeader.get(0), "boundary");
        } else {
            return null;
        }
    }

    /**
     * For example, "multipart/mixed; boundary=\"abc\"" with key "boundary" is split at ";". The
     * trimmed "boundary=\"abc\"" starts with the key. Skipping key length plus one drops the "=",
     * and the regex strips the outer quotes, giving abc. If no parameter starts with the key, the
     * result is null.
     */
    public static String getHeaderParameter(String headers, String key) {
        if (headers == null || key == null) {
            return null;
        } else {
            KitLog.debug(TAG, "headers = " + headers);
        }

        String[] parameters = headers.split(";");
        for (String parameter : parameters) {
            parameter = parameter.trim();

            if (parameter.startsWith(key)) {
                parameter = parameter.substring(key.length() + 1).replaceAll("(^\")|(\"$)", "");
                return parameter.trim();
            }
        }

        return null;
    }

    /**
     * A JSON part goes to onParseData with its lowercase headers. Invalid JSON goes to
     * onParseCompleted. A null boundary or body goes to onParseFailed.
     */
    public interface MultipartParserListener {
        void onParseData(Map headers, JSONObject data, String event);

        void onParseCompleted(String event);

        void onParseFailed(HttpResponse response, String event);
    }
}
