/*
 * Builds the header fields for a unified-access request. Defaults are set at construction,
 * setAccessHeaderParameter copies values from an AccessInfo, and toMap turns the fields into a
 * string map. Each instance draws its own random session and message IDs, so a new header means
 * new IDs. setToken appends rather than replaces, so the number of times the header is filled
 * matters.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.kit.tts.sdk.TTSCloudManager;
import com.huawei.kit.tts.utils.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * NLU request header
 *
 */
public class AccessHeader {
    public static final String TAG = AccessHeader.class.getSimpleName();

    // Message class member
    public String mMessageName;
    public String mSender = "APP";
    public String mReceiver;

    // Device information
    public String mDeviceId = "demo";
    public String mDeviceModel = "deviceModel";
    /**
     * Integer rather than int, so toMap can leave deviceType out while it is null; the same holds
     * for mPerson.
     */
    public Integer mDeviceType;
    public String mDeviceCategory;

    // Application information
    public String mAppName;
    public String mEmuiVersion = "11-0";

    // Status data class
    public String mToken = "Bearer ";
    /**
     * Random UUIDs drawn once per instance; nothing here regenerates them.
     */
    public String mSessionId = UUID.randomUUID().toString();
    public String mInteractionId = "1";
    public String mMessageId = UUID.randomUUID().toString();
    public Integer mPerson;
    public String mLanguage;
    public String mLocate = "CN"; // User location
    public String mAppVersion = "10-0";

    public String mContentType = "multipart/form-data; boundary=hivoice-boundary";

    public void setMessageName(String messageName) {
        this.mMessageName = messageName;
    }

    public String getMessageName() {
        return mMessageName;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    public void setReceiver(String receiver) {
        this.mReceiver = receiver;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.mDeviceModel = deviceModel;
    }

    /**
     * Appends to the current value instead of replacing it: from the default, setToken("abc")
     * gives "Bearer abc", and a second setToken("def") would give "Bearer abcdef".
     */
    public void setToken(String token) {
        mToken = mToken + token;
    }

    public String getToken() {
        return mToken;
    }


    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public void setPerson(int person) {
        this.mPerson = person;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.mDeviceCategory = deviceCategory;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAccessHeaderParameter(AccessInfo accessInfo) {
        // A null AccessInfo is logged and ignored, leaving every field at its default.
        if (accessInfo == null) {
            TLog.logError(TAG, "AccessInfo invalid");
            return;
        }
        // Required values are copied even when null; AccessInfo.checkRequiredParameter is where
        // they are checked. Device type and person come from int getters, so they become 0 rather
        // than staying null.
        setReceiver(accessInfo.getReceiver());
        setMessageName(accessInfo.getMessageName());
        setDeviceId(accessInfo.getDeviceId());
        setDeviceType(accessInfo.getDeviceType());
        setLanguage(accessInfo.getLanguage());
        setPerson(accessInfo.getPerson());
        setToken(accessInfo.getToken());

        // Optional parameters
        if (!TextUtils.isEmpty(accessInfo.getDeviceCategory())) {
            setDeviceCategory(accessInfo.getDeviceCategory());
            Log.i(TAG, "setDeviceCategory: accessInfo.getDeviceCategory() =" + accessInfo.getDeviceCategory());
        }
        // Optional values override the defaults only when non-empty, so an empty sender keeps
        // "APP".
        if (!TextUtils.isEmpty(accessInfo.getSender())) {
            setSender(accessInfo.getSender());
        }
        // The device model always changes here: the caller's value if non-empty, otherwise the
        // platform's Build.MODEL, so the "deviceModel" placeholder survives only if this method is
        // never called.
        if (!TextUtils.isEmpty(accessInfo.getDeviceModel())) {
            setDeviceModel(accessInfo.getDeviceModel());
            Log.i(TAG, "setDeviceModel: accessInfo.getDeviceModel() =" + accessInfo.getDeviceModel());
        } else {
            setDeviceModel(Build.MODEL);
            Log.i(TAG, "setDeviceModel: android.os.Build.MODEL =" + Build.MODEL);
        }
        if (!TextUtils.isEmpty(accessInfo.getAppName())) {
            setAppName(accessInfo.getAppName());
        }
    }

    /**
     * Convert the object to map
     *
     * @return middle mapping
     */
    public Map<String, String> toMap() {
        // A HashMap, so key order is not kept. The first fourteen entries are always present,
        // possibly with null values; a header never filled still maps receiver to null.
        Map<String, String> mapRet = new HashMap<>();
        mapRet.put("messageName", mMessageName);
        mapRet.put("sender", mSender);
        mapRet.put("receiver", mReceiver);
        mapRet.put("deviceId", mDeviceId);
        mapRet.put("deviceModel", mDeviceModel);
        mapRet.put("token", mToken);
        mapRet.put("sessionId", mSessionId);
        mapRet.put("interactionId", mInteractionId);
        mapRet.put("messageId", mMessageId);
        mapRet.put("locate", mLocate);
        // Two version keys: "app-version" takes this header's mAppVersion, while "appVersion"
        // takes the static TTSCloudManager.mAppVersion.
        mapRet.put("app-version", mAppVersion);
        mapRet.put("appVersion", TTSCloudManager.mAppVersion);
        mapRet.put("EMUI-version", mEmuiVersion);
        mapRet.put("content-type", mContentType);

        // Optional parameters
        if (null != mDeviceCategory) {
            // This and the four checks below add optional entries only when non-null, so an unset
            // category, app name, device type, language or person is absent from the map rather
            // than mapped to null.
            mapRet.put("deviceCategory", mDeviceCategory);
        }
        if (null != mAppName) {
            mapRet.put("appName", mAppName);
        }
        if (null != mDeviceType) {
            mapRet.put("deviceType", mDeviceType.toString());
        }
        if (null != mLanguage) {
            mapRet.put("language", mLanguage);
        }
        if (null != mPerson) {
            mapRet.put("person", mPerson.toString());
        }
        return mapRet;
    }

    @Override
    public String toString() {
        // Leaves out mToken and mMessageId, and shows TTSCloudManager.mAppVersion rather than this
        // header's mAppVersion.
        return "AccessHeader{" +
                "mMessageName='" + mMessageName + '\'' +
                ", mSender='" + mSender + '\'' +
                ", mReceiver='" + mReceiver + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mDeviceModel='" + mDeviceModel + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", mInteractionId='" + mInteractionId + '\'' +
                ", mLocate='" + mLocate + '\'' +
                ", TSCloudManager.mAppVersion='" + TTSCloudManager.mAppVersion + '\'' +
                ", mEmuiVersion='" + mEmuiVersion + '\'' +
                ", mContentType='" + mContentType + '\'' +
                ", mDeviceType=" + mDeviceType +
                ", mLanguage='" + mLanguage + '\'' +
                ", mPerson=" + mPerson +
                "', deviceCategory=" + mDeviceCategory +
                "', mAppName=" + mAppName +
                '}';
    }
}
