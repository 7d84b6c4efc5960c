package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Stand-in for the HMS account API com.huawei.hms.support.hwid.service.HuaweiIdAuthService (not
 * served by any registry). There is no HMS Core here, so no HUAWEI ID is ever signed in: a silent
 * sign-in fails with status 2001 (not signed in), and the sign-in intent asks the HWID app, which
 * is absent.
 */
public class HuaweiIdAuthService implements AuthService {
    /**
     * status of a silent sign-in without a signed-in account
     */
    public static final int STATUS_NOT_SIGNED_IN = 2001;

    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(HuaweiIdAuthParams params) {
        this.params = params;
    }

    public HuaweiIdAuthParams getParams() {
        return params;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        return Task.forException(new ApiException(STATUS_NOT_SIGNED_IN, "not signed in"));
    }

    @Override
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn");
    }
}
