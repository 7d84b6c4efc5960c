package com.huawei.android.os;

import android.os.Build;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.os.BuildEx (not served by any
 * registry): the EMUI build facts, read from the system properties that EMUI sets (absent on a
 * plain Android device: level 0, empty version and brand).
 */
public class BuildEx {
    public static final String EMUI_VERSION = SystemPropertiesEx.get("ro.build.version.emui", "");

    public static String getOsBrand() {
        return SystemPropertiesEx.get("ro.build.ohos.os.brand", "");
    }

    public static String getUDID() {
        return Build.getSerial();
    }

    public static class VERSION {
        public static final int EMUI_SDK_INT = SystemPropertiesEx.getInt("ro.build.hw_emui_api_level", 0);
    }
}
