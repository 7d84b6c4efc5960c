package com.huawei.hiassistant.platform.base.report;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A channel that report events are sent through (HiAnalytics, HiView, BD).
 */
public interface ReportInterface {
    /**
     * 上报事件
     *
     * @param reportFlag operation, maintenance or fault (OperationReportConstants.TYPE_*)
     * @param isRealTime whether the event is sent at once
     * @param eventId event id
     * @param contents event contents
     */
    void reportEvent(int reportFlag, boolean isRealTime, int eventId, @Nullable Map<String, ?> contents);
}
