package com.huawei.agconnect.apms.network;

import android.content.Context;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;

/**
 * Holds the analytics instance that KPMS events are written to.
 */
public class AnalyticsHolder {
    public static final Logger LOG = LoggerHolder.LOG;

    private static final String TAG = "KPMS";

    private static final AnalyticsHolder INSTANCE = new AnalyticsHolder();

    public Context context;

    public HiAnalyticsInstance analyticsInstance;

    public static AnalyticsHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the analytics instance that reports to the collect url.
     */
    public void initAnalytics(String collectUrl) {
        HiAnalyticsConfig maintConf = new HiAnalyticsConfig.Builder().setCollectURL(collectUrl).build();
        analyticsInstance = new HiAnalyticsInstance.Builder(context).setMaintConf(maintConf).create(TAG);
    }
}
