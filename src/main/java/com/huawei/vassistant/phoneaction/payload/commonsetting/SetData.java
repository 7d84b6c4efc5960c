/*
 * Describes writing a value: the SettingData to write, a method and a field to write through, an
 * int paramPosition that is 0 unless set, and a checkReturn comparison.
 */
package com.huawei.vassistant.phoneaction.payload.commonsetting;

public class SetData {
    public int paramPosition;
    public CompareData checkReturn;
    public SettingMethod setDataByMethod;
    public SettingField setDataByField;
    public SettingData data;

    public CompareData getCheckReturn() {
        return this.checkReturn;
    }

    public SettingData getData() {
        return this.data;
    }

    public int getParamPosition() {
        return this.paramPosition;
    }

    public SettingField getSetDataByField() {
        return this.setDataByField;
    }

    public SettingMethod getSetDataByMethod() {
        return this.setDataByMethod;
    }

    /**
     * Only data decides emptiness: a null data, or one without a dataType, makes this empty
     * whatever the method, field or checkReturn hold.
     */
    public boolean isParamEmpty() {
        return this.data == null || this.data.isParamEmpty();
    }

    /**
     * This is the only setter. It replaces data and so changes what isParamEmpty returns.
     */
    public void setData(SettingData settingData) {
        this.data = settingData;
    }
}
