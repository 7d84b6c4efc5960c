/*
 * Parses multipart HTTP responses from OkHttp. createMultipartStream reads the boundary from the
 * content-type header and wraps the response body in an AsMultipartStream with a 1024-byte buffer.
 * From that stream, getResultPart reads a text part named "json" or "metadata", and getAudioStream
 * hands back a part named "audio" as an InputStream. A part is recognised by parsing its header
 * block into a map with lowercase keys and taking the name parameter from content-disposition.
 * Failures are logged and returned as null or an empty Optional rather than thrown.
 */
package com.huawei.kit.tts.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;

import org.apache.commons.io.LineIterator;

/**
 * as response utils
 */
public class AsResponseUtils {

    private static final String TAG = "AsResponseUtils";

    /**
     * Returns null when the response has no usable boundary. The boundary is passed to the stream
     * as UTF-8 bytes.
     */
    public static AsMultipartStream createMultipartStream(Response response) {
        TLog.logInfo(TAG, "AsMultipartStream");
        Optional<String> boundaryOptional = getBoundary(response);
        if (!boundaryOptional.isPresent()) {
            TLog.logError(TAG, "parseAccessAuthResponse no boundary");
            return null;
        }
        return new AsMultipartStream(response.body().byteStream(),
                boundaryOptional.get().getBytes(StandardCharsets.UTF_8), 1024);
    }


    public static Optional<String> getBoundary(Response response) {
        TLog.logDebug(TAG, "getBoundary");
        String contentTypeStr = response.header("content-type");
        if (contentTypeStr == null || TextUtils.isEmpty(contentTypeStr)) {
            return Optional.empty();
        }
        String boundary = null;
        String[] contentTypeSplit = contentTypeStr.split(";");
        for (String singleStr : contentTypeSplit) {
            singleStr = singleStr.trim();
            // "boundary" is 8 characters, so substring(9) skips "boundary=". For example, the
            // segment boundary="abc" becomes "abc" (with quotes), and the regex then strips one
            // leading and one trailing quote to leave abc.
            if (singleStr.startsWith("boundary") && singleStr.length() > 8) {
                // remove the "" mark
                boundary = singleStr.substring(9).replaceAll("(^\")|(\"$)", "").trim();
                break;
            }
        }
        if (boundary == null || TextUtils.isEmpty(boundary)) {
            return Optional.empty();
        }
        return Optional.of(boundary);
    }

    public static String getResultPart(AsMultipartStream as) {
        TLog.logInfo(TAG, "getResultPart");
        try {
            ByteArrayOutputStream stream = null;
            // Only the first part after the boundary is examined. If it is not named json or
            // metadata, the method returns null without looking further.
            if (as.readBoundary()) {
                String headers = as.readHeaders();
                if (!isPartWithNameOneOf(headers, "json", "metadata")) {
                    return null;
                }
                TLog.logDebug(TAG, "result part head info:" + headers);
                try {
                    stream = new ByteArrayOutputStream();
                    as.readBodyData(stream);
                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    return new String(stream.toByteArray());
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        TLog.logError(TAG, "getResultPart close IOException");
                    }
                }
            }
        } catch (IOException e) {
            TLog.logError(TAG, "getResultPart IOException");
        }

        return null;
    }

    /**
     * True for null, for an empty sequence, or when every character is whitespace.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        int strLen = cs.length();
        if (cs.length() == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each line is split at its first colon. For example, "Content-Disposition: form-data;
     * name=\"json\"" gives the key "content-disposition" and the value "form-data; name=\"json\"".
     * Lines without a colon are skipped, and a repeated key overwrites the earlier value.
     */
    public static Map<String, String> parseHeaders(String headerString) {
        LineIterator iter = new LineIterator(new StringReader(headerString));
        Map<String, String> headers = new HashMap<>(6);
        while (iter.hasNext()) {
            String nextString = iter.next();
            String headerStr = nextString.trim();
            if (!isBlank(headerStr) && headerStr.contains(":")) {
                int idx = headerStr.indexOf(":");
                String key = headerStr.substring(0, idx).trim();
                String value = headerStr.substring(idx + 1).trim();
                headers.put(key.toLowerCase(Locale.ENGLISH), value);
                // Parsing stops once the map holds more than 6 entries, so at most 7 distinct
                // headers are kept and any later lines are ignored.
                if (headers.size() > 6) {
                    return headers;
                }
            }
        }
        return headers;
    }

    public static boolean isPartWithName(String headers, String name) {
        TLog.logInfo(TAG, "isNeedPart");
        // The key is looked up in lowercase because parseHeaders lowercases every key, so the
        // header's original case does not matter.
        String contentDisposition = parseHeaders(headers).get("content-disposition");
        if (contentDisposition == null || TextUtils.isEmpty(contentDisposition)) {
            TLog.logError(TAG, "contentDisposition null");
            return false;
        }
        Optional<String> partNameOptional = getPartName(contentDisposition);
        // The comparison with name is exact and case-sensitive.
        return partNameOptional.isPresent() && partNameOptional.get().equals(name);
    }

    public static boolean isPartWithNameOneOf(String headers, String name_1, String name_2) {
        TLog.logInfo(TAG, "isNeedPart");
        String contentDisposition = parseHeaders(headers).get("content-disposition");
        if (contentDisposition == null || TextUtils.isEmpty(contentDisposition)) {
            TLog.logError(TAG, "contentDisposition null");
            return false;
        }
        Optional<String> partNameOptional = getPartName(contentDisposition);
        return partNameOptional.isPresent() && (partNameOptional.get().equals(name_1)
                || partNameOptional.get().equals(name_2));
    }

    /**
     * Takes the first segment that starts with "name" and skips "name=" with substring(5). For
     * example, form-data; name="audio"; filename="a" yields audio. A "filename" segment never
     * matches because it does not start with "name".
     */
    public static Optional<String> getPartName(String contentDisposition) {
        String name = null;
        String[] split = contentDisposition.split(";");
        for (String singleStr : split) {
            singleStr = singleStr.trim();
            TLog.logInfo(TAG, "partName:" + singleStr);
            if (singleStr.startsWith("name") && singleStr.length() > 4) {
                // remove the "" mark
                name = singleStr.substring(5).replaceAll("(^\")|(\"$)", "").trim();
                break;
            }
        }
        if (name == null || TextUtils.isEmpty(name)) {
            return Optional.empty();
        }
        return Optional.of(name);
    }

    public static InputStream getAudioStream(AsMultipartStream as) {
        TLog.logInfo(TAG, "getIputStream");
        try {
            // Reaches the first part through skipPreamble and checks only that part. If the part
            // is not named "audio", or an IOException occurs, the method returns null.
            if (as.skipPreamble()) {
                String headers = as.readHeaders();
                if (isPartWithName(headers, "audio")) {
                    TLog.logTestDebug(TAG, "auth part head info:" + headers);
                    return as.newInputStream();
                }
            }
        } catch (IOException e) {
            TLog.logError(TAG, "getIputStream IOException");
        }
        return null;
    }
}
