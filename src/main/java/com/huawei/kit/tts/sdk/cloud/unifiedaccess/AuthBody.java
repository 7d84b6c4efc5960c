package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

/**
 * Authentication request body
 *
 */
public class AuthBody {
    public static final String AUTHENTICATION_AK_NAME = "ak";
    public static final String AUTHENTICATION_SK_NAME = "sk";
    public static final String AUTHENTICATION_PKI_NAME = "cert";
    public String mAkName = AUTHENTICATION_AK_NAME; // Access Key
    public String mSkName = AUTHENTICATION_SK_NAME; // Secret Key
    public String mPkiName = AUTHENTICATION_PKI_NAME; // Certificate

    public String mAkValue; // Access Key value
    public String mSkValue; // Secret Key value
    public String mPkiValue; // Certificate value

    /**
     * Set the ak
     *
     * @param value ak
     */
    public void setAuthenticationAkValue(String value) {
        this.mAkValue = value;
    }

    /**
     * Set the sk
     *
     * @param value sk
     */
    public void setAuthenticationSkValue(String value) {
        this.mSkValue = value;
    }

    /**
     * Set the pki
     *
     * @param value pki
     */
    public void setAuthenticationPkiValue(String value) {
        this.mPkiValue = value;
    }

    /**
     * Builds JSON by string concatenation with no escaping, so values must not contain quotes or
     * backslashes, and a null value is written as "null". "cert" is added only when the PKI value
     * is non-empty, e.g. ak "a", sk "b" gives {"ak":"a","sk":"b"}.
     */
    @Override
    public String toString() {
        if (TextUtils.isEmpty(mPkiValue)) {
            return "{" +
                    "\"" + mAkName + "\"" + ":" + "\"" + mAkValue + "\"" +
                    "," +
                    "\"" + mSkName + "\"" + ":" + "\"" + mSkValue + "\"" +
                    '}';
        } else {
            return "{" +
                    "\"" + mAkName + "\"" + ":" + "\"" + mAkValue + "\"" +
                    "," +
                    "\"" + mSkName + "\"" + ":" + "\"" + mSkValue + "\"" +
                    "," +
                    "\"" + mPkiName + "\"" + ":" + "\"" + mPkiValue + "\"" +
                    '}';
        }

    }
}
