/*
 * Holds one contact payload with its owner id, uid, calling uid, request id and extension, and
 * turns it into a JSON request body through the ICloudDataInfo methods. Instances come only from
 * Builder, because the constructor is private and copies the builder's fields; the public setters
 * can still change them afterwards. buildRequestBody runs isDataInfoValid first, then transferInfo
 * copies the fields into a CloudContactsRequest, which Gson serialises. The request id is created
 * lazily inside transferInfo and stored on the instance, so getRequestId and logRequestInfo show a
 * generated id only after a body has been built.
 */
package com.huawei.ids.pdk.databean.outer;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.ids.pdk.databean.cloud.CloudContactsRequest;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.UUID;

/**
 * Contacts info bean
 *
 */
public class ContactsInfo implements ICloudDataInfo {
    /**
     * CONTACT
     */
    public static final String CONTACT = "Contact";

    /**
     * ids.acccess
     */
    public static final String IDS_ACCESS_SERVER_CONTACT_DELETE_MESSAGE_NAME = "contactDelete";

    /**
     * ids.acccess
     */
    public static final String IDS_ACCESS_SERVER_CONTACT_UPDATE_MESSAGE_NAME = "contactUpdate";

    public static final String TAG = "ContactsInfo";

    /**
     * Contact payload kept as an opaque string; it is required for type 0 requests and is the
     * basis of getValueHash.
     */
    public String mContacts;

    public String mCallingUid;

    public String mExtension;

    public String mOwnerId;

    public String mRequestId;

    public String mUid;

    /**
     * Copies every field into the request and also changes this instance by storing a generated
     * request id, so a second buildRequestBody call reuses the same id instead of making a new
     * one.
     */
    private void transferInfo(CloudContactsRequest contactsRequest) {
        IdsLog.d(TAG, "transferInfo is called");
        contactsRequest.setOwnerId(mOwnerId);
        contactsRequest.setUid(mUid);
        // An empty or null calling uid is replaced by the package name from EnvironmentUtil, so an
        // unset caller does not reach the request as empty.
        contactsRequest.setCallingUid(TextUtils.isEmpty(mCallingUid) ? EnvironmentUtil.getAppPackageName() : mCallingUid);
        if (TextUtils.isEmpty(mRequestId)) {
            mRequestId = UUID.randomUUID().toString();
        }
        contactsRequest.setRequestId(mRequestId);
        contactsRequest.setContacts(mContacts);
        contactsRequest.setExtension(mExtension);
    }

    /**
     * build contacts request json.
     *
     * @param type request type
     * @return request contacts json data.
     */
    @Override
    public String buildRequestBody(int type) {
        IdsLog.i(TAG, "buildContactsRequestJson");
        CloudContactsRequest contactsRequest = new CloudContactsRequest();

        // Validation runs before transferInfo, so a rejected instance returns an empty string and
        // never gets a generated request id.
        if (!isDataInfoValid(type)) {
            IdsLog.e(TAG, "data is invalid");
            return "";
        }
        transferInfo(contactsRequest);
        return GsonUtil.getGson().toJson(contactsRequest);
    }

    public String getCallingUid() {
        return mCallingUid;
    }

    /**
     * Get Contacts
     *
     * @return contactsInfo
     */
    public String getContacts() {
        return mContacts;
    }

