/*
 * Holds device and client identity values and writes them as header entries into a caller's map.
 * Values arrive either through the public setters on an instance made by the no-arg constructor,
 * or through the nested Builder, whose build copies every field into a new instance. setToAuthHead
 * is the output path. It requires a device id, adds each other field only when it is non-null, and
 * lets the extension map override any key it names. AccessInfo extends this class and calls
 * setToAuthHead before adding its own headers.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.PdkLog;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;

import java.util.Map;

public class AuthInfo {
    public static class Builder {
        public String mReceiver;

        public String mDeviceId;

        /**
         * These builder defaults repeat the literal values of DEFAULT_SENDER, DEFAULT_LOCATE and
         * DEFAULT_APP_VERSION rather than referring to those constants, so changing one does not
         * change the other.
         */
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

        public Builder() {
            PdkLog.e(AuthInfo.TAG, "Builder");
        }

        public AuthInfo build() {
            return new AuthInfo(this);
        }

        public Builder setAk(String ak) {
            mAk = ak;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public Builder setDeviceCategory(String deviceCategory) {
            mDeviceCategory = deviceCategory;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder setExtensionHeadMap(Map<String, String> extensionHeadMap) {
            // Same rule as the instance setter: a null map or one over 100 entries is dropped
            // without notice, and the previous map is kept.
            if (extensionHeadMap != null && extensionHeadMap.size() <= HEAD_MAP_SIZE_MAX) {
                mExtensionHeadMap = extensionHeadMap;
            }
            return this;
        }

        public Builder setGrsServiceKey(String grsKey) {
            mGrsServiceKey = grsKey;
            return this;
        }

        public Builder setLanguage(String language) {
            PdkLog.e(AuthInfo.TAG, "setLanguage language");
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

    public static final String TAG = "AuthInfo";

    public static final String DEFAULT_SENDER = "pdk";

    public static final String DEFAULT_LOCATE = "CN";

    public static final String DEFAULT_APP_VERSION = "11-1";

    /**
     * Upper bound on the extension header entries that every setExtensionHeadMap accepts; a map
     * with exactly 100 entries is accepted, but one with 101 is not.
     */
    public static final int HEAD_MAP_SIZE_MAX = 100;

    /**
     * Sent as the receiver header; getServiceName and setServiceName read and write this same
     * field.
     */
    public String mReceiver;

    public String mSender = DEFAULT_SENDER;

    public String mLocate = DEFAULT_LOCATE;

    public String mAppVersion = DEFAULT_APP_VERSION;

    public String mDeviceId;
    public String mLanguage;
    public String mAppName;
    public String mDeviceCategory;
    public String mGrsServiceKey;
    public String mAk;
    public String mSk;
    /**
     * Stored by reference, so later changes the caller makes to the map appear in the headers that
     * setToAuthHead writes.
     */
    public Map<String, String> mExtensionHeadMap;

    /**
     * Leaves the sender, locate and app version defaults in place and all other fields null.
     */
    public AuthInfo() {
    }

    /**
     * Only mDeviceId, mSk and mAk must be non-empty, and TextUtils.isEmpty treats null and ""
     * alike. The receiver and the other fields are not checked here.
     */
    public boolean checkParaIsValid() {
        return !TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mSk) && !TextUtils.isEmpty(mAk);
    }

    public String getAk() {
        return mAk;
    }

    public String getAppName() {
        PdkLog.i(TAG, "getAppName");
        return mAppName;
    }

    public String getAppVersion() {
        PdkLog.i(TAG, "getAppVersion");
        return mAppVersion;
    }

    public String getDeviceCategory() {
        PdkLog.i(TAG, "getDeviceCategory");
        return mDeviceCategory;
    }

    public String getDeviceId() {
        PdkLog.i(TAG, "getDeviceId");
        return mDeviceId;
    }

    public Map<String, String> getExtensionHeadMap() {
        PdkLog.i(TAG, "getExtensionHeadMap");
        return mExtensionHeadMap;
    }

    public String getGrsServiceKey() {
        // Falls back to the default GRS key for the product type when none was set
        if (TextUtils.isEmpty(mGrsServiceKey)) {
            PdkLog.i(TAG, "mGrsServiceKey");
            // The chosen default is stored in mGrsServiceKey, so the product check runs only on
            // the first call made while the key is empty. An empty string set earlier is replaced
            // the same way.
            if (ProductTypeUtil.isHomeVision()) {
                mGrsServiceKey = "ROOTMASTERTV";
            } else {
                mGrsServiceKey = "ROOT";
            }
        }
        return mGrsServiceKey;
    }

    public String getLanguage() {
        PdkLog.i(TAG, "getLanguage");
        return mLanguage;
    }

    public String getLocate() {
        PdkLog.i(TAG, "getLocate");
        return mLocate;
    }

    public String getSender() {
        PdkLog.i(TAG, "getSender");
        return mSender;
    }

    public String getServiceName() {
        return mReceiver;
    }

    public String getSk() {
        return mSk;
    }

    public void setAk(String ak) {
        mAk = ak;
    }

    public void setAppName(String appName) {
        PdkLog.i(TAG, "setAppName");
        mAppName = appName;
    }

    public void setAppVersion(String appVersion) {
        PdkLog.i(TAG, "setAppVersion");
        mAppVersion = appVersion;
    }

    public void setDeviceCategory(String deviceCategory) {
        PdkLog.i(TAG, "setDeviceCategory");
        mDeviceCategory = deviceCategory;
    }

    public void setDeviceId(String deviceId) {
        PdkLog.i(TAG, "setDeviceId");
        mDeviceId = deviceId;
    }

    public void setExtensionHeadMap(Map<String, String> extensionHeadMap) {
        // A null map, or one over HEAD_MAP_SIZE_MAX entries, is ignored, so this setter cannot
        // clear an existing map.
        if (extensionHeadMap != null && extensionHeadMap.size() <= HEAD_MAP_SIZE_MAX) {
            PdkLog.i(TAG, "mExtensionHeadMap");
            mExtensionHeadMap = extensionHeadMap;
        }
    }

    public void setGrsServiceKey(String grsKey) {
        PdkLog.i(TAG, "setGrsServiceKey");
        mGrsServiceKey = grsKey;
    }

    public void setLanguage(String language) {
        PdkLog.i(TAG, "setLanguage");
        mLanguage = language;
    }

    public void setLocate(String locate) {
        PdkLog.i(TAG, "setLocate");
        mLocate = locate;
    }

    public void setSender(String sender) {
        PdkLog.i(TAG, "setSender");
        mSender = sender;
    }

    public void setServiceName(String serviceName) {
        mReceiver = serviceName;
    }

    public void setSk(String sk) {
        mSk = sk;
    }

    /**
     * Returns false and writes nothing when headMap is null or mDeviceId is empty; otherwise it
     * returns true.
     */
    public boolean setToAuthHead(Map<String, String> headMap) {
        if (headMap == null) {
            PdkLog.i(TAG, "headMap is null");
            return false;
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            PdkLog.i(TAG, "device error");
            return false;
        }
        headMap.put("deviceId", mDeviceId);
        // Optional fields are tested only for null, not for emptiness, so a language set with
        // setLanguage("") is still sent as an empty header value.
        if (mSender != null) {
            PdkLog.i(TAG, "HttpConfig.ACCESS_SENDER");
            headMap.put("sender", mSender);
        }
        if (mReceiver != null) {
            PdkLog.i(TAG, "HttpConfig.ACCESS_RECEIVER");
            headMap.put("receiver", mReceiver);
        }
        if (mLocate != null) {
            PdkLog.i(TAG, "HttpConfig.ACCESS_LOCATE");
            headMap.put("locate", mLocate);
        }
        if (mAppVersion != null) {
            PdkLog.i(TAG, "HttpConfig.AUTH_APP_VERSION");
            headMap.put("appVersion", mAppVersion);
        }
        if (mLanguage != null) {
            headMap.put("language", mLanguage);
        }
        if (mAppName != null) {
            PdkLog.i(TAG, "HttpConfig.ACCESS_APP_NAME");
            headMap.put("appName", mAppName);
        }
        if (mDeviceCategory != null) {
            PdkLog.i(TAG, "HttpConfig.ACCESS_DEVICE_CATEGORY");
            headMap.put("deviceCategory", mDeviceCategory);
        }
        // putAll comes last, so an extension entry overrides any standard header with the same
        // key; for example, an extension entry "sender" -> "x" replaces the default "pdk".
        if (mExtensionHeadMap != null && !mExtensionHeadMap.isEmpty()) {
            PdkLog.i(TAG, "mExtensionHeadMap");
            headMap.putAll(mExtensionHeadMap);
        }
        return true;
    }

    /**
     * Copies every builder field as it is, with no size check on the extension map beyond the one
     * in Builder.setExtensionHeadMap; a null builder leaves the field defaults.
     */
    private AuthInfo(Builder builder) {
        if (builder == null) {
            return;
        }
        mReceiver = builder.mReceiver;
        mDeviceId = builder.mDeviceId;
        mSender = builder.mSender;
        mLocate = builder.mLocate;
        mAppVersion = builder.mAppVersion;
        mLanguage = builder.mLanguage;
        mAppName = builder.mAppName;
        mDeviceCategory = builder.mDeviceCategory;
        mGrsServiceKey = builder.mGrsServiceKey;
        mAk = builder.mAk;
        mSk = builder.mSk;
        mExtensionHeadMap = builder.mExtensionHeadMap;
    }
}
