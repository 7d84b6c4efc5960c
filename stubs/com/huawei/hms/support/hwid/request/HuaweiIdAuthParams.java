package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the HMS account API com.huawei.hms.support.hwid.request.HuaweiIdAuthParams (not
 * served by any registry): what a HUAWEI ID sign-in asks for.
 */
public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM =
            new HuaweiIdAuthParams(Collections.emptyList(), false, false, false);

    private final List<Scope> scopes;

    private final boolean isIdToken;

    private final boolean isAccessToken;

    private final boolean isUid;

    HuaweiIdAuthParams(List<Scope> scopes, boolean isIdToken, boolean isAccessToken, boolean isUid) {
        this.scopes = new ArrayList<>(scopes);
        this.isIdToken = isIdToken;
        this.isAccessToken = isAccessToken;
        this.isUid = isUid;
    }

    public List<Scope> getScopeList() {
        return Collections.unmodifiableList(scopes);
    }

    public boolean isIdToken() {
        return isIdToken;
    }

    public boolean isAccessToken() {
        return isAccessToken;
    }

    public boolean isUid() {
        return isUid;
    }
}
