package com.huawei.android.os;

import android.os.UserHandle;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.os.UserHandleEx (not served by
 * any registry): Android's own user handles.
 */
public class UserHandleEx {
    public static final UserHandle SYSTEM = UserHandle.SYSTEM;

    public static final UserHandle OWNER = UserHandle.OWNER;

    public static int getIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }
}
