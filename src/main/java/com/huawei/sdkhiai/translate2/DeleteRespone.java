/*
 * Delete result that Gson maps from the JSON keys "uuid" and "errorCode". The constructor sets
 * only the UUID, so the error code stays 0, which is not ERROR_OK (200), until setErrorCode or
 * deserialization fills it.
 */
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

/**
 * 删除数据，返回结果实体类
 */
public class DeleteRespone {

    /**
     * 数据唯一标识
     */
    @SerializedName("uuid")
    public String mUUID;

    /**
     * 错误码
     */
    @SerializedName("errorCode")
    public int mErrorCode;

    /**
     * 构造函数
     *
     * @param uuid 数据唯一标识
     */
    public DeleteRespone(String uuid) {
        this.mUUID = uuid;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }
}
