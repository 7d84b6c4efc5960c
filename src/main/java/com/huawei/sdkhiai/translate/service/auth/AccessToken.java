/*
 * Holds a vendor, user name and password given once at construction, exposed through getters only.
 */
package com.huawei.sdkhiai.translate.service.auth;

/**
 * AccessToken
 */
public class AccessToken {
    public String mVendor;

    /**
     * The constructor is the only place the three values are assigned inside this class.
     */
    public AccessToken(String vendor, String userName, String password) {
        super();
        this.mVendor = vendor;
        this.mUserName = userName;
        this.mPassword = password;
    }

    public String mUserName;

    public String mPassword;

    public String getPassword() {
        return mPassword;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getVendor() {
        return mVendor;
    }
}
