/*
 * Hands out TTS output file paths for one client in round-robin order from a fixed set of ten.
 * destroy deletes the files in the client's folder and makes later provide calls return "".
 */
package com.huawei.sdkhiai.translate.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

public class TTSFileProvider {
    public static final String TAG = "TTSFileProvider";

    public static final int MAX_CACHE = 10;

    /**
     * Holds the ten path strings. provide moves the head to the tail, so the order cycles. It is
     * null after destroy.
     */
    public LinkedBlockingQueue<String> mQueue;

    public String mClient;

    public Context mContext;

    /**
     * Creates the client's folder under the app files directory, one level only. It then fills the
     * queue with the paths "/" + client + "/tts1.wav" through "/tts10.wav".
     */
    public TTSFileProvider(Context context, String client) {
        mContext = context;
        mClient = client;
        File dir = new File(mContext.getFilesDir(), mClient);
        if (!dir.exists()) {
            boolean isSuccess = dir.mkdir();
            SDKNmtLog.debug(TAG, "mkdir: " + isSuccess);
        }
        mQueue = new LinkedBlockingQueue<>();
        String path;
        for (int i = 0; i < MAX_CACHE; i++) {
            path = "/" + mClient + "/tts" + (i + 1) + ".wav";
            mQueue.add(path);
        }
    }

    /**
     * Deletes regular files directly inside the client folder and leaves any subfolders. It then
     * drops the queue and context, so provide returns "" from then on.
     */
    public synchronized void destroy() {
        // clear cache file
        File dir = new File(mContext.getFilesDir(), mClient);
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                int length = children.length;
                File file;
                for (int i = 0; i < length; i++) {
                    file = new File(mContext.getFilesDir()
                            + "/" + mClient
                            + "/" + children[i]);
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
        if (mQueue != null) {
            mQueue.clear();
            mQueue = null;
        }
        mContext = null;
    }

    /**
     * Takes the head path and puts it back at the tail. For example, calls return tts1, tts2, and
     * so on up to tts10, then tts1 again, so at most ten distinct files are in use per client.
     */
    public synchronized String provide() {
        if (mQueue != null) {
            String path = mQueue.poll();
            boolean isSuccess = false;
            if (!TextUtils.isEmpty(path)) {
                // return the path to the tail
                isSuccess = mQueue.offer(path);
            }
            SDKNmtLog.debug(TAG, "provide: " + isSuccess);
            return path;
        }

        return "";
    }
}
