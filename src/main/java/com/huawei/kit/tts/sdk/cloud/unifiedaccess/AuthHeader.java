package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.content.Context;

import com.huawei.kit.tts.sdk.TTSCloudManager;
import com.huawei.kit.tts.utils.AppUtil;
import com.huawei.kit.tts.utils.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 *  Unified authentication header format class
 *
 */
public class AuthHeader {
    public static final String TAG = "AuthHeader";

    public Context mContext = null;
    public String mMessageName = "generateToken"; // Authentication service interface
    public String mSender = "APP"; // Message sending end
    public String mReceiver; // Message receiving end
    public String mDeviceId; // Equipment information

    public String mSessionId = UUID.randomUUID().toString(); // Status data set
    public String mInteractionId = "1";

    public String mLocate = "CN"; // User location
    public String mAppVersion = "";
    public String mContentType = "multipart/form-data; boundary=hivoice-boundary";

    public String mAppName = "com.huawei.hiai";

    public String mDeviceCategory = "phone";

    /**
     * Set the context
     *
     * @param context context
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * get the context
     *
     * @return context
     */
    public Context getContext() {
        // A null context is logged but still returned, so callers must handle null.
        if (mContext == null) {
            TLog.logError(TAG, "context is null");
        }
        return mContext;
    }

    /**
     * get app version
     *
     * @return app version
     */
    public String getAppVersion() {
        // Version code of the package named by getAppName, looked up through the context and
        // returned as a decimal string.
        return Integer.toString(AppUtil.getVersionCode(getContext(), getAppName()));
    }

    /**
     * Set the receiver
     *
     * @param receiver receiver
     */
    public void setReceiver(String receiver) {
        this.mReceiver = receiver;
    }

    /**
     * get the receiver
     *
     * @return receiver
     */
    public String getReceiver() {
        return mReceiver;
    }

    /**
     * Set the deviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * get the deviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return mDeviceId;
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

    /**
     * Set the sessionID
     */
    public void setSessionId() {
        // Replaces the session ID with a fresh UUID. Without this call, the ID created at
        // construction is reused for every request.
        this.mSessionId = UUID.randomUUID().toString();
    }

    /**
     * Convert the object to map
     *
     * @return object map
     */
    public Map<String, String> toMap() {
        // Receiver and device ID are put even when null. "appVersion" is put twice with the same
        // shared value, and the later put wins. deviceCategory defaults to "phone", so it is
        // present unless set to null.
        Map<String, String> mapRet = new HashMap<>();
        mapRet.put("messageName", mMessageName);
        mapRet.put("sender", mSender);
        mapRet.put("receiver", mReceiver);
        mapRet.put("deviceId", mDeviceId);
        mapRet.put("sessionId", mSessionId);
        mapRet.put("interactionId", mInteractionId);
        mapRet.put("locate", mLocate);
        mapRet.put("appVersion", TTSCloudManager.mAppVersion);
        mapRet.put("content-type", mContentType);
        mapRet.put("appName", mAppName);
        mapRet.put("appVersion", TTSCloudManager.mAppVersion);

        // Optional parameter
        if (null != mDeviceCategory) {
            mapRet.put("deviceCategory", mDeviceCategory);
        }
        return mapRet;
    }

    @Override
    public String toString() {
        // Prints only the session ID and app name, leaving device and receiver fields out of logs.
        return "AuthHeader{" + "mSessionId='" + mSessionId + "'" + ", mAppName= " + mAppName + "}";
    }
}
