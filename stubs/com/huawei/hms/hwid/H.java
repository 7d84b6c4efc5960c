package com.huawei.hms.hwid;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;

/**
 * Stand-in for HMS Account Kit's read-SMS client (obfuscated class H, not served by any registry).
 * Asking HMS to watch for a verification SMS succeeds at once; no SMS is ever delivered here, as
 * there is no SMS on this host.
 */
public class H {
    public H(Activity activity, Api<?> api, Api.ApiOptions options, F builder) {
    }

    public H(Context context, Api<?> api, Api.ApiOptions options, F builder) {
    }

    /** Starts watching for an SMS. */
    public Task<Void> b() {
        return Task.forResult(null);
    }

    /** Starts watching for an SMS from the sender, with the user's consent. */
    public Task<Void> a(String senderPhoneNumber) {
        return Task.forResult(null);
    }
}
