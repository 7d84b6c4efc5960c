/*
 * Wraps android.util.Log, prefixing every tag with a fixed SDK label and dropping messages below
 * the shared level threshold.
 */
package com.huawei.kit.tts.utils;

import android.util.Log;

public class TLog {
    /**
     * A message passes when level is at or below its priority. The default VERBOSE lets all
     * messages through, while raising it to ERROR keeps only errors.
     */
    public static int level = Log.VERBOSE;

    public static boolean debugEnabled = false;

    public static void logDebug(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d("HwTtsSdk " + tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e("HwTtsSdk " + tag, msg);
        }

    }

    public static void logInfo(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i("HwTtsSdk " + tag, msg);
        }
    }

    /**
     * When the security log switch is on, messages are written under a separate TEST tag
     * regardless of level; otherwise they need both a passing level and debugEnabled.
     */
    public static void logTestDebug(String tag, String msg) {
        if (TtsSharedProperty.getInstance().isOpenSecurityLog()) {
            Log.d("HwTtsSdk TEST " + tag, msg);
        } else {
            if (level <= Log.DEBUG && debugEnabled) {
                Log.d("HwTtsSdk " + tag, msg);
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w("HwTtsSdk " + tag, msg);
        }
    }

    public static void logErrorWithException(String tag, String msg, Exception e) {
        if (level <= Log.ERROR) {
            Log.e("HwTtsSdk " + tag, msg, e);
        }
    }
}
