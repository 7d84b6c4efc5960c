package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.utils.HiAILog;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;

import java.util.Map;

/**
 * Unified access server request param data
 *
 */

public class AuthInfo {
    public static final String TAG = "AuthInfo";

    public static final String DEFAULT_SENDER = "pdk";

    public static final String DEFAULT_LOCATE = "CN";

    /**
     * These defaults are applied both by the field initializers and by the Builder constructor.
     * Every construction path starts with them unless a caller overwrites them.
     */
    public static final String DEFAULT_APP_VERSION = "11-1";

    /**
     * Upper bound on extension header entries. A larger map is rejected whole rather than
     * truncated, so 101 entries means none are used.
     */
    public static final int HEAD_MAP_SIZE_MAX = 100;

    public String mAk;

    public String mSk;

    // server interface params sender
    public String mSender = DEFAULT_SENDER;

    // server interface params receiver
    public String mReceiver;

    // server interface params deviceId
    public String mDeviceId;

    // server interface params locate
    public String mLocate = DEFAULT_LOCATE;

    // server interface params appVersion
    public String mAppVersion = DEFAULT_APP_VERSION;

    // server interface params language
    public String mLanguage;

    // server interface params appName
    public String mAppName;

    // server interface params deviceCategory
    public String mDeviceCategory;

    // interface params grs service key
    public String mGrsServiceKey;

    // used to add extra content in network requests' header map
    public Map<String, String> mExtensionHeadMap;

    /**
     * get ak value of unify http
     * @return
     */
    public String getAk() {
        return mAk;
    }

    /**
     * Get the value of app name
     *
     * @return the value of app name
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * Get the value of app version
     *
     * @return the value of app version
     */
    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * Get the value of device category
     *
     * @return the value of device category
     */
    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * Get the value of device id
     *
     * @return the value of device id
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * get extension head map
     *
     * @return extension head map
     */
    public Map<String, String> getExtensionHeadMap() {
        return mExtensionHeadMap;
    }

    /**
     * Get the value of grs service key
     *
     * @return the value of grs service key
     */
    public String getGrsServiceKey() {
        //if there is no grsServiceKey parameter, every caller has a default value as below
        if (TextUtils.isEmpty(mGrsServiceKey)) {
            // The getter fills and caches the default. After the first call the value stays fixed
            // even if isHomeVision would later answer differently. An empty string set through the
            // setter is also replaced.
            mGrsServiceKey = ProductTypeUtil.isHomeVision() ? "ROOTMASTERTV" : "ROOT";
        }
        return mGrsServiceKey;
    }

    /**
     * get language value
     * @return
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * get locate
     * @return
     */
    public String getLocate() {
        return mLocate;
    }

    /**
     * Get the value of sender
     *
     * @return the value of sender
     */
    public String getSender() {
        return mSender;
    }

    /**
     * Get the value of service name
     *
     * @return the value of service name
     */
    public String getServiceName() {
        // Service name and receiver are the same field.
        return mReceiver;
    }

    /**
     * get sk value of unify http
     * @return
     */
    public String getSk() {
        return mSk;
    }

    /**
     * set ak of auth info
     * @param ak
     */
    public void setAk(String ak) {
        mAk = ak;
    }

    /**
     * Set the value of app name
     *
     * @param name app name
     */
    public void setAppName(String name) {
        mAppName = name;
    }

    /**
     * Set the value of app version
     *
     * @param appVersion app version
     */
    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    /**
     * Set the value of device category
     *
     * @param category deviceCategory
     */
    public void setDeviceCategory(String category) {
        mDeviceCategory = category;
    }

    /**
     * Set the value of device id
     *
     * @param id device id
     */
    public void setDeviceId(String id) {
        mDeviceId = id;
    }

    /**
     * set extension head map
     *
     * @param headMap extension head map
     */
    public void setExtensionHeadMap(Map<String, String> headMap) {
        // limit the max size of head map
        if (headMap != null && headMap.size() <= HEAD_MAP_SIZE_MAX) {
            // A null or oversized map leaves the previous map in place rather than clearing it.
            // The map is kept by reference, so later changes to the caller's map show up in the
            // headers.
            mExtensionHeadMap = headMap;
        }
    }

    /**
     * Set service key of grs
     *
     * @param service grs service key
     */
    public void setGrsServiceKey(String service) {
        mGrsServiceKey = service;
    }

    /**
     * set language
     * @param language
     */
    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * set location
     * @param locate
     */
    public void setLocate(String locate) {
        mLocate = locate;
    }

    /**
     * Set the value of sender
     *
     * @param sender the value of sender
     */
    public void setSender(String sender) {
        mSender = sender;
    }

    /**
     * Set the value of the service name
     *
     * @param serviceName the value of service name
     */
    public void setServiceName(String serviceName) {
        mReceiver = serviceName;
    }

    /**
     * set sk of auth info
     * @param sk
     */
    public void setSk(String sk) {
        mSk = sk;
    }

