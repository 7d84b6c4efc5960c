package com.huawei.updatesdk;

import android.content.Context;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Stand-in for the app-store update SDK (com.huawei.updatesdk.UpdateSdkAPI), which no registry
 * serves. There is no app store here: a check reports that the store is not available (error
 * code -1), and no update dialog is shown.
 */
public class UpdateSdkAPI {
    private static final int STORE_NOT_AVAILABLE = -1;

    private static CheckUpdateCallBack callBack;

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack checkUpdateCallBack,
            boolean isShowImmediate, int minIntervalDay, boolean isForce) {
        callBack = checkUpdateCallBack;
        if (checkUpdateCallBack != null) {
            checkUpdateCallBack.onUpdateStoreError(STORE_NOT_AVAILABLE);
        }
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isForce) {
    }

    public static void releaseCallBack() {
        callBack = null;
    }
}
