/*
 * Carries one user data record, made of its data type, value, version, key map, uid, calling uid
 * and request id, and turns it into a JSON update or delete request. Instances come from Builder,
 * whose key map starts as an empty ArrayMap rather than null. buildRequestBody validates with
 * isDataInfoValid, then transferInfo fills a CloudUserDataRequest that Gson serialises, creating
 * and storing a request id if none was set. getDataKeys returns the keys as a JSON string filled
 * in sorted key order, getValueHash hashes the value followed by the version, and getDataTag joins
 * data type and uid.
 */
package com.huawei.ids.pdk.databean.outer;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.ids.pdk.databean.cloud.CloudUserDataRequest;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User data info bean
 *
 */
public class UserDataInfo implements ICloudDataInfo {

    /**
     * ids.access
     */
    public static final String IDS_ACCESS_SERVER_COMMON_DELETE_MESSAGENAME = "userDataDelete";

    /**
     * ids.access
     */
    public static final String IDS_ACCESS_SERVER_COMMON_UPDATE_MESSAGENAME = "userDataUpdate";

    public static final String TAG = "UserDataInfo";

    public String mCallingUid;

    public String mDataType;

    public String mDataValue;

    public String mDataVersion;

    /**
     * Keeps the map reference from the builder or setter, so a map that is changed after build is
     * seen by every later call.
     */
    public Map<String, String> mKeys;

    public String mRequestId;

    public String mUid;

    /**
     * Sorts a copy of the entries, so mKeys itself is never reordered; a null map gives an empty
     * list and logs an error.
     */
    private List<Map.Entry<String, String>> getKeysList() {
        List<Map.Entry<String, String>> keysList;
        if (mKeys != null) {
            keysList = new ArrayList<>(mKeys.entrySet());
            // Orders entries by key; a null key compares equal to every other entry, so its
            // position is left to the stable sort.
            keysList.sort((e1, e2) -> {
                if (e1.getKey() != null && e2.getKey() != null) {
                    return e1.getKey().compareTo(e2.getKey());
                }
                return 0;
            });
        } else {
            IdsLog.e(TAG, "keys is empty");
            keysList = Collections.emptyList();
        }
        return keysList;
    }

    private void transferInfo(CloudUserDataRequest cloudUserDataRequest) {
        IdsLog.d(TAG, "transferRequestInfo is called");
        cloudUserDataRequest.setUid(mUid);
        // A missing calling uid is replaced by the app's package name, as in ContactsInfo.
        cloudUserDataRequest.setCallingUid(TextUtils.isEmpty(mCallingUid) ?
                EnvironmentUtil.getAppPackageName() : mCallingUid);
        if (TextUtils.isEmpty(mRequestId)) {
            mRequestId = UUID.randomUUID().toString();
        }
        cloudUserDataRequest.setRequestId(mRequestId);
        cloudUserDataRequest.setDataType(mDataType);
        cloudUserDataRequest.setDataValue(mDataValue);
        cloudUserDataRequest.setDataVersion(mDataVersion);

        // Keys are null only after setKeys(null) on the bean or the builder, since the builder
        // default is an empty map; the request then carries no keys.
        if (mKeys == null) {
            return;
        }
        // Keys are appended in the map's own order, not in the sorted order used by getDataKeys.
        for (String key : mKeys.keySet()) {
            cloudUserDataRequest.appendKeyAndValue(key, mKeys.get(key));
        }
    }

    /**
     * build user data request json.
     *
     * @param type request type
     * @return user data json.
     */
    @Override
    public String buildRequestBody(int type) {
        IdsLog.i(TAG, "buildRequestBody");
        CloudUserDataRequest cloudUserDataRequest = new CloudUserDataRequest();

        if (!isDataInfoValid(type)) {
            IdsLog.e(TAG, "data is invalid");
            return "";
        }
        transferInfo(cloudUserDataRequest);
        return GsonUtil.getGson().toJson(cloudUserDataRequest);
    }

    public String getCallingUid() {
        return mCallingUid;
    }

    /**
     * Get Data Keys
     *
     * @return Data Keys
     */
    @Override
    public String getDataKeys() {
        // Puts only entries whose key and value are both non-null, in sorted key order; keys {b=2,
        // a=1} are put as a and then b, and a null map yields an empty object printed as {}.
        JSONObject keysTouJson = new JSONObject();
        List<Map.Entry<String, String>> keysList = getKeysList();

        for (Map.Entry<String, String> entry : keysList) {
            if (entry.getKey() != null && entry.getValue() != null) {
                try {
                    keysTouJson.put(entry.getKey(), entry.getValue());
                } catch (JSONException exception) {
                    IdsLog.e(TAG, "JSON Exception");
                    return "";
                }
            }
        }
        return keysTouJson.toString();
    }

