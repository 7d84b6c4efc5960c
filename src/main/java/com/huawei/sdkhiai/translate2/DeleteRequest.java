package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body for a delete request; mUUID is serialized under the JSON key "uuid". The constructor
 * accepts any value, including null, without checks.
 */
public class DeleteRequest {

    /**
     * 数据唯一标识
     */
    @SerializedName("uuid")
    public String mUUID;

    /**
     * 构造函数
     *
     * @param uuid 数据唯一标识
     */
    public DeleteRequest(String uuid) {
        this.mUUID = uuid;
    }

    /**
     * 获取数据的唯一标识
     *
     * @return 数据唯一标识
     */
    public String getUUID() {
        return mUUID;
    }

    /**
     * 设置数据的唯一标识
     *
     * @param uuid 数据唯一标识
     */
    public void setUUID(String uuid) {
        mUUID = uuid;
    }
}
