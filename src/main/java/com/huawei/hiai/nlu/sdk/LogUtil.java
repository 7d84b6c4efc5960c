package com.huawei.hiai.nlu.sdk;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * Output encapsulation class.
 */
public abstract class LogUtil {
    /**
     * Maximum length of one debug log chunk.
     */
    public static final int MAX_LENGTH = 2000;

    /**
     * Log tag.
     */
    public static final String TAG = "NLUSDK";

    /**
     * Debug mode enabled flag.
     */
    public static boolean logd;

    /**
     * Log output exception flag.
     */
    public static boolean loge;

    /**
     * Log output notification flag.
     */
    public static boolean logi;

    /**
     * Verbose output flag.
     */
    public static boolean logv;

    /**
     * Log output warning flag.
     */
    public static boolean logw;

    static {
        // Only warning and error output is on by default. The flags are public and can be changed
        // at runtime; calling init again restores these defaults.
        init();
    }

    /**
     * Debug mode output interface.
     *
     * @param tagString tag string
     * @param msg output content
     */
    public static void d(String tagString, String msg) {
        if (logd) {
            // Only debug text is split into chunks; the other levels write one line per call.
            printLongLog(TAG, tagString + ": " + msg);
        }
    }

    /**
     * Exception mode output interface.
     *
     * @param tagString tag string
     * @param msg output content
     */
    public static void e(String tagString, String msg) {
        if (loge) {
            Log.e(TAG, encodeLog(tagString + ": " + msg));
        }
    }

    /**
     * Encodes log output content.
     *
     * @param msg output content
     * @return encoded text
     */
    public static String encodeLog(String msg) {
        String logStr = msg;
        // '%' must be replaced first; doing it later would turn the %24, %0D and %0A just added
        // into %2524 and so on. Example: "5%$\n" becomes "5%25%24%0A". Escaping line breaks keeps
        // one call to one log line.
        if (logStr.indexOf('%') >= 0) {
            logStr = logStr.replace("%", "%25");
        }

        if (logStr.indexOf('$') >= 0) {
            logStr = logStr.replace("$", "%24");
        }

        if (logStr.indexOf('\r') >= 0) {
            logStr = logStr.replace("\r", "%0D");
        }

        if (logStr.indexOf('\n') >= 0) {
            logStr = logStr.replace("\n", "%0A");
        }

        // Everything from the first "org.json.JSONException" on is dropped and replaced by a fixed
        // marker, so JSON error text does not reach the log.
        int pos = logStr.indexOf("org.json.JSONException");
        return pos != -1 ? (logStr.substring(0, pos) + " from JSONException!") : logStr;
    }

    /**
     * Notification mode output interface.
     *
     * @param tagString tag string
     * @param msg output content
     */
    public static void i(String tagString, String msg) {
        if (logi) {
            Log.i(TAG, encodeLog(tagString + ": " + msg));
        }
    }

    /**
     * Initializes the output switch flag.
     */
    public static void init() {
        logi = false;
        logd = false;
        logv = false;
        logw = true;
        loge = true;
    }

    /**
     * Returns whether to print error message in debug mode.
     *
     * @return Debug mode output status
     */
    public static boolean isDebugable() {
        // Reflects the debug flag only; other levels are not considered.
        return logd;
    }

    /**
     * Returns whether it is security-related exception type.
     *
     * @param ex exception
     * @return status
     */
    public static boolean isSensitiveException(Throwable ex) {
        // ex must not be null. True for the listed types and their subclasses; for these the error
        // methods log only the class name, without message or stack trace.
        boolean isFileException = FileNotFoundException.class.isAssignableFrom(ex.getClass())
                || JarException.class.isAssignableFrom(ex.getClass());
        boolean isUnknownAccountException = isFileException
                || MissingResourceException.class.isAssignableFrom(ex.getClass());
        boolean isNotOwnerException = isUnknownAccountException
                || "java.security.acl.NotOwnerException".equals(ex.getClass().getName());
        boolean isNetworkException = isNotOwnerException
                || ConcurrentModificationException.class.isAssignableFrom(ex.getClass())
                || BindException.class.isAssignableFrom(ex.getClass());
        boolean isOOMException = isNetworkException
                || OutOfMemoryError.class.isAssignableFrom(ex.getClass());
        boolean isStackOverflowException = isOOMException
                || StackOverflowError.class.isAssignableFrom(ex.getClass());
        return isStackOverflowException;
    }