    /**
     * Convert auth info to header
     *
     * @param headMap the header to add
     */
    public boolean setToAuthHead(Map<String, String> headMap) {
        if (headMap == null) {
            HiAILog.e(TAG, "headMap is null");
            return false;
        }

        // Device id is the only value this method requires. Ak and sk are not written to the
        // header; checkParaIsValid covers them.
        if (TextUtils.isEmpty(mDeviceId)) {
            HiAILog.e(TAG, "device error");
            return false;
        }

        headMap.put(HttpConfig.ACCESS_DEVICEID, mDeviceId);
        // These checks test for null, not emptiness, so an empty string is still written as an
        // empty header value.
        if (mSender != null) {
            headMap.put(HttpConfig.ACCESS_SENDER, mSender);
        }
        if (mReceiver != null) {
            headMap.put(HttpConfig.ACCESS_RECEIVER, mReceiver);
        }

        if (mLocate != null) {
            headMap.put(HttpConfig.ACCESS_LOCATE, mLocate);
        }
        if (mAppVersion != null) {
            headMap.put(HttpConfig.AUTH_APP_VERSION, mAppVersion);
        }
        if (mLanguage != null) {
            headMap.put(HttpConfig.ACCESS_LANGUAGE, mLanguage);
        }
        if (mAppName != null) {
            headMap.put(HttpConfig.ACCESS_APP_NAME, mAppName);
        }
        if (mDeviceCategory != null) {
            headMap.put(HttpConfig.ACCESS_DEVICE_CATEGORY, mDeviceCategory);
        }
        // add head map sent from caller to server
        if (mExtensionHeadMap != null && !mExtensionHeadMap.isEmpty()) {
            // Added after the built-in keys, so an extension entry named, for example, "sender"
            // replaces the built-in value.
            headMap.putAll(mExtensionHeadMap);
        }
        return true;
    }

    /**
     * Check if param valid
     *
     * @return true if param valid or false
     */
    public boolean checkParaIsValid() {
        // True only when device id, sk and ak are all non-empty.
        return !(TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mSk) || TextUtils.isEmpty(mAk));
    }

    /**
     * Constructor of AuthInfo class
     *
     * @param deviceId device id
     * @param ak ak
     * @param sk sk
     */
    public AuthInfo(String deviceId, String ak, String sk) {
        // Receiver, app name and device category stay null. Sender, locate and app version keep
        // their defaults.
        this(null, deviceId, ak, sk, null, null);
    }

    /**
     * Constructor of AuthInfo class
     *
     * @param serviceName service name
     * @param deviceId device id
     * @param ak ak
     * @param sk sk
     * @param appName app name
     * @param deviceCategory device category
     */
    public AuthInfo(String serviceName, String deviceId, String ak, String sk, String appName, String deviceCategory) {
        mReceiver = serviceName;
        mDeviceId = deviceId;
        mAk = ak;
        mSk = sk;
        mAppName = appName;
        mDeviceCategory = deviceCategory;
    }

    /**
     * Constructor of AuthInfo class
     */
    public AuthInfo() {
        this(null, null, null, null, null, null);
    }

    /**
     * Reached only through Builder.build(). The extension map is assigned directly; the only size
     * limit applied is the one in Builder.setExtensionHeadMap.
     */
    private AuthInfo(Builder builder) {
        if (builder != null) {
            mSender = builder.mSender;
            mLocate = builder.mLocate;
            mAppVersion = builder.mAppVersion;
            mReceiver = builder.mReceiver;
            mDeviceId = builder.mDeviceId;
            mLanguage = builder.mLanguage;
            mAppName = builder.mAppName;
            mDeviceCategory = builder.mDeviceCategory;
            mGrsServiceKey = builder.mGrsServiceKey;
            mAk = builder.mAk;
            mSk = builder.mSk;
            mExtensionHeadMap = builder.mExtensionHeadMap;
        }
    }

    /**
     * Starts from the same defaults as the AuthInfo fields. A null map passed to
     * setExtensionHeadMap keeps the earlier value.
     */
    public static class Builder {
        public String mSender;
        public String mLocate;
        public String mAppVersion;
        public String mReceiver;
        public String mDeviceId;
        public String mLanguage;
        public String mAppName;
        public String mDeviceCategory;
        public String mGrsServiceKey;
        public String mAk;
        public String mSk;
        public Map<String, String> mExtensionHeadMap;

        public AuthInfo build() {
            return new AuthInfo(this);
        }

        public Builder() {
            mSender = DEFAULT_SENDER;
            mLocate = DEFAULT_LOCATE;
            mAppVersion = DEFAULT_APP_VERSION;
        }

        public Builder setAk(String ak) {
            mAk = ak;
            return this;
        }

        public Builder setAppName(String name) {
            this.mAppName = name;
            return this;
        }

        public Builder setAppVersion(String version) {
            mAppVersion = version;
            return this;
        }

        public Builder setDeviceCategory(String category) {
            mDeviceCategory = category;
            return this;
        }

        public Builder setDeviceId(String id) {
            mDeviceId = id;
            return this;
        }

        public Builder setExtensionHeadMap(Map<String, String> headMap) {
            if (headMap != null && headMap.size() <= HEAD_MAP_SIZE_MAX) {
                mExtensionHeadMap = headMap;
            }
            return this;
        }

        public Builder setGrsServiceKey(String key) {
            mGrsServiceKey = key;
            return this;
        }

        public Builder setLanguage(String language) {
            mLanguage = language;
            return this;
        }

        public Builder setLocate(String locate) {
            mLocate = locate;
            return this;
        }

        public Builder setSender(String sender) {
            mSender = sender;
            return this;
        }

        public Builder setSk(String sk) {
            mSk = sk;
            return this;
        }
    }
}
