/*
 * Checks that the calling app has been granted every listed permission.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * PermissionUtils
 *
 */
public class PermissionUtils {

    /**
     * 判断权限
     *
     * @param context context
     * @param permission  permission
     * @return boolean
     */
    public static boolean hasPermissions(Context context, String... permission) {
        // A null context or null array gives false, while an empty array gives true because the
        // loop has nothing to reject.
        if (context == null || permission == null) {
            return false;
        }
        // Returns false at the first permission that is not granted, without checking the rest.
        for (String item : permission) {
            int result = context.checkSelfPermission(item);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
