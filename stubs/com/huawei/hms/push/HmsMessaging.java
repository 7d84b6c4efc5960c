package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for HMS Push Kit's com.huawei.hms.push.HmsMessaging (not served by any registry): the
 * push switch. With no push service on the host, the switch state is kept here and the tasks
 * complete at once.
 */
public class HmsMessaging {
    private static HmsMessaging instance;

    private boolean pushOn = true;

    private HmsMessaging() {
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public Task<Void> turnOnPush() {
        pushOn = true;
        return Task.forResult(null);
    }

    public Task<Void> turnOffPush() {
        pushOn = false;
        return Task.forResult(null);
    }
}
