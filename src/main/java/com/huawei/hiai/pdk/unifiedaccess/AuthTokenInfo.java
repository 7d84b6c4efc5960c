package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.sdkhiai.translate.utils.HiAILog;

/**
 * Auth token info data
 *
 */
public class AuthTokenInfo {

    public static final String TAG = "AuthTokenInfo";

    // token to access server
    public String mToken;

    // expired time of token,accurate to ms
    public long mExpiredTime;

    /**
     * Return the value of expire time
     *
     * @return the value of expire time
     */
    public long getExpiredTime() {
        return mExpiredTime;
    }

    /**
     * Return the value of auth token
     *
     * @return the value of auth token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * check if token expired
     *
     * @return true if token expired or false
     */
    public boolean isTokenExpired() {
        long currentTime = System.currentTimeMillis();
        HiAILog.i(TAG, "check token,current time:" + currentTime + "expireTime:" + mExpiredTime);

        // Strictly greater: with an expiry of 1000 and a current time of 1000 the token still
        // counts as valid. A fresh object with expiry 0 reads as expired.
        return currentTime > mExpiredTime;
    }

    /**
     * Set the expire time
     *
     * @param expiredTime expire time
     */
    public void setExpiredTime(long expiredTime) {
        // Compared against System.currentTimeMillis(), so this must be an absolute epoch time in
        // ms, not a duration.
        mExpiredTime = expiredTime;
    }

    /**
     * Set the value of auth token
     *
     * @param token the value of auth token
     */
    public void setToken(String token) {
        mToken = token;
    }
}
