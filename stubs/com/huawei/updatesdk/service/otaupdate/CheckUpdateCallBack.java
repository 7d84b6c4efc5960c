package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

/**
 * Stand-in for the app-store update SDK's check callback
 * (com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack), which no registry serves.
 */
public interface CheckUpdateCallBack {
    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateInfo(Intent intent);

    void onUpdateStoreError(int responseCode);
}
