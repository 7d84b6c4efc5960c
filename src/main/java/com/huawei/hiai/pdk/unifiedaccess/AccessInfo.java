package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.Map;

/**
 * Unified access server request param data
 *
 */

public class AccessInfo extends AuthInfo {
    public static final String TAG = "AccessInfo";
    /**
     * Both setToken methods prepend this prefix, so callers pass the bare token. Setting "abc"
     * stores "Bearer abc", and setting it again replaces the whole value rather than stacking
     * prefixes.
     */
    public static final String TOKEN_PREFIX = "Bearer ";

    // body of post
    public String mJsonBody;

    // server interface params messageName
    public String mMessageName;

    // server interface params person
    public int mPerson;

    // server interface params token
    public String mToken;

    // suffix interface url
    public String mSuffixUrl;

    /**
     * Return the body of post
     *
     * @return the body of post
     */
    public String getJsonBody() {
        return mJsonBody;
    }


    /**
     * Return the messageName of access headmap
     *
     * @return the messageName of access headmap
     */
    public String getMessageName() {
        return mMessageName;
    }

    /**
     * Return the person of access headmap
     *
     * @return the person of access headmap
     */
    public int getPerson() {
        return mPerson;
    }

    /**
     * Return the receiver of access headmap
     *
     * @return the receiver of access headmap
     */
    public String getReceiver() {
        // Reads the same field that AuthInfo exposes as the service name, so setReceiver and
        // setServiceName overwrite each other.
        return mReceiver;
    }

    /**
     * set the body of post
     *
     * @param json json params
     */
    public void setBody(String json) {
        mJsonBody = json;
    }

    /**
     * Return token of headmap of access
     *
     * @return token of headmap
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Return suffix line of url of access headmap
     *
     * @return suffix line of url of access headmap
     */
    public String getUrl() {
        return mSuffixUrl;
    }

    /**
     * set messageName of param of head map
     *
     * @param name messageName name
     */
    public void setMessageName(String name) {
        mMessageName = name;
    }

    /**
     * Set the value of param person
     *
     * @param person person value
     */
    public void setPerson(int person) {
        mPerson = person;
    }

    /**
     * Set the value of param receiver
     *
     * @param receiver receiver value
     */
    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    /**
     * Set the value of param to access head map
     *
     * @param headMap access head map
     */

    public boolean setToAccessHead(Map<String, String> headMap) {
        // Returns false on a null map, a failed parent step (empty device id) or an empty message
        // name, receiver or token. If the parent step succeeded, its entries stay in the map even
        // when this method then returns false.
        HiAILog.i(TAG, "setToAccessHead");
        if (headMap == null) {
            HiAILog.e(TAG, "headMap is null");
            return false;
        }
        // The parent runs first so that the keys written below come after any extension head map
        // entries and win over them when names match. The receiver written here is the same value
        // the parent already put.
        if (!super.setToAuthHead(headMap)) {
            HiAILog.e(TAG, "super error");
            return false;
        }

        // A token set through either setToken always carries the prefix and is never empty. For a
        // token, this check only rejects one that was never set.
        if (TextUtils.isEmpty(mMessageName) || TextUtils.isEmpty(mReceiver) || TextUtils.isEmpty(mToken)) {
            HiAILog.e(TAG, "params check error");
            return false;
        }

        headMap.put(HttpConfig.ACCESS_MESSAGENAME, mMessageName);
        headMap.put(HttpConfig.ACCESS_RECEIVER, mReceiver);
        // Person is an int and is always written, as a decimal string. When never set it is "0".
        headMap.put(HttpConfig.ACCESS_PERSON, String.valueOf(mPerson));
        headMap.put(HttpConfig.ACCESS_TOKEN, mToken);
        return true;
    }

    /**
     * Set the param of token
     *
     * @param token token value
     */
    public void setToken(String token) {
        // For example, setToken("abc") stores "Bearer abc".
        mToken = TOKEN_PREFIX + token;
    }

    /**
     * set the url of suffix
     *
     * @param s suffix value
     */
    public void setUrl(String s) {
        mSuffixUrl = s;
    }

    /**
     * Passing no builder leaves the AuthInfo field defaults in place: sender "pdk", locate "CN"
     * and app version "11-1". All other fields stay null.
     */
    public AccessInfo() {
        this(null);
    }

