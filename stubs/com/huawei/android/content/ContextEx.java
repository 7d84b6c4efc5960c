package com.huawei.android.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.content.ContextEx (not served by
 * any registry): hands on to Android's hidden Context.createPackageContextAsUser.
 */
public class ContextEx {
    public static Context createPackageContextAsUser(Context context, String packageName, int flags,
        UserHandle user) throws PackageManager.NameNotFoundException {
        return context.createPackageContextAsUser(packageName, flags, user);
    }

    public static int getUserId(Context context) {
        return context.getUserId();
    }
}
