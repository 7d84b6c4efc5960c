package com.huawei.android.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.util.SystemInfo (not served by
 * any registry): the device's total RAM in kilobytes, read from the kernel's /proc/meminfo.
 */
public class SystemInfo {
    public static String getDeviceRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return line.substring("MemTotal:".length()).replace("kB", "").trim();
                }
            }
        } catch (IOException e) {
            return "0";
        }
        return "0";
    }
}
