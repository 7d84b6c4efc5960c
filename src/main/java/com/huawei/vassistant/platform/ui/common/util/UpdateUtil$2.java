package com.huawei.vassistant.platform.ui.common.util;

import android.content.Intent;

import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;

import java.util.Optional;

public final class UpdateUtil$2 implements CheckUpdateCallBack {
    /**
     * May be null. When set, it is notified on every path except a null intent or a handled button
     * status.
     */
    public UpdateUtil.CheckUpdateListener listener;

    @Override
    public void onMarketInstallInfo(Intent intent) {
        VaLog.logError("UpdateUtil", "onMarketInstallInfo");
        UpdateUtil.CheckUpdateListener checkUpdateListener = this.listener;
        if (checkUpdateListener != null) {
            checkUpdateListener.onFinished();
        }
    }

    @Override
    public void onMarketStoreError(int responseCode) {
        VaLog.logError("UpdateUtil", "onMarketStoreError");
        UpdateUtil.CheckUpdateListener checkUpdateListener = this.listener;
        if (checkUpdateListener != null) {
            checkUpdateListener.onFinished();
        }
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        VaLog.logInfoOrError("UpdateUtil", "onUpdateInfo");
        if (intent == null) {
            VaLog.logError("UpdateUtil", "intent is null");
            UpdateSdkAPI.releaseCallBack();
            return;
        }
        // Passing false skips the update-event reports. The listener is not notified for a button
        // status.
        if (UpdateUtil.dispatchButtonStatus(intent, false)) {
            return;
        }
        Optional upgradeInfoOptional = UpdateUtil.getUpgradeInfo(intent);
        if (upgradeInfoOptional.isPresent()) {
            // Unlike checkClientUpdate, this path records the state and reports the option without
            // showing a dialog.
            UpdateUtil.refreshUpdateState(true);
            PopUpWindowReportUtil.reportOptionResult("35", "1");
        } else {
            UpdateUtil.refreshUpdateState(false);
        }
        UpdateUtil.CheckUpdateListener checkUpdateListener = this.listener;
        if (checkUpdateListener != null) {
            checkUpdateListener.onFinished();
        }
    }

    @Override
    public void onUpdateStoreError(int responseCode) {
        VaLog.logError("UpdateUtil", "onUpdateStoreError");
        UpdateUtil.CheckUpdateListener checkUpdateListener = this.listener;
        if (checkUpdateListener != null) {
            checkUpdateListener.onFinished();
        }
    }
}
