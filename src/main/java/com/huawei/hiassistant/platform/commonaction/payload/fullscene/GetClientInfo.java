/*
 * Payload bean for a client-info request, holding an action, a type, a target package name, call
 * parameters as an org.json object, and a URI. Each field is public and also has a plain getter
 * and setter, so callers may read or assign it either way. Nothing is validated or defaulted, so
 * every field is null until it is set.
 */
package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import org.json.JSONObject;

/**
 * Get information about this payload, get clientinfo about action type or responses.
 *
 */
public class GetClientInfo extends Payload {
    public String action;

    public String type;

    public String packageName;

    /**
     * This field uses org.json, while Infos in the same package uses a Gson array.
     */
    public JSONObject callParams;

    /**
     * client info url.
     */
    public String uri;

    public String getAction() {
        return action;
    }

    public JSONObject getCallParams() {
        return callParams;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCallParams(JSONObject callParams) {
        this.callParams = callParams;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
