package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of GetMemoInfo: which saved address the cloud asks for.
 */
public class UploadMemoInfo extends Payload {
    /**
     * homeAddress or companyAddress
     */
    public String key;

    public String getKey() {
        return key;
    }
}
