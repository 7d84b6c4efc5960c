/*
 * A typed value: dataType and dataValue strings, a GetData, and a compareData link. The
 * constructor fills the first three; compareData stays null unless written directly.
 */
package com.huawei.vassistant.phoneaction.payload.commonsetting;

import android.text.TextUtils;

public class SettingData {
    public String dataType;
    public String dataValue;
    public GetData getData;
    public CompareData compareData;

    public SettingData(String dataType, String dataValue, GetData getData) {
        this.dataType = dataType;
        this.dataValue = dataValue;
        this.getData = getData;
    }

    public CompareData getCompareData() {
        return this.compareData;
    }

    public String getDataType() {
        return this.dataType;
    }

    public String getDataValue() {
        return this.dataValue;
    }

    public GetData getGetData() {
        return this.getData;
    }

    /**
     * Only dataType counts, so a SettingData with a type but a null dataValue is still filled.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(this.dataType);
    }
}
