/*
 * Forwards each event to the system proxy from SystemProxyFactory with the flag, id and contents
 * as given. isRealTime is dropped, and no null or empty check is made here. ReportFactory picks
 * this reporter inside the country when isGreaterThanEmuiEleven holds.
 */
package com.huawei.hiassistant.platform.base.report;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

import java.util.Map;

/**
 * Tool for reporting hiView.
 *
 */
public class HiViewOperationReport implements ReportInterface {
    /**
     * getInstance
     *
     * @return HiViewOperationReport
     */
    public static HiViewOperationReport getInstance() {
        return HiViewOperationReport.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final HiViewOperationReport INSTANCE = new HiViewOperationReport();

        public SingletonHolder() {
        }
    }

    @Override
    public void reportEvent(int reportFlag, boolean isRealTime, int eventId, @Nullable Map<String, ?> contents) {
        SystemProxyFactory.getProxy().reportEvent(reportFlag, eventId, contents);
    }
}
