/*
 * Open-app command payload that extends AppInfo with an app code, a command code and a list of
 * recognize-layer Response objects, all public fields with getters and setters; the codes default
 * to 0 and the list to null.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;

import java.util.List;

/**
 * 打开APP
 */
public class OpenApp extends AppInfo {

    public int appCode;

    public int commandCode;

    public List<Response> responses;

    public int getAppCode() {
        return appCode;
    }

    public int getCommandCode() {
        return commandCode;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setCommandCode(int commandCode) {
        this.commandCode = commandCode;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
