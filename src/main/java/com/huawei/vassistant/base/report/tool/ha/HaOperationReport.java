/*
 * Operation variant of HiAnalyticsReport: the constructor sets type 0, reporting is allowed only
 * when both ReportLimit flags are true, and event ids are remapped against the reporter's base id.
 */
package com.huawei.vassistant.base.report.tool.ha;

import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.report.tool.HiAnalyticsReport;
import com.huawei.vassistant.base.report.tool.limit.ReportLimit;

/**
 * HA运营上报
 *
 */
public class HaOperationReport extends HiAnalyticsReport {
    /**
     * 构造函数
     */
    public HaOperationReport() {
        this.type = 0;
    }

    @Override
    public boolean isReportEnabled() {
        // Both flags default to false in ReportLimit, so this stays false until
        // setOperationLimit(true) and setMaintenanceLimit(true) have both been called.
        return ReportLimit.getOperationLimit() && ReportLimit.getMaintenanceLimit();
    }

    @Override
    public int getMapperId(int eventId) {
        // Takes the event id's offset above 65536 and adds it to the base id; for example, event
        // 65540 maps to base id plus 4.
        return Reporter.getBaseId() + (eventId - 65536);
    }
}
