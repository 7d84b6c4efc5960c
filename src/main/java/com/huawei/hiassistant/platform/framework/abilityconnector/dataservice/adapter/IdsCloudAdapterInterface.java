package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.util.Optional;

/**
 * Uploads, queries and deletes one data type in the cloud data service.
 */
public interface IdsCloudAdapterInterface {
    /**
     * 数据是否有效
     *
     * @param methodType 0 upload, 1 delete
     * @return whether the request can be sent
     */
    boolean isDataValid(int methodType);

    Optional<Bundle> queryData();

    void uploadData(ICloudDataCallback resultCallback);

    void deleteData(ICloudDataCallback resultCallback);
}
