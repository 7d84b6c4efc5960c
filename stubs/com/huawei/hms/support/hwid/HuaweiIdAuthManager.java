package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * Stand-in for the HMS account API com.huawei.hms.support.hwid.HuaweiIdAuthManager (not served by
 * any registry): gives the sign-in service for the params (see HuaweiIdAuthService: never signed
 * in).
 */
public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(params);
    }

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(params);
    }
}
