/*
 * Payload for a visible operation, holding a mode string, call parameters, a package name for
 * responses and a Gson array of responses, each with a getter and setter.
 */
package com.huawei.hiassistant.platform.commonaction.payload.visible;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class VisibleOperateBean extends Payload {
    public static final String TAG = "VisibleOperateBean";

    public String mode;

    /**
     * It starts as an empty object, so getCallParams returns non-null on a new bean; setCallParams
     * can still replace it with null.
     */
    public JsonObject callParams = new JsonObject();

    public String responsePackageName;

    public JsonArray responses;

    public JsonObject getCallParams() {
        return callParams;
    }

    public String getMode() {
        return mode;
    }

    public String getResponsePackageName() {
        return responsePackageName;
    }

    public JsonArray getResponses() {
        return responses;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setResponsePackageName(String responsePackageName) {
        this.responsePackageName = responsePackageName;
    }

    public void setResponses(JsonArray responses) {
        this.responses = responses;
    }
}
