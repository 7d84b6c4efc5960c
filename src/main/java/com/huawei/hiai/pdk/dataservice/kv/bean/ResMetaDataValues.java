/*
 * Wraps a ResMetaQueryValue with an int data version in one mutable record, filled by the
 * constructor and changed through the setters.
 */
package com.huawei.hiai.pdk.dataservice.kv.bean;

public class ResMetaDataValues {
    public int dataVersion;
    public ResMetaQueryValue resMetaQueryValue;

    /**
     * Takes the query value first and the version second, the reverse of the field declaration
     * order.
     */
    public ResMetaDataValues(ResMetaQueryValue resMetaQueryValue, int dataVersion) {
        this.resMetaQueryValue = resMetaQueryValue;
        this.dataVersion = dataVersion;
    }

    public int getDataVersion() {
        return this.dataVersion;
    }

    public ResMetaQueryValue getResMetaQueryValue() {
        return this.resMetaQueryValue;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setResMetaQueryValue(ResMetaQueryValue resMetaQueryValue) {
        this.resMetaQueryValue = resMetaQueryValue;
    }
}
