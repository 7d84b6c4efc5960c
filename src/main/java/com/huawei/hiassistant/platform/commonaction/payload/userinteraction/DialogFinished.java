/*
 * Payload marking a finished dialog, with three boolean flags for reporting, stopping the dialog
 * and continuous listening, plus a report-contexts string. Each is a public field with an accessor
 * pair. The flags start false and the string starts null until set, and nothing here links
 * reportContexts to isNeedReport.
 */
package com.huawei.hiassistant.platform.commonaction.payload.userinteraction;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class DialogFinished extends Payload {
    public boolean isNeedReport;

    public boolean isStopDialog;

    public boolean isContinuousListening;

    public String reportContexts;

    public String getReportContexts() {
        return reportContexts;
    }

    public boolean isContinuousListening() {
        return isContinuousListening;
    }

    public boolean isNeedReport() {
        return isNeedReport;
    }

    public boolean isStopDialog() {
        return isStopDialog;
    }

    /**
     * The setter names carry an Is prefix that the matching getters lack.
     */
    public void setIsContinuousListening(boolean isContinuousListeningArgs) {
        this.isContinuousListening = isContinuousListeningArgs;
    }

    public void setIsNeedReport(boolean isNeedReportArgs) {
        this.isNeedReport = isNeedReportArgs;
    }

    public void setIsStopDialog(boolean isStopDialogArgs) {
        this.isStopDialog = isStopDialogArgs;
    }

    public void setReportContexts(String reportContexts) {
        this.reportContexts = reportContexts;
    }
}
