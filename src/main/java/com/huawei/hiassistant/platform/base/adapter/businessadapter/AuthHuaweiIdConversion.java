package com.huawei.hiassistant.platform.base.adapter.businessadapter;

/**
 * Access token and uid taken from a HUAWEI ID sign-in.
 */
public class AuthHuaweiIdConversion {
    private String accessToken;

    private String uid;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
