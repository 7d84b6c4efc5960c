/*
 * Holds an access token with its absolute expiry time in epoch milliseconds and checks that time
 * against the system clock; each accessor logs its call.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import com.huawei.hiai.cloudpdk.utils.PdkLog;

public class AuthTokenInfo {
    public static final String TAG = "AuthTokenInfo";
    public String mToken;

    public long mExpiredTime;

    public boolean isTokenExpired(){
        long currentTime = System.currentTimeMillis();
        PdkLog.i(TAG, "check token,current time:" + currentTime +  "expireTime:" + mExpiredTime);
        // The comparison is strictly greater, so a token still counts as valid during the exact
        // millisecond it expires.
        return currentTime > mExpiredTime;
    }

    public long getExpiredTime() {
        PdkLog.i(TAG, "getExpiredTime");
        return mExpiredTime;
    }

    public String getToken() {
        PdkLog.i(TAG, "getToken");
        return mToken;
    }

    public void setExpiredTime(long expiredTime) {
        PdkLog.i(TAG, "setExpiredTime");
        mExpiredTime = expiredTime;
    }

    public void setToken(String token) {
        PdkLog.i(TAG, "setToken");
        mToken = token;
    }
}
