/*
 * Hands out one shared HiAnalyticsCoreInstrument through a lazily created singleton factory, so
 * that instrument's 24-hour report timer is shared by every caller.
 */
package com.huawei.kit.tts.sdk.cloud.report;

/**
 * reporter instance factory
 *
 */
public class ReportInstrumentFactory {
    public static volatile ReportInstrumentFactory sInstance;
    public HiAnalyticsCoreInstrument mInstrument;

    /**
     * Created on first request and reused afterwards.
     */
    private HiAnalyticsCoreInstrument getCurReportInstrument() {
        if (mInstrument == null) {
            mInstrument = new HiAnalyticsCoreInstrument();
        }
        return mInstrument;
    }

    /**
     * Double-checked locking on the class, with sInstance volatile, creates the factory only once.
     */
    public static ReportInstrumentFactory getInstance() {
        if (sInstance == null) {
            synchronized (ReportInstrumentFactory.class) {
                if (sInstance == null) {
                    sInstance = new ReportInstrumentFactory();
                }
            }
        }
        return sInstance;
    }

    public static HiAnalyticsCoreInstrument getReportInstrument() {
        return getInstance().getCurReportInstrument();
    }
}
