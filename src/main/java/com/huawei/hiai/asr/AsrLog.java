/*
 * Wraps android.util.Log and prefixes every tag with "HCI_ASR_". Error, info and warning calls
 * always log, while debug calls log only if a static initializer finds both SystemPropertiesUtil
 * checks true when the class loads.
 */
package com.huawei.hiai.asr;

import android.util.Log;

public class AsrLog {
    /**
     * d() returns this instead of Log's result when debug logging is off.
     */
    public static final int DEFAULT = -1;
    /**
     * The methods concatenate the literal "HCI_ASR_" rather than this field, so editing TAG_PREFIX
     * alone does not change the tags.
     */
    public static final String TAG_PREFIX = "HCI_ASR_";
    /**
     * It is public and not final, so other code can switch debug output on or off after class
     * loading.
     */
    public static boolean sIsDLogCanPrint;

    static {
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            sIsDLogCanPrint = true;
        }
    }

    public static int d(String tag, String msg) {
        return sIsDLogCanPrint ? Log.d("HCI_ASR_" + tag, msg) : DEFAULT;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return sIsDLogCanPrint ? Log.d("HCI_ASR_" + tag, msg, tr) : DEFAULT;
    }

    public static int e(String tag, String msg) {
        return Log.e("HCI_ASR_" + tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e("HCI_ASR_" + tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return Log.i("HCI_ASR_" + tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i("HCI_ASR_" + tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return Log.w("HCI_ASR_" + tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w("HCI_ASR_" + tag, msg, tr);
    }

    public static int w(String tag, Throwable tr) {
        return Log.w("HCI_ASR_" + tag, tr);
    }
}
