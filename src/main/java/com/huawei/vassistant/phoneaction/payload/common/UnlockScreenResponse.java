/*
 * Reports a screen unlock outcome as a Payload with two boolean flags, isFromFsActivity and
 * isUnlockSuccess, both false by default. The fields share their names with their getters, which
 * Java allows because fields and methods live in separate namespaces.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class UnlockScreenResponse extends Payload {
    public boolean isFromFsActivity = false;
    public boolean isUnlockSuccess = false;

    public boolean isFromFsActivity() {
        return this.isFromFsActivity;
    }

    public boolean isUnlockSuccess() {
        return this.isUnlockSuccess;
    }

    public void setFromFsActivity(boolean isFromFsActivity) {
        this.isFromFsActivity = isFromFsActivity;
    }

    public void setUnlockSuccess(boolean isUnlockSuccess) {
        this.isUnlockSuccess = isUnlockSuccess;
    }
}
