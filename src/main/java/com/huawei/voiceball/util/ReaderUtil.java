/*
 * Reads a raw resource as UTF-8 text one character at a time, up to a size cap; a null context
 * gives an empty string, and a read failure returns whatever text was gathered before it.
 */
package com.huawei.voiceball.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * reader util
 */
public class ReaderUtil {
    private static final int MAX_R_BUFFER_LENGTH = 1024 * 1024;

    /**
     * read RawResource
     *
     * @param context context
     * @param raw raw
     * @return content of the resource, empty on failure
     */
    public static String readRawResource(Context context, int raw) {
        StringBuffer rBuffer = new StringBuffer(0);
        if (context == null) {
            return rBuffer.toString();
        }
        try (InputStream inputStream = context.getResources().openRawResource(raw);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            int charInt;
            while ((charInt = reader.read())!= -1) {
                // A resource of exactly 1,048,576 characters reads fully, but one more character
                // throws, leaving the first 1,048,576 characters in the buffer.
                if (rBuffer.length() >= MAX_R_BUFFER_LENGTH) {
                    throw new IOException("max string length");
                }
                rBuffer.append((char) charInt);
            }
        } catch (IOException e) {
            // The partial text is still returned.
            Logger.error("ReaderUtil", "IOException");
        }
        return rBuffer.toString();
    }
}
