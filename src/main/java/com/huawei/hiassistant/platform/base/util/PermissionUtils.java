/*
 * Reports whether the app context holds each listed permission, stopping at the first one that is
 * not granted.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * 判断权限是否被赋予
     *
     * @param context 上下文
     * @param permission 权限名称
     * @return true或false
     */
    public static boolean checkPermissions(Context context, String... permission) {
        if (context == null || permission == null) {
            return false;
        }
        // An empty list skips the loop and returns true; a null array already returned false
        // above.
        for (String aPermission : permission) {
            if (context.checkSelfPermission(aPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