    /**
     * Reached only through the no-arg constructor or AccessInfo.Builder.build(). Builder here is
     * AccessInfo.Builder, which hides AuthInfo.Builder. The extension map goes through the
     * AuthInfo setter, so a null map or one with more than HEAD_MAP_SIZE_MAX entries leaves the
     * field null.
     */
    private AccessInfo(Builder builder) {
        if (builder != null) {
            mReceiver = builder.mReceiver;
            setDeviceId(builder.mDeviceId);
            setSender(builder.mSender);
            setLocate(builder.mLocate);
            setLanguage(builder.mLanguage);
            setAppVersion(builder.mAppVersion);
            setLanguage(builder.mLanguage);
            setAppName(builder.mAppName);
            setDeviceCategory(builder.mDeviceCategory);
            setGrsServiceKey(builder.mGrsServiceKey);
            setAk(builder.mAk);
            setSk(builder.mSk);
            setExtensionHeadMap(builder.mExtensionHeadMap);
            mMessageName = builder.mMessageName;
            mPerson = builder.mPerson;
            // The builder token already carries TOKEN_PREFIX, so it is copied directly and not
            // passed through setToken again.
            mToken = builder.mToken;
            mSuffixUrl = builder.mSuffixUrl;
        }
    }

    /**
     * No-op kept for callers; the value is discarded and no header is written for it.
     */
    @Deprecated
    public void setDeviceType(int type) {
    }

    /**
     * Starts from the same defaults as AuthInfo. It also carries the access-only values: receiver,
     * message name, person, token and URL suffix.
     */
    public static class Builder {
        public String mSender;
        public String mLocate;
        public String mAppVersion;
        public String mLanguage;
        public String mAppName;
        public String mDeviceCategory;
        public String mGrsServiceKey;
        public String mAk;
        public String mSk;
        public String mDeviceId;
        public String mMessageName;
        public String mReceiver;
        public int mPerson;
        public String mToken;
        public Map<String, String> mExtensionHeadMap;
        public String mSuffixUrl;

        public Builder() {
            mSender = DEFAULT_SENDER;
            mLocate = DEFAULT_LOCATE;
            mAppVersion = DEFAULT_APP_VERSION;
        }

        public AccessInfo build() {
            return new AccessInfo(this);
        }

        /**
         * set ak for auth
         *
         * @param ak ak
         */
        public Builder setAk(String ak) {
            mAk = ak;
            return this;
        }

        /**
         * set app name for head
         *
         * @param name app name
         */
        public Builder setAppName(String name) {
            mAppName = name;
            return this;
        }

        /**
         * set app version for head
         *
         * @param version app version
         */
        public Builder setAppVersion(String version) {
            mAppVersion = version;
            return this;
        }

        /**
         * set device category for head
         *
         * @param category device category
         */
        public Builder setDeviceCategory(String category) {
            mDeviceCategory = category;
            return this;
        }

        /**
         * set device id for head
         *
         * @param id device id
         */
        public Builder setDeviceId(String id) {
            mDeviceId = id;
            return this;
        }

        /**
         * set extension head map
         *
         * @param headMap extension head map
         * @return this builder
         */
        public Builder setExtensionHeadMap(Map<String, String> headMap) {
            // A null map, or one over HEAD_MAP_SIZE_MAX (100) entries, is ignored and the previous
            // map is kept. The map is stored by reference, not copied.
            if (headMap != null && headMap.size() <= HEAD_MAP_SIZE_MAX) {
                mExtensionHeadMap = headMap;
            }
            return this;
        }

        /**
         * set grs service key for head
         *
         * @param key grs service key
         */
        public Builder setGrsServiceKey(String key) {
            mGrsServiceKey = key;
            return this;
        }

        /**
         * set language for head
         *
         * @param language language string
         */
        public Builder setLanguage(String language) {
            mLanguage = language;
            return this;
        }

        /**
         * set locate for head
         *
         * @param locate locate string
         */
        public Builder setLocate(String locate) {
            mLocate = locate;
            return this;
        }

        /**
         * set messageName for head
         *
         * @param messageName message name
         */
        public Builder setMessageName(String messageName) {
            mMessageName = messageName;
            return this;
        }

        /**
         * set person for head
         *
         * @param person person
         */
        public Builder setPerson(int person) {
            mPerson = person;
            return this;
        }

        /**
         * set receiver for head
         *
         * @param receiver receiver
         */
        public Builder setReceiver(String receiver) {
            mReceiver = receiver;
            return this;
        }

        /**
         * set sender for head
         *
         * @param sender sender string
         */
        public Builder setSender(String sender) {
            mSender = sender;
            return this;
        }

        /**
         * set sk for auth
         *
         * @param sk sk value
         */
        public Builder setSk(String sk) {
            mSk = sk;
            return this;
        }

        /**
         * set token for access head
         *
         * @param token token value
         * @return this builder
         */
        public Builder setToken(String token) {
            // Same prefixing as AccessInfo.setToken: "abc" becomes "Bearer abc".
            mToken = TOKEN_PREFIX + token;
            return this;
        }

        /**
         * set url for access head
         *
         * @param url suffix line
         * @return this builder
         */
        public Builder setUrl(String url) {
            mSuffixUrl = url;
            return this;
        }
    }
}
