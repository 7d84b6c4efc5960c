package com.huawei.ids.pdk.service;

import com.huawei.ids.pdk.service.strategy.FrequencyControlStrategy;

/**
 * Data that the data service sends to the cloud. The type is 0 for upload, 1 for delete and 2 for
 * query.
 */
public interface ICloudDataInfo extends FrequencyControlStrategy.IFrequencyRecordBean {
    /**
     * Builds the json body of a request of the type.
     *
     * @param type request type
     * @return json body, "" when the data is invalid
     */
    String buildRequestBody(int type);

    /**
     * Checks the data for a request of the type.
     *
     * @param type request type
     * @return true when valid
     */
    boolean isDataInfoValid(int type);

    /**
     * The access server's message name of a request of the type.
     *
     * @param type request type
     * @return message name
     */
    String getMessageName(int type);
}
