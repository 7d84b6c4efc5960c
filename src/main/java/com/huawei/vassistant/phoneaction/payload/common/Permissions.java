package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of HiAssistant.PermissionCheck: the permissions the next actions need.
 */
public class Permissions extends Payload {
    /**
     * permissions to check
     */
    public String[] permission;

    public String[] getPermission() {
        return permission;
    }
}