    /**
     * Prints long logs using substring.
     *
     * @param tag tag string
     * @param str output content
     */
    public static void printLongLog(String tag, String str) {
        // Splits on raw length before escaping, so an escaped chunk can exceed MAX_LENGTH.
        // Example: 4500 characters give chunks 0-2000, 2000-4000 and 4000-4500.
        for (int i = 0; i < str.length(); i = i + MAX_LENGTH) {
            int endIndex = i + MAX_LENGTH;
            if (str.length() <= endIndex) {
                Log.d(tag, encodeLog(str.substring(i)));
            } else {
                Log.d(tag, encodeLog(str.substring(i, endIndex)));
            }
        }
    }

    /**
     * Verbose mode output interface.
     *
     * @param tagString tag string
     * @param msg output content
     */
    public static void v(String tagString, String msg) {
        if (logv) {
            Log.v(TAG, encodeLog(tagString + ": " + msg));
        }
    }

    /**
     * Warning mode output interface.
     *
     * @param tag tag string
     * @param msg output content
     */
    public static void w(String tag, String msg) {
        if (logw) {
            Log.w(TAG, encodeLog(tag + ": " + msg));
        }
    }

    /**
     * Debug mode output interface.
     *
     * @param tag tag string
     * @param throwable exception information
     */
    public static void d(String tag, Throwable throwable) {
        if (logd) {
            Log.d(TAG, encodeLog(tag + ": "), throwable);
        }
    }

    /**
     * Exception mode output interface.
     *
     * @param tag tag string
     * @param throwable exception information
     */
    public static void e(String tag, Throwable throwable) {
        if (loge) {
            String tagStr = encodeLog(tag + ": ");
            // Order matters: a JSONException gets only the marker, a sensitive type only its class
            // name, any other throwable its full stack trace, and null the text "null".
            if (throwable != null && JSONException.class.isAssignableFrom(throwable.getClass())) {
                Log.e(TAG, tagStr + " from JSONException!");
            } else if (throwable != null && isSensitiveException(throwable)) {
                Log.e(TAG, tagStr + throwable.getClass());
            } else if (throwable != null) {
                Log.e(TAG, tagStr, throwable);
            } else {
                Log.e(TAG, tagStr + "null");
            }
        }
    }

    /**
     * Notification mode output interface.
     *
     * @param tag tag string
     * @param throwable exception information
     */
    public static void i(String tag, Throwable throwable) {
        if (logi) {
            Log.i(TAG, encodeLog(tag + ": "), throwable);
        }
    }

    /**
     * Warning mode output interface.
     *
     * @param tag tag string
     * @param throwable exception information
     */
    public static void w(String tag, Throwable throwable) {
        if (logw) {
            Log.w(TAG, encodeLog(tag + ": "), throwable);
        }
    }

    /**
     * Debug mode output interface.
     *
     * @param tagString tag string
     * @param msg output content
     * @param throwable exception information
     */
    public static void d(String tagString, String msg, Throwable throwable) {
        if (logd) {
            Log.d(TAG, encodeLog(tagString + ": " + msg), throwable);
        }
    }

    /**
     * Notification mode output interface.
     *
     * @param tagString tag string
     * @param msg output content
     * @param throwable exception information
     */
    public static void i(String tagString, String msg, Throwable throwable) {
        if (logi) {
            Log.i(TAG, encodeLog(tagString + ": " + msg), throwable);
        }
    }

    /**
     * Warning mode output interface.
     *
     * @param tagString tag string
     * @param msg output content
     * @param throwable exception information
     */
    public static void w(String tagString, String msg, Throwable throwable) {
        if (logw) {
            Log.w(TAG, encodeLog(tagString + ": " + msg), throwable);
        }
    }

    /**
     * Exception mode output interface.
     *
     * @param tagString tag string
     * @param msg output content
     * @param throwable exception information
     */
    public static void e(String tagString, String msg, Throwable throwable) {
        if (loge) {
            String fullString = tagString + ": " + msg;
            // Same rules as e(String, Throwable); the message is encoded but the throwable itself
            // never passes through encodeLog.
            if (throwable != null && JSONException.class.isAssignableFrom(throwable.getClass())) {
                Log.e(TAG, encodeLog(fullString) + " from JSONException!");
            } else if (throwable != null && isSensitiveException(throwable)) {
                Log.e(TAG, encodeLog(fullString) + throwable.getClass());
            } else if (throwable != null) {
                Log.e(TAG, encodeLog(fullString), throwable);
            } else {
                Log.e(TAG, encodeLog(fullString) + "null");
            }
        }
    }
}
