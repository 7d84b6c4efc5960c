/*
 * Describes reading one value: its dataType plus a SettingMethod source and a SettingField source.
 */
package com.huawei.vassistant.phoneaction.payload.commonsetting;

import android.text.TextUtils;

public class GetData {
    public String dataType;
    public SettingMethod getDataByMethod;
    public SettingField getDataByField;

    public String getDataType() {
        return this.dataType;
    }

    public SettingField getGetDataByField() {
        return this.getDataByField;
    }

    public SettingMethod getGetDataByMethod() {
        return this.getDataByMethod;
    }

    /**
     * Only dataType is checked. Both sources may be null and the object still counts as filled.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(this.dataType);
    }
}
