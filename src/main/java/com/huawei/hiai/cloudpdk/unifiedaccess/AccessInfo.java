/*
 * Extends the authentication header data of AuthInfo with the fields of one access request:
 * message name, person, token, URL suffix and JSON body. A nested Builder collects both sets of
 * values, and the private constructor copies them in, routing the inherited ones through the
 * parent's setters. setToAccessHead first lets AuthInfo write its headers and then adds the access
 * headers into the same caller-supplied map. The URL and body are only held here for other code to
 * read.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.PdkLog;

import java.util.Map;

public class AccessInfo extends AuthInfo {
    public static final String TAG = "AccessInfo";

    /**
     * Both setToken methods prepend this, so callers pass the bare token; for example
     * setToken("abc") stores "Bearer abc".
     */
    public static final String TOKEN_PREFIX = "Bearer ";

    public String mMessageName;

    /**
     * Sent as a decimal string header and stays 0 unless set.
     */
    public int mPerson = 0;

    public String mToken;

    public String mSuffixUrl;

    public String mJsonBody;

    public String getJsonBody() {
        PdkLog.i(TAG, "getJsonBody");
        return mJsonBody;
    }

    public String getMessageName() {
        PdkLog.i(TAG, "getMessageName");
        return mMessageName;
    }

    public int getPerson() {
        PdkLog.i(TAG, "getPerson");
        return mPerson;
    }

    /**
     * mReceiver is inherited from AuthInfo, where getServiceName and setServiceName reach the same
     * field.
     */
    public String getReceiver() {
        PdkLog.i(TAG, "getReceiver");
        return mReceiver;
    }

    public String getToken() {
        PdkLog.i(TAG, "getToken");
        return mToken;
    }

    public String getUrl() {
        PdkLog.i(TAG, "getUrl");
        return mSuffixUrl;
    }

    public void setBody(String body) {
        PdkLog.i(TAG, "setBody");
        mJsonBody = body;
    }

    @Deprecated
    public void setDeviceType(int deviceType) {
        PdkLog.i(TAG, "setDeviceType");
    }

    public void setMessageName(String messageName) {
        PdkLog.i(TAG, "setMessageName");
        mMessageName = messageName;
    }

    public void setPerson(int person) {
        PdkLog.i(TAG, "setPerson");
        mPerson = person;
    }

    public void setReceiver(String receiver) {
        PdkLog.i(TAG, "setReceiver");
        mReceiver = receiver;
    }

    /**
     * Returns false without adding the access headers in three cases: headMap is null,
     * AuthInfo.setToAuthHead fails (for instance on an empty device id), or the message name,
     * receiver or token is empty. The last check runs after the parent has already filled headMap,
     * so on that failure the map holds the auth headers but none of the access ones.
     */
    public boolean setToAccessHead(Map<String, String> headMap) {
        PdkLog.i(TAG, "setToAccessHead headMap");
        if (headMap == null) {
            PdkLog.e(TAG, "headMap is null");
            return false;
        }
        if (!super.setToAuthHead(headMap)) {
            PdkLog.e(TAG, "setToAuthHead super error headMap");
            return false;
        }
        if (TextUtils.isEmpty(mMessageName) || TextUtils.isEmpty(mReceiver) || TextUtils.isEmpty(mToken)) {
            PdkLog.e(TAG, "params check error");
            return false;
        }
        // These puts follow the parent's putAll of the extension map, so an extension entry named
        // messageName, receiver, person or token is overwritten here. Receiver is written again
        // with the same value the parent used.
        headMap.put("messageName", mMessageName);
        headMap.put("receiver", mReceiver);
        PdkLog.i(TAG, "HttpConfig.ACCESS_RECEIVER");
        // For example, mPerson 3 is sent as "3".
        headMap.put("person", String.valueOf(mPerson));
        headMap.put("token", mToken);
        return true;
    }

    public void setToken(String token) {
        PdkLog.i(TAG, "setToken");
        // An empty token still becomes "Bearer ", which is non-empty and so passes the check in
        // setToAccessHead.
        mToken = TOKEN_PREFIX + token;
    }

    public void setUrl(String url) {
        PdkLog.i(TAG, "setUrl");
        mSuffixUrl = url;
    }

    /**
     * Mirrors the fields and defaults of AuthInfo.Builder and also gathers the access fields. It
     * is a separate class and does not extend the parent builder.
     */
    public static class Builder {
        public String mReceiver;

        public String mDeviceId;

        public String mSender = "pdk";

        public String mLocate = "CN";

        public String mAppVersion = "11-1";

        public String mLanguage;

        public String mAppName;

        public String mDeviceCategory;

        public String mGrsServiceKey;

        public String mAk;

        public String mSk;

        public Map<String, String> mExtensionHeadMap;

        public String mMessageName;

        public int mPerson;

        public String mToken;

        public String mSuffixUrl;

        public AccessInfo build() {
            return new AccessInfo(this);
        }

        public Builder setAk(String ak) {
            PdkLog.i(AccessInfo.TAG, "setAk");
            mAk = ak;
            return this;
        }

        public Builder setAppName(String appName) {
            PdkLog.i(AccessInfo.TAG, "setAppName");
            mAppName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            PdkLog.i(AccessInfo.TAG, "setAppVersion");
            mAppVersion = appVersion;
            return this;
        }

        public Builder setDeviceCategory(String deviceCategory) {
            PdkLog.i(AccessInfo.TAG, "setDeviceCategory");
            mDeviceCategory = deviceCategory;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            PdkLog.i(AccessInfo.TAG, "setDeviceId");
            mDeviceId = deviceId;
            return this;
        }

        public Builder setExtensionHeadMap(Map<String, String> extensionHeadMap) {
            // A null map, or one over HEAD_MAP_SIZE_MAX (100) entries, is ignored and the earlier
            // value kept; a 101-entry map leaves mExtensionHeadMap unchanged.
            if (extensionHeadMap != null && extensionHeadMap.size() <= HEAD_MAP_SIZE_MAX) {
                mExtensionHeadMap = extensionHeadMap;
            }
            return this;
        }

        public Builder setGrsServiceKey(String grsKey) {
            PdkLog.i(AccessInfo.TAG, "setGrsServiceKey");
            mGrsServiceKey = grsKey;
            return this;
        }

        public Builder setLanguage(String language) {
            PdkLog.i(AccessInfo.TAG, "setLanguage");
            mLanguage = language;
            return this;
        }

        public Builder setLocate(String locate) {
            PdkLog.i(AccessInfo.TAG, "setLocate");
            mLocate = locate;
            return this;
        }

        public Builder setMessageName(String messageName) {
            mMessageName = messageName;
            return this;
        }

        public Builder setPerson(int person) {
            mPerson = person;
            return this;
        }

        public Builder setReceiver(String receiver) {
            mReceiver = receiver;
            return this;
        }

        public Builder setSender(String sender) {
            PdkLog.i(AccessInfo.TAG, "setSender");
            mSender = sender;
            return this;
        }

        public Builder setSk(String sk) {
            PdkLog.i(AccessInfo.TAG, "setSk");
            mSk = sk;
            return this;
        }

        public Builder setToken(String token) {
            // The prefix is added here, so the constructor copies mToken as it is and applies no
            // second prefix.
            mToken = AccessInfo.TOKEN_PREFIX + token;
            return this;
        }

        public Builder setUrl(String suffixUrl) {
            mSuffixUrl = suffixUrl;
            return this;
        }
    }

    /**
     * The implicit super call runs AuthInfo's no-arg constructor first, so its field defaults are
     * in place, and a null builder returns leaving them. The inherited values then go through
     * AuthInfo's setters, so a null sender, locate or version from the builder replaces the
     * default and is later skipped by setToAuthHead.
     */
    private AccessInfo(Builder builder) {
        if (builder == null) {
            return;
        }
        mReceiver = builder.mReceiver;
        setDeviceId(builder.mDeviceId);
        setSender(builder.mSender);
        setLocate(builder.mLocate);
        setLanguage(builder.mLanguage);
        PdkLog.i(TAG, "mLanguage");
        setAppVersion(builder.mAppVersion);
        setLanguage(builder.mLanguage);
        setAppName(builder.mAppName);
        setDeviceCategory(builder.mDeviceCategory);
        setGrsServiceKey(builder.mGrsServiceKey);
        setAk(builder.mAk);
        setSk(builder.mSk);
        PdkLog.i(TAG, "mSk");
        // The parent setter repeats the null and size check that the builder already applied.
        setExtensionHeadMap(builder.mExtensionHeadMap);
        // The access fields are assigned directly; mToken already carries the Bearer prefix from
        // Builder.setToken.
        mMessageName = builder.mMessageName;
        mPerson = builder.mPerson;
        mToken = builder.mToken;
        mSuffixUrl = builder.mSuffixUrl;
    }
}
