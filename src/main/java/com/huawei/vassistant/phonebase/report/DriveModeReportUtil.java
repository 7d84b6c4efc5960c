/*
 * Reports an assistant launch event only while drive mode is on. For event type 65834 it records
 * two values, the current dialog id and the given wakeup mode, then calls reportByType for that
 * same type. When drive mode is off, it only logs the wakeup mode.
 */
package com.huawei.vassistant.phonebase.report;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 驾驶模式上报工具
 *
 */
public class DriveModeReportUtil {
    private static final String TAG = "DriveModeReportUtil";

    /**
     * 上报小艺拉起次数
     * @param wakeupMode 唤醒方式
     */
    public static void reportLaunchVaEvent(int wakeupMode){
        if (!IaUtils.isDriveModeOn()) {
            VaLog.logIfEnabled(TAG, "not in drive mode:{}", wakeupMode);
            return;
        }
        VaLog.logIfEnabled(TAG, "reportLaunchVaEvent:{}", wakeupMode);
        // Both values are passed as strings under keys "dialog" and "wakeupMode" before the
        // type-level report call.
        ReportUtils.reportEvent(65834, "dialog",
            String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        ReportUtils.reportEvent(65834, "wakeupMode",
            String.valueOf(wakeupMode));
        ReportUtils.reportByType(65834);
    }
}
