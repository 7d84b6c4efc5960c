package com.huawei.sdkhiai.translate.bigreport;

import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

/**
 * Big data reporting of the translation sdk. There is no big data service on this host, so each
 * report is written to the log as one line: event id, component and data.
 */
public class ReportCoreManager {
    public static final String TAG = "ReportCoreManager";

    private ReportCoreManager() {
    }

    public static ReportCoreManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reports one interface call of a component.
     */
    public void onInterfaceReport(String eventId, String component, DInterfaceInfo info) {
        SDKNmtLog.info(TAG, "interface report " + eventId + " " + component + " " + info.toMap());
    }

    /**
     * Reports maintenance data.
     */
    public void onMaintenanceReport(String eventId, DOriginInfo info) {
        SDKNmtLog.info(TAG, "maintenance report " + eventId + " " + info.data);
    }

    private static class SingletonHolder {
        private static final ReportCoreManager INSTANCE = new ReportCoreManager();
    }
}
