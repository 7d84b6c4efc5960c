/*
 * Describes a public data query made of a calling uid and a list of NameSpace entries, sent under
 * the message name publicQuery. Builder sets only the calling uid and the namespaces, so the
 * request id stays null until setRequestId is called or transferInfo generates and stores one.
 * buildRequestBody validates first and then serialises a CloudPublicDataInfoRequest with Gson,
 * returning an empty string when the data is invalid. Unlike the contacts and user data beans, the
 * calling uid has no fallback and must be set.
 */
package com.huawei.ids.pdk.databean.outer;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.ids.pdk.databean.cloud.CloudPublicDataInfoRequest;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.List;
import java.util.UUID;

/**
 * public data info bean
 *
 */
public class PublicDataInfo implements ICloudDataInfo {

    /**
     * public data info
     */
    public static final String PUBLIC_DATA_INFO = "PublicDataInfo";

    public static final String TAG = "PublicDataInfo";

    public String mCallingUid;

    /**
     * Holds the same list reference the builder was given, so edits made to that list after build
     * show up here.
     */
    public List<NameSpace> mNameSpaces;

    public String mRequestId;

    /**
     * The calling uid is passed on unchanged; isDataInfoValid has already required it to be
     * non-empty.
     */
    private void transferInfo(CloudPublicDataInfoRequest cloudPublicDataInfoRequest) {
        cloudPublicDataInfoRequest.setCallingUid(mCallingUid);
        // Generated once and stored, so later request bodies and logRequestInfo use the same id.
        if (TextUtils.isEmpty(mRequestId)) {
            mRequestId = UUID.randomUUID().toString();
        }
        cloudPublicDataInfoRequest.setRequestId(mRequestId);
        cloudPublicDataInfoRequest.setNameSpaces(mNameSpaces);
    }

    /**
     * build public data request json.
     *
     * @param type request type
     * @return public data info json data.
     */
    @Override
    public String buildRequestBody(int type) {
        IdsLog.i(TAG, "buildRequestBody");
        CloudPublicDataInfoRequest cloudPublicDataInfoRequest = new CloudPublicDataInfoRequest();

        if (!isDataInfoValid(type)) {
            IdsLog.e(TAG, "data is invalid");
            return "";
        }
        transferInfo(cloudPublicDataInfoRequest);
        return GsonUtil.getGson().toJson(cloudPublicDataInfoRequest);
    }

    public String getCallingUid() {
        return mCallingUid;
    }

    /**
     * get data tag.
     *
     * @return data tag.
     */
    @Override
    public String getDataTag() {
        // The list's hashCode is folded from each NameSpace's data type and keys, so the tag
        // differs between queries from one caller; without a list the tag is only the prefix
        // followed by the caller.
        if (mNameSpaces != null) {
            return PUBLIC_DATA_INFO + mCallingUid + mNameSpaces.hashCode();
        }
        return PUBLIC_DATA_INFO + mCallingUid;
    }

    /**
     * Get Name Spaces
     *
     * @return NameSpaces
     */
    public List<NameSpace> getNameSpaces() {
        return mNameSpaces;
    }

    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Data valid check
     *
     * @param type request type
     * @return isDataInfoValid
     */
    @Override
    public boolean isDataInfoValid(int type) {
        if (TextUtils.isEmpty(mCallingUid)) {
            IdsLog.e(TAG, "calling uid is empty");
            return false;
        }
        if (mNameSpaces == null || mNameSpaces.isEmpty()) {
            IdsLog.e(TAG, "name space list is null or empty");
            return false;
        }
        // Each entry must be non-null and have a data type and at least one key; a single bad
        // entry, such as a NameSpace built from an empty map, fails the whole request.
        for (NameSpace nameSpace : mNameSpaces) {
            if (nameSpace == null || TextUtils.isEmpty(nameSpace.getDataType()) || nameSpace.getKeys() == null
                || nameSpace.getKeys().isEmpty()) {
                IdsLog.e(TAG, "name space is null or empty");
                return false;
            }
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
     * set CallingUid
     *
     * @param callingUid callingUid
     */
    public void setCallingUid(String callingUid) {
        this.mCallingUid = callingUid;
    }

    /**
     * set NameSpaces
     *
     * @param nameSpaces nameSpaces
     */
    public void setNameSpaces(List<NameSpace> nameSpaces) {
        this.mNameSpaces = nameSpaces;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    /**
     * The request id is not copied from the builder, which has no such field.
     */
    private PublicDataInfo(Builder builder) {
        mCallingUid = builder.mCallingUid;
        mNameSpaces = builder.mNameSpaces;
    }

    @Override
    public String getDataKeys() {
        return "";
    }

    @Override
    public long getExpiredTime() {
        // Fixed constant, smaller than the value the contacts and user data beans return.
        return 86400L;
    }

    /**
     * get Message Name
     *
     * @param dataType data type
     * @return Message Name
     */
    @Override
    public String getMessageName(int dataType) {
        // Only data type 2 has a message name; any other value gives an empty string.
        return (dataType != 2) ? "" : "publicQuery";
    }

    /**
     * get value hash.
     *
     * @return value hash.
     */
    @Override
    public String getValueHash() {
        // Always empty, as getDataKeys is, so this bean supplies neither a value hash nor a key
        // string.
        return "";
    }

    /**
     * builder class
     */
    public static class Builder {
        public String mCallingUid;

        public List<NameSpace> mNameSpaces;

        public PublicDataInfo build() {
            return new PublicDataInfo(this);
        }

        public Builder setCallingUid(String callingUid) {
            this.mCallingUid = callingUid;
            return this;
        }

        public Builder setNameSpaces(List<NameSpace> nameSpaces) {
            this.mNameSpaces = nameSpaces;
            return this;
        }
    }
}