    /**
     * get data tag.
     *
     * @return data tag.
     */
    @Override
    public String getDataTag() {
        // Plain concatenation with no separator; data type photo and uid 7 give photo7, and a null
        // part becomes the text null.
        return mDataType + mUid;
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

    public Map<String, String> getKeys() {
        return mKeys;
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
        // Value and version are both required; value v and version 1 give the hash of v1, which is
        // 3707, returned as text.
        if (mDataValue == null || mDataVersion == null) {
            IdsLog.e(TAG, "data value or version is null");
            return "";
        }
        String dataValueAndVersion = mDataValue + mDataVersion;
        return String.valueOf(dataValueAndVersion.hashCode());
    }

    /**
     * DataInfo valid check
     *
     * @param type request type
     * @return isDataInfoValid
     */
    @Override
    public boolean isDataInfoValid(int type) {
        // Uid is required for every type, type 0 also needs a value, a version and at least one
        // key, and every type needs a data type, so a type 1 delete may omit value, version and
        // keys.
        if (TextUtils.isEmpty(mUid)) {
            IdsLog.e(TAG, "request uid is empty");
            return false;
        }
        if (type == 0 && (TextUtils.isEmpty(mDataValue) ||
                TextUtils.isEmpty(mDataVersion) || mKeys == null || mKeys.isEmpty())) {
            IdsLog.e(TAG, "request data is empty");
            return false;
        }
        if (TextUtils.isEmpty(mDataType)) {
            IdsLog.e(TAG, "request data type is empty");
            return false;
        }
        return true;
    }

    /**
     * log Request Info
     */
    @Override
    public void logRequestInfo() {
        IdsLog.d(TAG, "RequestId :" + getRequestId() + ", DataType :" + getDataType());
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
     * set Data Type
     *
     * @param dataType dataType
     */
    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    /**
     * set Data Value
     *
     * @param dataValue dataValue
     */
    public void setDataValue(String dataValue) {
        this.mDataValue = dataValue;
    }

    /**
     * set Data Version
     *
     * @param dataVersion dataVersion
     */
    public void setDataVersion(String dataVersion) {
        this.mDataVersion = dataVersion;
    }

    /**
     * set Keys
     *
     * @param keys keys
     */
    public void setKeys(Map<String, String> keys) {
        this.mKeys = keys;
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
     * Copies the builder's fields, but the key map is the same reference the builder holds, not a
     * copy.
     */
    private UserDataInfo(Builder builder) {
        mDataType = builder.mDataType;
        mDataValue = builder.mDataValue;
        mDataVersion = builder.mDataVersion;
        mUid = builder.mUid;
        mCallingUid = builder.mCallingUid;
        mRequestId = builder.mRequestId;
        mKeys = builder.mKeys;
    }

    @Override
    public long getExpiredTime() {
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
        // Type 1 selects the delete message name, and every other type, including 0, selects the
        // update message name.
        return (dataType == 1) ? IDS_ACCESS_SERVER_COMMON_DELETE_MESSAGENAME
                : IDS_ACCESS_SERVER_COMMON_UPDATE_MESSAGENAME;
    }

    /**
     * builder class
     */
    public static class Builder {
        public String mCallingUid;

        public String mDataType;

        public String mDataValue;

        public String mDataVersion;

        /**
         * Starts as an empty map, so a builder that never calls setKeys yields non-null but empty
         * keys, which a type 0 request rejects.
         */
        public Map<String, String> mKeys = new ArrayMap<>();

        public String mRequestId;

        public String mUid;

        /**
         * Performs no validation; problems surface only when buildRequestBody returns an empty
         * string.
         */
        public UserDataInfo build() {
            return new UserDataInfo(this);
        }

        public Builder setCallingUid(String callingUid) {
            this.mCallingUid = callingUid;
            return this;
        }

        public Builder setDataType(String dataType) {
            this.mDataType = dataType;
            return this;
        }

        public Builder setDataValue(String dataValue) {
            this.mDataValue = dataValue;
            return this;
        }

        public Builder setDataVersion(String dataVersion) {
            this.mDataVersion = dataVersion;
            return this;
        }

        public Builder setKeys(Map<String, String> keys) {
            this.mKeys = keys;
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
