/*
 * Names a service and a method to call, along with a call-parameter string, a Gson JSON array of
 * info, a wake string and an integer type. type starts at FLAG_CLOUD_RESPONSE, and toString prints
 * only serviceName, methodName and type.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 反射调用pay
 *
 */
public class ReflectPayload extends Payload {
    /**
     * The only type flag declared here. It equals the int default 0, so a type that was never set
     * and one set to this flag look the same.
     */
    public static final int FLAG_CLOUD_RESPONSE = 0;

    /**
     * serviceName
     */
    public String serviceName;

    /**
     * methodName
     */
    public String methodName;

    /**
     * type
     */
    public int type = FLAG_CLOUD_RESPONSE;

    /**
     * 调用参数
     */
    public String callParams;

    /**
     * info
     */
    public JsonArray info;

    /**
     * wake
     */
    public String wake;

    /**
     * A String here, unlike OpenApp's JsonObject callParams, so any parsing is left to the reader.
     */
    public String getCallParams() {
        return callParams;
    }

    public JsonArray getInfo() {
        return info;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getType() {
        return type;
    }

    public String getWake() {
        return wake;
    }

    public void setCallParams(String callParams) {
        this.callParams = callParams;
    }

    public void setInfo(JsonArray info) {
        this.info = info;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWake(String wake) {
        this.wake = wake;
    }

    @Override
    public String toString() {
        // Leaves out callParams, info and wake, so logging this object does not print their
        // contents. type is wrapped in quotes even though it is an int.
        return "ReflectPayload{serviceName='" + serviceName + '\'' + ", methodName='" + methodName
                + '\'' + ", type='" + type + '\'' + '}';
    }
}
