/*
 * Converts between Base64 text and Android Bitmaps. Decoding passes the Base64 bytes to
 * BitmapFactory. Encoding compresses the bitmap to JPEG at quality 60 and then Base64-encodes the
 * bytes with Base64.DEFAULT, which wraps lines.
 */
package com.huawei.sdkhiai.translate.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * base64
 */
public class Base64Utils {
    public static final String TAG = "Base64Utils";

    public static final int COMPRESS_QUALITY = 60;

    /**
     * method to transform base64 String to Bitmap
     *
     * @param encodeBitmap base64 String
     * @return Bitmap
     */
    public static Bitmap stringToBitmap(String encodeBitmap) {
        // Null or empty input throws IllegalArgumentException rather than returning null. A
        // payload that is not an image still reaches decodeByteArray, which returns null for it.
        if (TextUtils.isEmpty(encodeBitmap)) {
            throw new IllegalArgumentException("encodeBitmap can't be null");
        }
        byte[] input = Base64.decode(encodeBitmap, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(input, 0, input.length);
    }

    /**
     * method to transform bitmap to base64
     *
     * @param bitmap Bitmap
     * @return string  String
     */
    public static String bitmapToString(Bitmap bitmap) {
        // Stays null when bitmap is null or an IOException is caught, so callers get null, not an
        // empty string.
        String result = null;
        ByteArrayOutputStream outputStream = null;
        try {
            if (bitmap != null) {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, outputStream);
                outputStream.flush();
                outputStream.close();
                // ByteArrayOutputStream keeps its bytes after close, so toByteArray still returns
                // the compressed JPEG; the second close in finally has no further effect.
                byte[] bytes = outputStream.toByteArray();
                result = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "bitmapToString cause IOException..");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    SDKNmtLog.err(TAG, "bitmapToString outputStream IOException..");
                }
            }
        }
        return result;
    }


}
