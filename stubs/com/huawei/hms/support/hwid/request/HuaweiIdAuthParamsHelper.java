package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HMS account API com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper
 * (not served by any registry): builder of HuaweiIdAuthParams.
 */
public class HuaweiIdAuthParamsHelper {
    private final List<Scope> scopes = new ArrayList<>();

    private boolean isIdToken;

    private boolean isAccessToken;

    private boolean isUid;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        scopes.addAll(params.getScopeList());
        isIdToken = params.isIdToken();
        isAccessToken = params.isAccessToken();
        isUid = params.isUid();
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        isIdToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        isAccessToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setUid() {
        isUid = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        scopes.addAll(scopeList);
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(scopes, isIdToken, isAccessToken, isUid);
    }
}