    /**
     * get data tag.
     *
     * @return data tag.
     */
    @Override
    public String getDataTag() {
        // Concatenates the parts with no separator and turns null parts into the text null; uid u1
        // and owner o1 give the tag Contactu1o1.
        return CONTACT + mUid + mOwnerId;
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

    /**
     * get uid.
     *
     * @return uid.
     */
    public String getUid() {
        return mUid;
    }

    /**
     * get value hash.
     *
     * @return value hash.
     */
    @Override
    public String getValueHash() {
        // A null contact payload gives an empty hash, whatever the extension holds.
        if (mContacts == null) {
            return "";
        }
        // Hashes the contacts alone, or the contacts followed by the extension; contacts ab give
        // 3105, and ab with extension c hashes abc to 96354.
        if (mExtension == null) {
            return String.valueOf(mContacts.hashCode());
        } else {
            String contactsAndExtension = mContacts + mExtension;
            return String.valueOf(contactsAndExtension.hashCode());
        }
    }

    /**
     * DataInfo valid check
     *
     * @param type request type
     * @return isDataInfoValid
     */
    @Override
    public boolean isDataInfoValid(int type) {
        // Owner id and uid are required for every type, but the payload is checked only for type
        // 0, so a type 1 request passes with empty contacts.
        if (TextUtils.isEmpty(mOwnerId) || TextUtils.isEmpty(mUid)) {
            IdsLog.e(TAG, "request info is empty");
            return false;
        }
        if (type == 0 && TextUtils.isEmpty(mContacts)) {
            IdsLog.e(TAG, "request data is empty");
            return false;
        }
        return true;
    }

    /**
     * log Request Info
     */
    @Override
    public void logRequestInfo() {
        IdsLog.d(TAG, "requestId :" + getRequestId());
    }

    /**
     * set Calling Uid
     *
     * @param callingUid callingUid
     */
    public void setCallingUid(String callingUid) {
        this.mCallingUid = callingUid;
    }

    /**
     * set Contacts
     *
     * @param contacts contacts
     */
    public void setContacts(String contacts) {
        this.mContacts = contacts;
    }

    /**
     * set Extension
     *
     * @param extension extension
     */
    public void setExtension(String extension) {
        this.mExtension = extension;
    }

    /**
     * set Owner Id
     *
     * @param ownerId ownerId
     */
    public void setOwnerId(String ownerId) {
        this.mOwnerId = ownerId;
    }

    /**
     * set Request Id
     *
     * @param requestId requestId
     */
    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    /**
     * set uid.
     *
     * @param uid uid.
     */
    public void setUid(String uid) {
        this.mUid = uid;
    }

    /**
     * Copies the builder's values one by one, so later changes to the builder do not affect an
     * instance that has already been built.
     */
    private ContactsInfo(Builder builder) {
        mContacts = builder.mContacts;
        mExtension = builder.mExtension;
        mOwnerId = builder.mOwnerId;
        mUid = builder.mUid;
        mCallingUid = builder.mCallingUid;
        mRequestId = builder.mRequestId;
    }

    @Override
    public String getDataKeys() {
        return "";
    }

    @Override
    public long getExpiredTime() {
        // Fixed constant; UserDataInfo returns the same value.
        return 2505600L;
    }

    /**
     * get Message Name
     *
     * @param dataType data type
     * @return MessageName
     */
    @Override
    public String getMessageName(int dataType) {
        // Type 1 selects the delete message name, and every other value, including 0, selects the
        // update message name.
        return (dataType == 1) ? IDS_ACCESS_SERVER_CONTACT_DELETE_MESSAGE_NAME
            : IDS_ACCESS_SERVER_CONTACT_UPDATE_MESSAGE_NAME;
    }

    /**
     * builder class
     */
    public static class Builder {
        public String mContacts;

        public String mCallingUid;

        public String mExtension;

        public String mOwnerId;

        public String mRequestId;

        public String mUid;

        /**
         * Does no validation; an incomplete builder yields an instance that buildRequestBody later
         * rejects by returning an empty string.
         */
        public ContactsInfo build() {
            return new ContactsInfo(this);
        }

        public Builder setCallingUid(String callingUid) {
            this.mCallingUid = callingUid;
            return this;
        }

        public Builder setContacts(String contacts) {
            this.mContacts = contacts;
            return this;
        }

        public Builder setExtension(String extension) {
            this.mExtension = extension;
            return this;
        }

        public Builder setOwnerId(String ownerId) {
            this.mOwnerId = ownerId;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.mRequestId = requestId;
            return this;
        }

        public Builder setUid(String uid) {
            this.mUid = uid;
            return this;
        }
    }
}
