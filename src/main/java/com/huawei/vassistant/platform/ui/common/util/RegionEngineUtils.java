/*
 * Returns a fixed, never-null assistant name; nothing is read or computed.
 */
package com.huawei.vassistant.platform.ui.common.util;

import androidx.annotation.NonNull;

public class RegionEngineUtils {
    @NonNull
    public static String getAssistantName() {
        return "Hey, Celia";
    }
}
