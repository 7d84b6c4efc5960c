package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of TextRecognizer.RemoteNluResult: an NLU result given by the cloud.
 */
public class RemoteNluResult extends Payload {
    public JsonObject nluResult;

    public JsonObject getNluResult() {
        return nluResult;
    }
}
