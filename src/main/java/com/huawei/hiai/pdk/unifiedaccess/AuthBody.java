package com.huawei.hiai.pdk.unifiedaccess;

import com.google.gson.annotations.SerializedName;

/**
 * Auth body data
 *
 */
public class AuthBody {
    // server interface params ak
    @SerializedName("ak")
    public String mAkValue;

    // server interface params sk
    @SerializedName("sk")
    public String mSkValue;

    // server interface params cert
    @SerializedName("cert")
    public String mCertValue;

    /**
     * Constructor of AuthBody class
     */
    public AuthBody(String akValue, String skValue, String certValue) {
        // Gson writes these fields under the @SerializedName keys "ak", "sk" and "cert", so
        // renaming the Java fields does not change the JSON.
        mAkValue = akValue;
        mSkValue = skValue;
        mCertValue = certValue;
    }

    /**
     * set the value of param of ak
     *
     * @param ak
     */
    public void setAuthAkValue(String ak) {
        mAkValue = ak;
    }

    /**
     * set the value of param of sk
     *
     * @param sk
     */
    public void setAuthSkValue(String sk) {
        mSkValue = sk;
    }

    /**
     * set the value of param of cert
     *
     * @param cert
     */
    public void setCertValue(String cert) {
        mCertValue = cert;
    }

    /**
     * Constructor of AuthBody class
     */
    public AuthBody(String akValue, String skValue) {
        // Leaves cert null. Gson omits null fields by default, so no "cert" key is written.
        this(akValue, skValue, null);
    }
}
