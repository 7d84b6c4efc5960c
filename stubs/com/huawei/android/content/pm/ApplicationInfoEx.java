package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.content.pm.ApplicationInfoEx (not
 * served by any registry): reads the split data of Android's own ApplicationInfo. Stock Android has
 * no Huawei split flags, so every split reports no flags.
 */
public class ApplicationInfoEx {
    public static int[] getSplitVersionCodes(ApplicationInfo info) {
        if (info == null) {
            return new int[0];
        }
        try {
            Object codes = ApplicationInfo.class.getField("splitRevisionCodes").get(info);
            return codes instanceof int[] ? (int[]) codes : new int[0];
        } catch (ReflectiveOperationException e) {
            return new int[0];
        }
    }

    public static int[] getHwSplitFlags(ApplicationInfo info) {
        if (info == null || info.splitNames == null) {
            return new int[0];
        }
        return new int[info.splitNames.length];
    }
}
