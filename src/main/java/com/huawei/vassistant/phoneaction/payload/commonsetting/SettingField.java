/*
 * Names a field by type, class and name. It also holds getObjectByMethod and getObjectByField
 * links, which let SettingField and SettingMethod refer to each other recursively.
 */
package com.huawei.vassistant.phoneaction.payload.commonsetting;

import android.text.TextUtils;

public class SettingField {
    public String fieldType;
    public String fieldClass;
    public String fieldName;
    public SettingMethod getObjectByMethod;
    public SettingField getObjectByField;

    public String getFieldClass() {
        return this.fieldClass;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public String getFieldType() {
        return this.fieldType;
    }

    public SettingField getGetObjectByField() {
        return this.getObjectByField;
    }

    public SettingMethod getGetObjectByMethod() {
        return this.getObjectByMethod;
    }

    /**
     * Needs both fieldType and fieldName to be non-empty. fieldClass and both links are not
     * checked.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(this.fieldType) || TextUtils.isEmpty(this.fieldName);
    }
}
