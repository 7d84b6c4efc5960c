package com.huawei.hms.support.hwid.result;

/**
 * Stand-in for the HMS account API com.huawei.hms.support.hwid.result.AuthHuaweiId (not served by
 * any registry): a signed-in HUAWEI ID.
 */
public class AuthHuaweiId {
    private final String accessToken;

    private final String uid;

    public AuthHuaweiId(String accessToken, String uid) {
        this.accessToken = accessToken;
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }
}
