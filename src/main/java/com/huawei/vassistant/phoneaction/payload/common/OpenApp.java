/*
 * Describes a request to open an app through identifiers, names, codes and parameters, plus
 * AppResponse entries that carry result texts. Every field is public and mirrored by a plain
 * getter and setter with no validation. Nothing checks that fields such as packageName and appName
 * agree, so consistency is left to whoever fills the object.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 打开应用数据
 *
 */
public class OpenApp extends Payload {
    /**
     * 操作
     */
    public String action;

    /**
     * 应用编码
     */
    public int appCode;

    /**
     * 应用名称
     */
    public String appName;

    /**
     * 函数入参
     */
    public JsonObject callParams = new JsonObject();

    /**
     * 指令代码
     */
    public int commandCode;

    /**
     * FA参数
     */
    public String faParams;

    /**
     * 包名
     */
    public String packageName;

    /**
     * 平台
     */
    public String platform;

    /**
     * RESPONSES信息
     */
    public List<AppResponse> responses;

    /**
     * 服务名
     */
    public String serviceName;

    public String getAction() {
        return action;
    }

    /**
     * appCode and commandCode are ints, so each reads 0 until set.
     */
    public int getAppCode() {
        return appCode;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Starts as an empty Gson JsonObject, so it is non-null by default, but setCallParams can
     * replace it with null.
     */
    public JsonObject getCallParams() {
        return callParams;
    }

    public int getCommandCode() {
        return commandCode;
    }

    /**
     * Kept as a raw string; any structure inside it is left to the reader to parse.
     */
    public String getFaParams() {
        return faParams;
    }

    /**
     * Returned as stored; no AppUtil mapping is applied, unlike CallParams.getPackageName.
     */
    public String getPackageName() {
        return packageName;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Shared by reference and null until set.
     */
    public List<AppResponse> getResponses() {
        return responses;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

    public void setCommandCode(int commandCode) {
        this.commandCode = commandCode;
    }

    public void setFaParams(String faParams) {
        this.faParams = faParams;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setResponses(List<AppResponse> responses) {
        this.responses = responses;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
