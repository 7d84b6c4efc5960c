/*
 * Signals the end of a dialog with flags for reporting, continuous listening and stopping, plus a
 * context string to report. All three flags are false and the context is null until set.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 用于HiVoice对话结束意图下发
 *
 */
public class DialogFinished extends Payload {
    /**
     * 是否上报云端，true上报云端，false不上报云端
     */
    public boolean isNeedReport;

    /**
     * 是否持续监听，true持续监听唤醒  false关闭监听
     */
    public boolean isContinuousListening;

    /**
     * 是否结束会话
     */
    public boolean isStopDialog;

    /**
     * 上报的上下文
     */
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
     * Setter names keep the Is prefix of the fields, so setIsContinuousListening pairs with the
     * getter isContinuousListening.
     */
    public void setIsContinuousListening(boolean isContinuousListening) {
        this.isContinuousListening = isContinuousListening;
    }

    public void setIsNeedReport(boolean needReport) {
        isNeedReport = needReport;
    }

    public void setIsStopDialog(boolean isStopDialog) {
        this.isStopDialog = isStopDialog;
    }

    /**
     * Stored as the single string given; nothing here parses or validates it.
     */
    public void setReportContexts(String contexts) {
        reportContexts = contexts;
    }
}
