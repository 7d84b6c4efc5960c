/*
 * Reads a whole asset from the context's AssetManager into a string decoded with the given charset
 * name. It logs and returns an empty string when the context or asset manager is null, when the
 * read falls short, or on any I/O error, so callers cannot tell a failure from an empty asset.
 */
package com.huawei.hiai.cloudpdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * 获取assets文件的内容
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @param encoding 编码
     * @return 获取到的内容
     */
    public static String getContentsFromAssets(Context context, String fileName, String encoding) {
        PdkLog.d(TAG, "getContentsFromAssets, fileName: " + fileName + ", charsetName: " + encoding);
        if (context == null) {
            PdkLog.e(TAG, "context is null");
            return Constants.EMPTY_STRING;
        }
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            PdkLog.e(TAG, "assetManager is null");
            return Constants.EMPTY_STRING;
        }
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            // The buffer is sized from available() and filled by one read call. If that call
            // returns fewer bytes, an empty string is returned instead of partial text.
            int available = inputStream.available();
            byte[] buffer = new byte[available];
            int readNum = inputStream.read(buffer);
            if (readNum != available) {
                PdkLog.e(TAG, "read failed: " + available);
                return Constants.EMPTY_STRING;
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an IOException
            // subclass, so it also ends in the empty string.
            return new String(buffer, encoding);
        } catch (IOException e) {
            PdkLog.e(TAG, "IOException");
            return Constants.EMPTY_STRING;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    PdkLog.e(TAG, "close inputStream IOException");
                }
            }
        }
    }
}
