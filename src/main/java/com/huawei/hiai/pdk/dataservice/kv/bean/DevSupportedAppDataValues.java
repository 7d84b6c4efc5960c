/*
 * Holds a DevSupportedAppOperateValue together with an int data version as one mutable record. The
 * constructor fills both fields, and the getters and setters read or replace each one on its own.
 */
package com.huawei.hiai.pdk.dataservice.kv.bean;

public class DevSupportedAppDataValues {
    /**
     * Named as a query value but typed as DevSupportedAppOperateValue; both the constructor and
     * setDevSupportedAppQueryValue write here.
     */
    public DevSupportedAppOperateValue devSupportedAppQueryValue;
    public int dataVersion;

    public DevSupportedAppDataValues(DevSupportedAppOperateValue devSupportedAppOperateValue, int dataVersion) {
        this.devSupportedAppQueryValue = devSupportedAppOperateValue;
        this.dataVersion = dataVersion;
    }

    public int getDataVersion() {
        return this.dataVersion;
    }

    public DevSupportedAppOperateValue getDevSupportedAppQueryValue() {
        return this.devSupportedAppQueryValue;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setDevSupportedAppQueryValue(DevSupportedAppOperateValue devSupportedAppOperateValue) {
        this.devSupportedAppQueryValue = devSupportedAppOperateValue;
    }
}
