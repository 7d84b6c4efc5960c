/*
 * Wraps android.util.Log and prefixes every tag with "HwHiAIEngine_". Info, warn and error
 * messages are always written. Debug and verbose messages are written only when the static block
 * finds debug on and a beta build through SystemPropertiesUtil; otherwise those calls return -1.
 * The check, choose, flow and null helpers return their input unchanged and add the caller's
 * class, method and line from getLogInfo, so they can wrap conditions inline.
 */
package com.huawei.sdkhiai.translate.utils;

import android.util.Log;

/**
 * 封装日志打印接口
 */
public class HiAILog {
    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    /**
     * Passed as traceNum by every helper and also added inside getLogInfo, so the frame read is
     * index 2 + 2 = 4.
     */
    public static final int ADDITIO_NNUMBER = 2;

    public static boolean sIsILogCanPrint = true;

    public static boolean sIsVLogCanPrint = false;

    public static boolean sIsDLogCanPrint = false;

    /**
     * Gates the two-argument check and choose; while it is false they return their input without
     * logging.
     */
    public static boolean sIsConditionCheckTrace = false;

    static {
        // 只在debugon且为越高测试版时才打印debug等级日志
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            // Both flags are set only when both properties hold; otherwise debug and verbose
            // output stays off for the process.
            sIsDLogCanPrint = true;
            sIsVLogCanPrint = true;
        }
    }

    public static void begin(String tag, String message) {
        // d() tests the same flag, so this check only saves building the string.
        if (sIsDLogCanPrint) {
            d(tag, message + " begin.");
        }
    }

    public static boolean check(String tag, boolean condition) {
        if (!sIsConditionCheckTrace) {
            return condition;
        }

        i(tag, " check is " + condition + " at " + getLogInfo(ADDITIO_NNUMBER));
        return condition;
    }

    /**
     * Warns on null regardless of any flag and returns true, so a caller can write if
     * (checkNull(tag, x)) return;
     */
    public static boolean checkNull(String tag, Object object) {
        if (object == null) {
            w(tag, " var is null at " + getLogInfo(ADDITIO_NNUMBER));
            return true;
        }
        return false;
    }

    /**
     * A false condition is logged at info level here, but at warn level by the three-argument
     * overload.
     */
    public static boolean checkTrue(String tag, boolean condition) {
        if (condition) {
            return true;
        }

        i(tag, " checkTrue is false at " + getLogInfo(ADDITIO_NNUMBER));
        return false;
    }

    public static int choose(String tag, int choice) {
        if (!sIsConditionCheckTrace) {
            return choice;
        }

        i(tag, " choose is " + choice + " at " + getLogInfo(ADDITIO_NNUMBER));
        return choice;
    }

    /**
     * Send a debug {@link #DEBUG} log message.
     */
    public static int d(String tag, String message) {
        // Returns the result of Log.d when enabled; otherwise it returns -1 without writing
        // anything.
        if (sIsDLogCanPrint) {
            return Log.d("HwHiAIEngine_" + tag, message);
        }
        return -1;
    }

    public static void debugInfo(String tag, String message) {
        String logInfo = getLogInfo(ADDITIO_NNUMBER);
        // A null message drops the leading part and leaves only the location text.
        d(tag, (message == null ? "" : (message + " : ")) + " --> debug check at " + logInfo);
    }

    public static int e(String tag, String message) {
        return Log.e("HwHiAIEngine_" + tag, message);
    }

    public static void end(String tag, String message) {
        if (sIsDLogCanPrint) {
            d(tag, message + " end.");
        }
    }

    /**
     * exception must be non-null because toString is called on it; a null message drops the
     * message part.
     */
    public static void exceptionCatched(String tag, Exception exception, String message) {
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("exceptionCaught !!! ");
        logMessage.append(message == null ? "" : (" : " + message + " --> "));
        logMessage.append(exception.toString());
        e(tag, logMessage.toString());
    }

    public static void flowInfo(String tag, String message) {
        String logInfo = getLogInfo(ADDITIO_NNUMBER);
        i(tag, (message == null ? "" : (message + " : ")) + " --> flow check at " + logInfo);
    }

    public static String getLogInfo(int traceNum) {
        int index = traceNum + ADDITIO_NNUMBER;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements.length < index) {
            return "get stack failed !!! traceNum : is " + index;
        }
        StackTraceElement stackTraceElement = stackTraceElements[index];
        String className = stackTraceElement.getClassName();
        int lastDotIndex = className.lastIndexOf('.');
        StringBuffer logInfo = new StringBuffer();
        if (lastDotIndex < 0) {
            logInfo.append(className);
        } else {
            logInfo.append(className.substring(lastDotIndex + 1));
        }
        logInfo.append(" ");
        logInfo.append(stackTraceElement.getMethodName());
        logInfo.append(" ");
        logInfo.append(stackTraceElement.getLineNumber());
        return logInfo.toString();
    }

    public static String getStackTraceString(Throwable throwableToGetStackTrace) {
        return Log.getStackTraceString(throwableToGetStackTrace);
    }

    public static int i(String tag, String message) {
        return Log.i("HwHiAIEngine_" + tag, message);
    }

    public static int v(String tag, String message) {
        if (sIsVLogCanPrint) {
            return Log.v("HwHiAIEngine_" + tag, message);
        }
        return -1;
    }

    public static int w(String tag, String message) {
        return Log.w("HwHiAIEngine_" + tag, message);
    }

    /**
     * Send a debug {@link #DEBUG} log message.
     */
    public static int d(String tag, String message, Throwable throwableToGetStackTrace) {
        if (sIsDLogCanPrint) {
            return Log.d("HwHiAIEngine_" + tag, message, throwableToGetStackTrace);
        }
        return -1;
    }

    public static int e(String tag, String message, Throwable throwableToGetStackTrace) {
        return Log.e("HwHiAIEngine_" + tag, message, throwableToGetStackTrace);
    }

    public static int i(String tag, String message, Throwable throwableToGetStackTrace) {
        return Log.i("HwHiAIEngine_" + tag, message, throwableToGetStackTrace);
    }

    public static int v(String tag, String message, Throwable throwableToGetStackTrace) {
        if (sIsVLogCanPrint) {
            return Log.v("HwHiAIEngine_" + tag, message, throwableToGetStackTrace);
        }
        return -1;
    }

    public static int w(String tag, String message, Throwable throwableToGetStackTrace) {
        return Log.w("HwHiAIEngine_" + tag, message, throwableToGetStackTrace);
    }

    public static boolean checkNull(String tag, Object object, String message) {
        if (object == null) {
            String logInfo = getLogInfo(ADDITIO_NNUMBER);
            w(tag, (message == null ? "" : (message + " : ")) + " --> var is null at " + logInfo);
            return true;
        }
        return false;
    }

    public static boolean checkTrue(String tag, boolean condition, String message) {
        if (condition) {
            return true;
        }

        String logInfo = getLogInfo(ADDITIO_NNUMBER);
        w(tag, (message == null ? "" : (message + " : ")) + " --> checkTrue is false at " + logInfo);
        return false;
    }

    public static int w(String tag, Throwable throwableToGetStackTrace) {
        return Log.w("HwHiAIEngine_" + tag, throwableToGetStackTrace);
    }

    /**
     * Unlike the two-argument check, this overload and choose below log on every call, whatever
     * sIsConditionCheckTrace holds.
     */
    public static boolean check(String tag, boolean condition, String message) {
        String logInfo = getLogInfo(ADDITIO_NNUMBER);
        i(tag, (message == null ? "" : (message + " : ")) + " --> check is " + condition + " at " + logInfo);
        return condition;
    }

    public static int choose(String tag, int choice, String message) {
        String logInfo = getLogInfo(ADDITIO_NNUMBER);
        i(tag, (message == null ? "" : (message + " : ")) + " --> choose is " + choice + " at " + logInfo);
        return choice;
    }
}
