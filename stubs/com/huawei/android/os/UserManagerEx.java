package com.huawei.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoEx;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.os.UserManagerEx (not served by
 * any registry): reads the user through Android's UserManager. Android has no hidden space, so
 * isHwHiddenSpace is false.
 */
public class UserManagerEx {
    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        UserInfo info = userManager.getUserInfo(userId);
        return info == null ? null : new UserInfoEx(info);
    }

    public static boolean isHwHiddenSpace(UserInfoEx info) {
        return false;
    }
}
