/*
 * Gson-mapped authentication reply carrying an access token, a voice translation support flag,
 * error code and message, a list of compression names and per-vendor credential entries. Fields
 * without an annotation map to JSON keys of the same name, and toString prints the token only as a
 * mask.
 */
package com.huawei.sdkhiai.translate.service.auth;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * AuthRspBean
 */
public class AuthRspBean {
    public String accessToken;

    /**
     * Primitive, so it reads false when the key is absent.
     */
    @SerializedName("voiceTranslationSupport")
    public boolean mIsVoiceTranslationSupport;

    public String errorCode;

    public String errorMsg;

    public List<String> compress;

    public List<AuthInfoBean> authInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public List<AuthInfoBean> getAuthInfo() {
        return authInfo;
    }

    public List<String> getCompress() {
        return compress;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isVoiceTranslationSupport() {
        return mIsVoiceTranslationSupport;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthInfo(List<AuthInfoBean> authInfo) {
        this.authInfo = authInfo;
    }

    public void setCompress(List<String> compress) {
        this.compress = compress;
    }

    /**
     * Unboxes the Boolean argument, so passing null throws NullPointerException.
     */
    public void setVoiceTranslationSupport(Boolean voiceTranslationSupport) {
        this.mIsVoiceTranslationSupport = voiceTranslationSupport;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // A null authInfo list is skipped, leaving the entry part empty.
        if (null != authInfo) {
            for (AuthInfoBean bean : authInfo) {
                buffer.append(bean.toString() + " ");
            }
        }
        // The token itself is never printed: a null token shows "null", any other value shows
        // "***", followed by each entry's text with a trailing space.
        return "accesstoken is  " + (this.accessToken == null ? "null" : "***") + " " + buffer.toString();
    }

    public static class AuthInfoBean {
        public String password;

        public String user;

        /**
         * Validity period as sent in the JSON; a missing key leaves 0.
         */
        public long validPeriod;

        public String vendor;

        public String getPassword() {
            return password;
        }

        public String getUser() {
            return user;
        }

        public long getValidPeriod() {
            return validPeriod;
        }

        public String getVendor() {
            return vendor;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        @Override
        public String toString() {
            // Prints user and vendor with no separator between them and leaves out the password,
            // so user "a" with vendor "b" gives "user :avendor :b".
            return "user :" + this.user + "vendor :" + this.vendor;
        }
    }
}
