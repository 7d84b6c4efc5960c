/*
 * Pairs two strings under the JSON keys "ak" and "sk" for Gson to write or read; the constructor
 * and both setters only assign them.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import com.google.gson.annotations.SerializedName;

public class AuthBody {
    @SerializedName("ak")
    public String mAkValue;

    @SerializedName("sk")
    public String mSkValue;

    public AuthBody(String authAk, String authSk) {
        mAkValue = authAk;
        mSkValue = authSk;
    }

    public void setAuthAkValue(String ak) {
        mAkValue = ak;
    }

    public void setAuthSkValue(String skValue) {
        mSkValue = skValue;
    }
}
