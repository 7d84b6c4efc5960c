/*
 * Sends two kinds of user-choice events. Each method logs its arguments under the tag
 * "OtherOperationReport", copies them into a string map and passes that map to
 * ReportUtils.reportByTypeWithData. Popup results use type 65982 with keys button, tips and
 * result. Option results use type 65983 with keys option and result.
 */
package com.huawei.vassistant.phonebase.report;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

/**
 * 弹窗埋点上报工具类
 */
public class PopUpWindowReportUtil {
    /**
     * 上报弹窗结果
     *
     * @param cancelOrAllow 按钮
     * @param switchFlag 提示
     * @param noReason 结果
     */
    public static void reportPopUpResult(String cancelOrAllow, String switchFlag, String noReason) {
        VaLog.logInfoOrError("OtherOperationReport",
            "type:" + cancelOrAllow + " tips:" + switchFlag + " result:" + noReason);
        Map<String, String> result = new ArrayMap<>();
        // String.valueOf turns a null argument into the text "null" rather than throwing, so every
        // key is always present.
        result.put("button", String.valueOf(cancelOrAllow));
        result.put("tips", String.valueOf(switchFlag));
        result.put("result", String.valueOf(noReason));
        ReportUtils.reportByTypeWithData(65982, result);
    }

    /**
     * 上报选项结果
     *
     * @param swAiStatus 选项
     * @param flag 结果
     */
    public static void reportOptionResult(String swAiStatus, String flag) {
        VaLog.logInfoOrError("OtherOperationReport",
            "option:" + swAiStatus + " result:" + flag);
        Map<String, String> result = new ArrayMap<>();
        result.put("option", String.valueOf(swAiStatus));
        result.put("result", String.valueOf(flag));
        ReportUtils.reportByTypeWithData(65983, result);
    }
}
