/*
 * Holds the fields of a contacts request as plain strings, with Gson mapping each public field to
 * the JSON key named in its SerializedName annotation rather than to the field name. Callers fill
 * it through the setters, or the public fields directly, before it is serialized.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * Contacts request class to be sent to the cloud.
 */
public class CloudContactsRequest {
    @SerializedName("requestId")
    public String mRequestId;
    @SerializedName("callingUid")
    public String mCallingUid;
    @SerializedName("uid")
    public String mUid;
    @SerializedName("ownerId")
    public String mOwnerId;
    /**
     * The contacts travel as a single string value, not as a JSON array, so any structure inside
     * it is whatever the caller already put into the string.
     */
    @SerializedName("contacts")
    public String mContacts;
    @SerializedName("extension")
    public String mExtension;

    public String getCallingUid() {
        return mCallingUid;
    }

    public String getContacts() {
        return mContacts;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getUid() {
        return mUid;
    }

    public void setCallingUid(String value) {
        this.mCallingUid = value;
    }

    public void setContacts(String value) {
        this.mContacts = value;
    }

    public void setExtension(String value) {
        this.mExtension = value;
    }

    public void setOwnerId(String value) {
        this.mOwnerId = value;
    }

    public void setRequestId(String value) {
        this.mRequestId = value;
    }

    public void setUid(String value) {
        this.mUid = value;
    }
}
