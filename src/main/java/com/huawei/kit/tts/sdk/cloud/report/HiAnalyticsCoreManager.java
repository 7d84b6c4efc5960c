package com.huawei.kit.tts.sdk.cloud.report;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.kit.tts.sdk.cloud.grs.GrsManager;
import com.huawei.kit.tts.utils.AppUtil;
import com.huawei.kit.tts.utils.TLog;

import java.util.LinkedHashMap;

/**
 * hiAnalytics public capability operating class
 *
 */
public class HiAnalyticsCoreManager {
    /**
     * maintenance event
     */
    public static final int TYPE_MAINTENANCE = 1;
    /**
     * operation event
     */
    public static final int TYPE_OPERATION = 0;


    public static final String TAG = HiAnalyticsCoreManager.class.getSimpleName();
    /**
     * Must stay volatile for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    public static volatile HiAnalyticsCoreManager sInstance = null;

    /**
     * reporter
     */
    public static HiAnalyticsInstance reporter = null;
    /**
     * Tag of reporting log
     */
    public static final String REPORT_TAG = "tts_cloud";
    /**
     * appID
     */
    public static final String APP_ID = "com.huawei.ai.tts";
    /**
     * channel ID
     */
    public static final String CHANNEL_ID = "001";
    /**
     * number of cached events that triggers automatic reporting
     */
    public static final int REPORT_CACHE_SIZE = 200;

    /**
     * service name
     */
    public static final String SERVICE_NAME = "com.huawei.cloud.hianalytics.geoip";

    /**
     * service key
     */
    public static final String SERVICE_KEY = "ROOT";

    public Context context = null;

    /**
     * Builds the reporter right away. If setup fails, reporter stays null and onEvent and onReport
     * retry initialization later.
     */
    public HiAnalyticsCoreManager(Context context) {
        this.context = context;
        initHiAnalytics(context);
    }

    /**
     * Returns early, leaving reporter as it was, when context is null or the report URL lookup
     * returns empty.
     */
    private void constructAnalyticsConf(Context context) {
        TLog.logDebug(TAG, "constructAnalyticsConf");
        if (context == null) {
            TLog.logError(TAG, "constructAnalyticsConf context is null");
            return;
        }
        // GrsManager is initialized before the URL query that depends on it.
        GrsManager.getInstance().init(context);
        String grsReportUrl = GrsManager.getInstance().grsSyncQueryUrl(SERVICE_NAME, SERVICE_KEY);
        if (TextUtils.isEmpty(grsReportUrl)) {
            TLog.logError(TAG, "constructAnalyticsConf, report serverUrl is null");
            return;
        }
        // Set the package name
        HiAnalyticsManager.setCustomPkgName(AppUtil.getCurrentProcessName(context));
        // Maintenance and operation configs use the same channel, URL and threshold. Events are
        // reported on their own once 200 are cached.
        HiAnalyticsConfig conf = new HiAnalyticsConfig.Builder().setChannel(CHANNEL_ID) // Set the channel ID
                .setCollectURL(grsReportUrl) // Set the server address for reporting maintenance events
                .setEnableUUID(false) // Set whether to enable HIANALYTICSSDK ID
                .setAutoReportThreshold(REPORT_CACHE_SIZE) // Set the number of cached events that triggers automatic reporting
                .build();
        HiAnalyticsConfig operationConf = new HiAnalyticsConfig.Builder().setChannel(CHANNEL_ID)
                .setCollectURL(grsReportUrl)
                .setAutoReportThreshold(REPORT_CACHE_SIZE)
                .setEnableUUID(false)
                .build(); // Configuration for operation events
        TLog.logDebug(TAG, "constructAnalyticsConf, initialization completed");
        HiAnalyticsInstance bugreporter = null;
        // A tag that is already registered is refreshed rather than created again, so the tag
        // keeps one instance and only its configs change.
        if (HiAnalyticsManager.getInstanceByTag(REPORT_TAG) == null) { // Whether the tag is initialized
            bugreporter = new HiAnalyticsInstance.Builder(context).setOperConf(operationConf).setMaintConf(conf)
                    .create(REPORT_TAG); // Create an instance and set the tag
        } else {
            bugreporter = new HiAnalyticsInstance.Builder(context).setOperConf(operationConf).setMaintConf(conf)
                    .refresh(REPORT_TAG); // Refresh the specified tag instance
        }
        if (bugreporter != null) {
            bugreporter.setAppid(APP_ID);
        }
        reporter = bugreporter;
    }


    /**
     * obtain the singleton object
     *
     * @param context context
     * @return class object
     */
    public static HiAnalyticsCoreManager getInstance(Context context) {
        // Only the first caller's context is used. Later calls return the same instance whatever
        // context they pass.
        if (null == sInstance) {
            synchronized (HiAnalyticsCoreManager.class) {
                if (null == sInstance) {
                    sInstance = new HiAnalyticsCoreManager(context);
                }
            }
        }
        return sInstance;
    }

    private void initHiAnalytics(Context context) {
        TLog.logInfo(TAG, "initHiAnalytics is called");
        constructAnalyticsConf(context);
        HiAnalyticTools.enableLog(context);
    }

    /**
     * Record an event
     *
     * @param type is TYPE_MAINTENANCE or TYPE_OPERATION
     * @param eventID eventID
     * @param map events
     */
    public void onEvent(int type,final String eventID,final LinkedHashMap<String, String> map) {
        TLog.logDebug(TAG, "onEvent");
        // Lazily retries initialization, so events recorded before the URL lookup succeeds are not
        // lost to a null reporter.
        if (null == reporter) {
            TLog.logDebug(TAG, "onEvent, reporter init");
            initHiAnalytics(context);
        }
        if (null == reporter) {
            TLog.logDebug(TAG, "onEvent, reporter is null");
            return;
        }
        reporter.onEvent(type, eventID, map);
    }

    /**
     * Report the cached operation and maintenance events
     */
    public void onReport() {
        TLog.logDebug(TAG, "onReport");
        if (null == reporter) {
            TLog.logDebug(TAG, "onReport, reporter init");
            initHiAnalytics(context);
        }
        if (null == reporter) {
            TLog.logDebug(TAG, "onReport, reporter is null");
            return;
        }
        // Flushes cached operation events first, then maintenance events.
        reporter.onReport(TYPE_OPERATION);
        reporter.onReport(TYPE_MAINTENANCE);
    }
}
