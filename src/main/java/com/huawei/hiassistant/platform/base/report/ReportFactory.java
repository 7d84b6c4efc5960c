/*
 * Picks the reporter singleton for a type string and falls back to a new PseudoReport when no
 * branch applies, including for a null or empty type.
 */
package com.huawei.hiassistant.platform.base.report;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

/**
 * report factory
 *
 */
public class ReportFactory {
    public static final String TAG = "ReportFactory";

    /**
     * getReporter
     *
     * @param type type,maintenance or operation
     * @return ReportInterface
     */
    public static final ReportInterface getReporter(String type) {
        ReportInterface reporter = new PseudoReport();
        if (TextUtils.isEmpty(type)) {
            KitLog.error(TAG, "getReporter type is null");
            return reporter;
        }
        // For operation, an oversea device uses HiAnalytics, then newer EMUI uses HiView, and
        // anything else uses Bd. For example, a domestic device where isGreaterThanEmuiEleven is
        // false gets BdOperationReport.
        if (type.equals("operation")) {
            if (DeviceUtil.isOversea()) {
                reporter = HiAnalyticsReport.getInstance();
            } else if (PropertyUtil.isGreaterThanEmuiEleven()) {
                reporter = HiViewOperationReport.getInstance();
            } else {
                reporter = BdOperationReport.getInstance();
            }
        } else if (type.equals("maintenance")) {
            reporter = HiAnalyticsReport.getInstance();
        } else {
            // Matching is case-sensitive, so any other non-empty type, such as Operation, lands
            // here. It gets HiView only on newer EMUI inside the country and PseudoReport
            // elsewhere.
            if (PropertyUtil.isGreaterThanEmuiEleven() && !DeviceUtil.isOversea()) {
                reporter = HiViewOperationReport.getInstance();
            }
        }
        return reporter;
    }
}
