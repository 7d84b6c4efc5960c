/*
 * Reads a whole assets file into a string in the given charset. It returns "" on bad arguments or
 * read errors instead of throwing. ATConfig uses it to load its server config JSON.
 */
package com.huawei.sdkhiai.translate.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * file util
 */
public class FileUtil {
    public static final String TAG = "FileUtil";

    public static final String INVALID_STRING = "";

    /**
     * Get config file data from assets
     *
     * @param context The app context
     * @param fileName The assets file name
     * @param encode File encode
     * @return File content, return empty when exception occur
     */
    public static String getContentsFromAssets(Context context, String fileName, String encode) {
        SDKNmtLog.debug(TAG, "getContentsFromAssets");

        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(encode)) {
            SDKNmtLog.warn(TAG, "invalid input param.");
            return INVALID_STRING;
        }

        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                SDKNmtLog.err(TAG, "assetManager is null");
                return INVALID_STRING;
            }

            inputStream = assetManager.open(fileName);
            if (inputStream == null) {
                SDKNmtLog.err(TAG, "inputStream is null");
                return INVALID_STRING;
            }

            // available() is taken as the full file length, and the file is read with a single
            // read call. If that call returns fewer bytes, such as 512 of 1024, the result is ""
            // rather than a partial string. An empty file reads 0 of 0 bytes and yields "".
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            if (size != inputStream.read(buffer)) {
                SDKNmtLog.err(TAG, "read failed: " + size);
                return INVALID_STRING;
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it is caught and also yields "".
            return new String(buffer, encode);
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "IOException");
            return INVALID_STRING;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SDKNmtLog.err(TAG, "close inputStream IOException: ");
                }
            }
        }
    }
}
