package com.huawei.android.os;

import android.os.SystemProperties;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.os.ProtectAreaEx (not served by
 * any registry): reads an entry of the device's OEM protected area. Without that storage on the
 * host, an entry is read from the system property "ro.oeminfo.NAME"; an absent entry fails with
 * -1 as the framework does.
 */
public class ProtectAreaEx {
    public static int readProtectArea(String name, int maxSize, String[] readBuffers, int[] readLens) {
        String value = SystemProperties.get("ro.oeminfo." + name, "");
        if (value.isEmpty() || readBuffers == null || readBuffers.length == 0) {
            return -1;
        }
        if (value.length() > maxSize) {
            value = value.substring(0, maxSize);
        }
        readBuffers[0] = value;
        if (readLens != null && readLens.length > 0) {
            readLens[0] = value.length();
        }
        return 0;
    }
}
