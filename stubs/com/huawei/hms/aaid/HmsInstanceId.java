package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/**
 * Stand-in for HMS's com.huawei.hms.aaid.HmsInstanceId (not served by any registry): the push
 * token of the app. With no HMS Core on the host there is no token, so getToken fails with an
 * ApiException as HMS does when it cannot reach its service.
 */
public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(907135000, "HMS Core is not available");
    }
}
