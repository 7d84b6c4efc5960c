package com.huawei.hms.support.api.entity.auth;

/**
 * Stand-in for the HMS account API com.huawei.hms.support.api.entity.auth.Scope (not served by
 * any registry): one authorization scope URI.
 */
public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
