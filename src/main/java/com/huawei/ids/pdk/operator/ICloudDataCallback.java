package com.huawei.ids.pdk.operator;

/**
 * Result of a cloud data request.
 */
public interface ICloudDataCallback {
    /**
     * onResult
     *
     * @param retCode     0 on success
     * @param description result description
     */
    void onResult(int retCode, String description);
}
