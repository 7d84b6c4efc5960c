/*
 * Static helpers that read Bundles, mask values before logging, find a process name by pid and
 * pick a HeaderPayload out of a list. Null input gets an empty default instead of an exception:
 * "", 0, an empty array, false, null or Optional.empty. The string get, put and contains helpers
 * lock on the Bundle itself, so calls through them on one shared Bundle do not interleave.
 */
package com.huawei.hiassistant.platform.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class BaseUtils {
    public static final String TAG = "BaseUtils";
    public static final int IP_ADDRESS_SIZE = 4;
    /**
     * Lists simple class names that getSecureExceptionName replaces with "*". The match is on the
     * exact simple name, so a subclass with another name passes through.
     */
    public static final List<String> SENSITIVE_EXCEPTION_LIST = Arrays.asList("FileNotFoundException",
        "JarException", "MissingResourceException", "NotOwnerException",
        "ConcurrentModificationException", "SQLException", "InsufficientResourcesException",
        "BindException", "OutOfMemoryError", "StackOverflowError");

    /**
     * Caches the result of getMyProcessName. It stays empty, and the pid lookup repeats on each
     * call, while the search finds nothing.
     */
    public static String sProcessName;

    public static String getAppNameByPid(Context context, int pid) {
        if (context == null) {
            return "";
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            KitLog.error(TAG, "get activityManager fail");
            return "";
        }
        // Returns the processName of the first entry with a matching pid, or "" when the list is
        // null or has no match.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.pid == pid) {
                    return runningAppProcessInfo.processName;
                }
            }
        }
        return "";
    }

    /**
     * Starts from an empty array, so a null bundle, a missing key or a caught
     * ArrayIndexOutOfBoundsException all give an empty array.
     */
    public static byte[] getByteArrayFromBundle(Bundle bundle, String key) {
        byte[] bytes = new byte[0];
        if (bundle != null && bundle.containsKey(key)) {
            try {
                bytes = bundle.getByteArray(key);
            } catch (ArrayIndexOutOfBoundsException e) {
                KitLog.error(TAG, "get byteArray error");
            }
        }
        return bytes;
    }

    public static int getIntegerFromBundle(Bundle bundle, String key) {
        return (bundle == null || !bundle.containsKey(key)) ? 0 : bundle.getInt(key);
    }

    public static String getMyProcessName(Context context) {
        // Only a non-empty name is kept, so the first successful lookup decides the value for all
        // later calls whatever context they pass.
        if (TextUtils.isEmpty(sProcessName)) {
            sProcessName = getAppNameByPid(context, android.os.Process.myPid());
        }
        return sProcessName;
    }

    public static String getSecureExceptionName(Exception exception) {
        if (exception == null) {
            return "";
        }
        String simpleName = exception.getClass().getSimpleName();
        return SENSITIVE_EXCEPTION_LIST.contains(simpleName) ? "*" : simpleName;
    }

    public static String getSecureIpAddress(String ipAddress) {
        if (TextUtils.isEmpty(ipAddress)) {
            return "";
        }
        String[] split = ipAddress.split("\\.");
        if (split == null || split.length != IP_ADDRESS_SIZE) {
            return "";
        }
        split[0] = "xxx";
        split[1] = "xxx";
        return String.join(".", split);
    }

    public static String getStringFromBundle(Bundle bundle, String key) {
        if (bundle == null) {
            return "";
        }
        // Locks the same Bundle monitor as syncPutStringToBundle and syncBundleContainsKey, so the
        // containsKey check and the read act as one step relative to those calls.
        synchronized (bundle) {
            return bundle.containsKey(key) ? bundle.getString(key) : "";
        }
    }

    public static <T, S> Optional<T> getTargetInstance(S source, Class<T> cls) {
        // Returns empty when either argument is null or the source is not of that type; otherwise
        // it returns the same object typed as T.
        return (source == null || cls == null || !cls.isInstance(source)) ? Optional.empty() : Optional.ofNullable(cls.cast(source));
    }

    public static int getTtsMode() {
        return DeviceUtil.isOversea() ? 0 : 1;
    }

    public static HeaderPayload parseHeaderPayload(List<HeaderPayload> list, String name, String namespace) {
        if (list == null) {
            return null;
        }
        // Returns the first entry whose header matches both name and namespace. Null entries and
        // entries without a header are skipped, and TextUtils.equals lets a null name or namespace
        // match a null header field.
        for (HeaderPayload headerPayload : list) {
            if (headerPayload != null) {
                Header header = headerPayload.getHeader();
                if (header != null && TextUtils.equals(header.getNamespace(), namespace) && TextUtils.equals(header.getName(), name)) {
                    return headerPayload;
                }
            }
        }
        return null;
    }

    public static void syncPutStringToBundle(Bundle bundle, String key, String value) {
        if (bundle == null) {
            return;
        }
        synchronized (bundle) {
            bundle.putString(key, value);
        }
    }

    public static boolean syncBundleContainsKey(Bundle bundle, String key) {
        if (bundle == null) {
            return false;
        }
        boolean containsKey;
        synchronized (bundle) {
            containsKey = bundle.containsKey(key);
        }
        return containsKey;
    }
}
