/*
 * Listens for cellular signal-strength changes and, on each one, records a dBm reading from the
 * registered cells into the shared NetworkCheckResultManager. register needs a TelephonyManager
 * and ACCESS_COARSE_LOCATION. unregister stops listening and resets the stored value to 0.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.Manifest;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PermissionUtils;

import java.util.List;

/**
 * 网络质量的PhoneStateListener
 */
public class NetworkRsrpCommander extends PhoneStateListener {
    public Context appContext;

    public TelephonyManager telephonyManager;

    /**
     * Keeps register idempotent, and lets unregister return early when no listener is active.
     */
    public volatile boolean registered;

    public NetworkCheckResultManager resultManager;

    public NetworkRsrpCommander() {
        appContext = IAssistantConfig.getInstance().getAppContext();
        registered = false;
        resultManager = NetworkCheckResultManager.getInstance();
    }

    private boolean checkPermission() {
        return PermissionUtils.checkPermissions(appContext,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 注册信号变化的监听
     */
    public void register() {
        KitLog.debug("NetworkRsrpCommander", "registerPhoneStateListener");
        if (registered) {
            return;
        }
        // 获取管理信号的服务
        telephonyManager = appContext.getSystemService(TelephonyManager.class);
        // The manager is kept even when the permission check below fails. onSignalStrengthsChanged
        // returns early while it is still null.
        if (telephonyManager == null) {
            KitLog.warn("NetworkRsrpCommander", "telephonyManager get failed");
            return;
        }

        if (!checkPermission()) {
            KitLog.warn("NetworkRsrpCommander", "registerPhoneStateListener failed");
            return;
        }

        // Signal-strength changes are the only event requested, so onSignalStrengthsChanged is the
        // one callback that fires.
        telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        registered = true;
    }

    /**
     * 取消信号变化的监听
     */
    public void unregister() {
        KitLog.debug("NetworkRsrpCommander", "unRegisterPhoneStateListener");
        if (!registered) {
            return;
        }
        if (!checkPermission() || telephonyManager == null) {
            KitLog.warn("NetworkRsrpCommander", "unRegisterPhoneStateListener failed");
            return;
        }

        // Zeroing first means readers see 0 rather than a stale reading once the listener is
        // removed.
        resultManager.setRsrp(0);

        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        registered = false;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        if (telephonyManager == null) {
            return;
        }
        // The SignalStrength argument is not read. The current cell list is queried instead, and a
        // null or empty list leaves the stored value unchanged.
        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
        if (cellInfoList == null || cellInfoList.isEmpty()) {
            return;
        }
        for (CellInfo cellInfo : cellInfoList) {
            if (!cellInfo.isRegistered()) {
                continue;
            }
            // A registered cell of any type other than these four still writes 0. Example: [LTE
            // registered at -95, GSM not registered] stores -95. With two registered cells, the
            // later one in the list wins, because each pass overwrites the value.
            int dbm = 0;
            if (cellInfo instanceof CellInfoGsm) {
                dbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
            } else if (cellInfo instanceof CellInfoCdma) {
                dbm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
            } else if (cellInfo instanceof CellInfoWcdma) {
                dbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
            } else if (cellInfo instanceof CellInfoLte) {
                dbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
            }
            resultManager.setRsrp(dbm);
        }
    }
}
