/*
 * Static entry points that each build a new H from the caller's Activity or Context, the shared
 * HUAWEI_ID_API descriptor, a null third argument and the shared READ_SMS_CLIENT_BUILDER, then
 * return that object's Task<Void>. No state besides the two constants outlives a call.
 */
package com.huawei.hms.support.sms;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;
import com.huawei.hms.hwid.F;
import com.huawei.hms.hwid.H;

public class ReadSmsManager {
    public static final Api<Api.ApiOptions.NoOptions> HUAWEI_ID_API = new Api<>("HuaweiID.API");
    public static final F READ_SMS_CLIENT_BUILDER = new F();

    public static Task<Void> start(Activity activity) {
        H h = new H(activity, HUAWEI_ID_API, null, READ_SMS_CLIENT_BUILDER);
        return h.b();
    }

    /**
     * Built the same way as start, but calls a, passing the sender number through unchanged.
     */
    public static Task<Void> startConsent(Activity activity, String senderPhoneNumber) {
        H h = new H(activity, HUAWEI_ID_API, null, READ_SMS_CLIENT_BUILDER);
        return h.a(senderPhoneNumber);
    }

    public static Task<Void> start(Context context) {
        H h = new H(context, HUAWEI_ID_API, null, READ_SMS_CLIENT_BUILDER);
        return h.b();
    }
}
