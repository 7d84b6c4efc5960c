/*
 * Builds the reporter that matches a numeric type: 1 gives BdReport, 2 HiViewReport, 3
 * HaOperationReport and 4 HaMaintenanceReport.
 */
package com.huawei.vassistant.base.report.tool;

import com.huawei.vassistant.base.report.tool.ha.HaMaintenanceReport;
import com.huawei.vassistant.base.report.tool.ha.HaOperationReport;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 上报对象工厂类
 *
 */
public class ReportFactory {
    public static final String TAG = ReportFactory.class.getSimpleName();

    /**
     * createReport
     *
     * @param type 上报类型
     * @return ReportInterface
     */
    public static final ReportInterface createReport(int type) {
        // An unknown type logs an error and still returns this BdReport, so the result is never
        // null.
        ReportInterface reportInterface = new BdReport();
        VaLog.logInfoOrError(TAG, "createReport type=" + type);
        switch (type) {
            case 1:
                reportInterface = new BdReport();
                break;
            case 2:
                reportInterface = new HiViewReport();
                break;
            case 3:
                reportInterface = new HaOperationReport();
                break;
            case 4:
                reportInterface = new HaMaintenanceReport();
                break;
            default:
                VaLog.logError(TAG, "ignore type: " + type);
                break;
        }
        return reportInterface;
    }
}
