package com.huawei.android.content.pm;

import android.content.pm.UserInfo;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.content.pm.UserInfoEx (not served
 * by any registry): wraps Android's android.content.pm.UserInfo. Android has no repair-mode user,
 * so isRepairMode is false.
 */
public class UserInfoEx {
    private final UserInfo userInfo;

    public UserInfoEx(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isGuest() {
        return userInfo != null && userInfo.isGuest();
    }

    public boolean isRepairMode() {
        return false;
    }
}
