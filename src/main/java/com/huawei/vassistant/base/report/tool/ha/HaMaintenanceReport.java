/*
 * Subclass of HiAnalyticsReport whose constructor sets the inherited type to 1, where the
 * operation report uses 0.
 */
package com.huawei.vassistant.base.report.tool.ha;

import com.huawei.vassistant.base.report.tool.HiAnalyticsReport;

/**
 * HA保活上报
 *
 */
public class HaMaintenanceReport extends HiAnalyticsReport {
    /**
     * 构造函数
     */
    public HaMaintenanceReport() {
        this.type = 1;
    }
}
