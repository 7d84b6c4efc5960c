package com.huawei.system;

/**
 * Stand-in for the Huawei framework extension com.huawei.system.BuildEx (not served by any
 * registry): the OS brand, as com.huawei.android.os.BuildEx reads it.
 */
public class BuildEx {
    public static String getOsBrand() {
        return com.huawei.android.os.BuildEx.getOsBrand();
    }
}
