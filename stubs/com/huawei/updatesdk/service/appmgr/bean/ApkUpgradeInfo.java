package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/**
 * Stand-in for the app-store update SDK's upgrade description
 * (com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo), which no registry serves: the version
 * that the store offers.
 */
public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String version_;

    public String getVersion_() {
        return version_;
    }

    public void setVersion_(String version) {
        this.version_ = version;
    }
}
