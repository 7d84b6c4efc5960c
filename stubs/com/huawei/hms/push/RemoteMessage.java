package com.huawei.hms.push;

import android.os.Bundle;

/**
 * Stand-in for HMS Push Kit's com.huawei.hms.push.RemoteMessage (not served by any registry): a
 * push message and its data.
 */
public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    public String getData() {
        return data.getString("data");
    }
}
