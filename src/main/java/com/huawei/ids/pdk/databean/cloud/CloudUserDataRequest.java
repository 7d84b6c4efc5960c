/*
 * Holds one user-data upload, made of a uid, a request id, a calling uid, a data type, a data
 * version, a string value and a list of key and value pairs written under the keys field. Pairs
 * can be added one at a time with appendKeyAndValue, which creates the list on first use, or a
 * whole list can be set with setKeys.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.databean.cloud.common.KeyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class supporting the method of uploading user data.
 */
public class CloudUserDataRequest {
    /**
     * keys list max size
     */
    public static final int KEY_LIST_SIZE_MAX = 6;
    @SerializedName("uid")
    public String mUid;
    @SerializedName("requestId")
    public String mRequestId;
    @SerializedName("callingUid")
    public String mCallingUid;
    @SerializedName("dataType")
    public String mDataType;
    @SerializedName("dataVersion")
    public String mDataVersion;
    @SerializedName("keys")
    public List<KeyInfo> mKeys;
    @SerializedName("dataValue")
    public String mDataValue;

    /**
     * append key and value
     * @param key key
     * @param value value
     */
    public void appendKeyAndValue(String key, String value) {
        // Creates the list lazily, so a request that never gets a pair keeps mKeys null. The size
        // of 6 is only the starting capacity, and a seventh pair still gets added as the list
        // grows.
        if (mKeys == null) {
            mKeys = new ArrayList<>(KEY_LIST_SIZE_MAX);
        }
        KeyInfo keyInfo = new KeyInfo(key, value);
        // Pairs are appended in call order with no check for duplicate keys, so adding the same
        // key twice stores two separate entries.
        mKeys.add(keyInfo);
    }

    public String getCallingUid() {
        return mCallingUid;
    }

    public String getDataType() {
        return mDataType;
    }

    public String getDataValue() {
        return mDataValue;
    }

    public String getDataVersion() {
        return mDataVersion;
    }

    public List<KeyInfo> getKeys() {
        return mKeys;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getUid() {
        return mUid;
    }

    public void setCallingUid(String callingUid) {
        this.mCallingUid = callingUid;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public void setDataValue(String dataValue) {
        this.mDataValue = dataValue;
    }

    public void setDataVersion(String dataVersion) {
        this.mDataVersion = dataVersion;
    }

    public void setKeys(List<KeyInfo> keys) {
        // Replaces the whole list by reference, and any later appendKeyAndValue call adds to the
        // list passed in here.
        this.mKeys = keys;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }
}
