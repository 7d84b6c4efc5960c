/*
 * Names a method by type, class and name, with a list of SettingData params. It has the same
 * getObjectByMethod and getObjectByField links as SettingField, so methods and fields can nest.
 */
package com.huawei.vassistant.phoneaction.payload.commonsetting;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingMethod {
    public String methodType;
    public String methodClass;
    public String methodName;
    /**
     * Starts empty, not null. getParams returns this list itself, so a caller that adds to it
     * changes this object.
     */
    public List<SettingData> params = new ArrayList<>();
    public SettingMethod getObjectByMethod;
    public SettingField getObjectByField;

    public SettingField getGetObjectByField() {
        return this.getObjectByField;
    }

    public SettingMethod getGetObjectByMethod() {
        return this.getObjectByMethod;
    }

    public String getMethodClass() {
        return this.methodClass;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public String getMethodType() {
        return this.methodType;
    }

    public List<SettingData> getParams() {
        return this.params;
    }

    /**
     * All three of methodType, methodClass and methodName must be non-empty. Params and the links
     * are not checked, so a method with no params still counts as filled.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(this.methodType) || TextUtils.isEmpty(this.methodClass) || TextUtils.isEmpty(this.methodName);
    }
}
