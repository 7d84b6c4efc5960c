/*
 * Used by ReportFactory when no real reporter fits the type. It sends nothing and only logs an
 * error on each call, so the factory's result is never null and callers can call it without
 * checking.
 */
package com.huawei.hiassistant.platform.base.report;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;

/**
 * class for check,type is error, not report.
 *
 */
public class PseudoReport implements ReportInterface {
    public static final String TAG = "PseudoReport";

    /**
     * getInstance
     *
     * @return PseudoReport
     */
    public static PseudoReport getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final PseudoReport INSTANCE = new PseudoReport();

        public SingletonHolder() {
        }
    }

    @Override
    public void reportEvent(int reportFlag, boolean isRealTime, int event, @Nullable Map<String, ?> contents) {
        KitLog.error(TAG, "reportEvent: unexpected method call");
    }
}
