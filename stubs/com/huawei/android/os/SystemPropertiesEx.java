package com.huawei.android.os;

import android.os.SystemProperties;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.os.SystemPropertiesEx (not served
 * by any registry): reads the system properties through Android's own android.os.SystemProperties.
 */
public class SystemPropertiesEx {
    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
