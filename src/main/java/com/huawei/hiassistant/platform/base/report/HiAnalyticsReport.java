/*
 * Reports events through one HiAnalytics instance registered under the tag voicekit, which is
 * built lazily. reportEvent checks the user switch picked by reportFlag and then moves to the
 * shared thread pool. There init() fetches the collect URL from GrsHelper, builds the instance
 * once and marks isInited. init() and every call on reporter run under LOCK, so setup and use
 * never overlap. Without a URL, init() returns false, caches nothing and an interaction fault is
 * reported instead; the next call tries again.
 */
package com.huawei.hiassistant.platform.base.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.agconnect.apms.network.KPMS;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * report tool for ha
 *
 */
public class HiAnalyticsReport implements ReportInterface {
    public static final String TAG = "HiAnalyticsReport";
    /**
     * Guards isInited and reporter; init(), onReport() and the event calls all synchronize on it.
     */
    public static final Object LOCK = new Object();
    /**
     * Passed to setAutoReportThresholdSize on both the maintenance and the operation config.
     */
    public static final int AUTO_REPORT_THRESHOLD_SIZE = 10;
    public static final int CACHE_SIZE = 10;
    /**
     * tag of the HiAnalytics instance
     */
    public static final String REPORT_TAG = "voicekit";

    public static final String APP_ID = "001";

    /**
     * Fault codes: 1000 when no instance can be built, 1001 when reportEvent finds no collect URL,
     * 1002 when onReport finds none.
     */
    public static final int HA_INIT_FAIL_CODE = 1000;
    public static final int GET_HA_URL_FAIL_CODE = 1001;
    public static final int GET_HA_URL_FAIL_CODE_REPORT = 1002;

    /**
     * Set only inside init() under LOCK, after reporter is assigned; once true, later init() calls
     * skip setup and return true.
     */
    public volatile boolean isInited = false;
    /**
     * May stay null even after init() succeeds, because a null instance from the builder is stored
     * as is; hence every use goes through Optional.ofNullable.
     */
    public HiAnalyticsInstance reporter = null;

    /**
     * getInstance
     *
     * @return HiAnalyticsReport
     */
    public static HiAnalyticsReport getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final HiAnalyticsReport INSTANCE = new HiAnalyticsReport();

        public SingletonHolder() {
        }
    }

    /**
     * Both configs share the channel and the collect URL, and the maintenance one only adds the
     * threshold. The operation config depends on region: inside the country it carries the
     * compatible UDID with UUID off, while oversea it turns UUID on and sets no UDID.
     */
    private HiAnalyticsInstance createPrivateBuilder(Context context, String reportUrl) {
        HiAnalyticsConfig maintConf = new HiAnalyticsConfig.Builder().setChannel(APP_ID).setCollectURL(reportUrl)
                .setAutoReportThresholdSize(AUTO_REPORT_THRESHOLD_SIZE).build();
        HiAnalyticsConfig operConf;
        if (!DeviceUtil.isOversea()) {
            operConf = new HiAnalyticsConfig.Builder().setChannel(APP_ID).setCollectURL(reportUrl).setUdid(DeviceUtil.getCompatUdid())
                    .setEnableUUID(false).setAutoReportThresholdSize(AUTO_REPORT_THRESHOLD_SIZE).build();
        } else {
            operConf = new HiAnalyticsConfig.Builder().setChannel(APP_ID).setCollectURL(reportUrl).setEnableUUID(true)
                    .setAutoReportThresholdSize(AUTO_REPORT_THRESHOLD_SIZE).build();
        }
        HiAnalyticsInstance instance;
        // An instance already registered under REPORT_TAG is refreshed with the new configs
        // instead of being created a second time.
        if (HiAnalyticsManager.getInstanceByTag(REPORT_TAG) == null) {
            instance = new HiAnalyticsInstance.Builder(context).setOperConf(operConf).setMaintConf(maintConf).create(REPORT_TAG);
        } else {
            instance = new HiAnalyticsInstance.Builder(context).setOperConf(operConf).setMaintConf(maintConf).refresh(REPORT_TAG);
        }
        HiAnalyticsManager.setCustomPkgName(BaseUtils.getMyProcessName(context));
        HiAnalyticsManager.setCacheSize(CACHE_SIZE);
        // A null instance is recorded as fault 1000 and returned unchanged; init() still marks
        // itself done afterwards.
        if (instance == null) {
            KitLog.warn(TAG, "init ha failed!!");
            OperationReportUtils.getInstance().getInteractionFaultRecord().setStatusCode(HA_INIT_FAIL_CODE)
                    .setErrorCode(HA_INIT_FAIL_CODE).setDescription("HA INIT FAILED");
            OperationReportUtils.getInstance().reportInteractionFault();
        } else {
            // A NullPointerException from setAppid is caught and logged, so the built instance is
            // still returned.
            try {
                instance.setAppid("com.huawei.voicekit");
            } catch (NullPointerException e) {
                KitLog.warn(TAG, "setAppId error");
            }
        }
        return instance;
    }
    private boolean init() {
        synchronized (LOCK) {
            // The URL check comes before any setup, so an empty URL leaves isInited false and the
            // next caller retries.
            if (!isInited) {
                String reportUrl = GrsHelper.getInstance().getHiAnalyticsUrl(IAssistantConfig.getInstance().getAppContext());
                if (TextUtils.isEmpty(reportUrl)) {
                    KitLog.warn(TAG, "getReportUrl is null.");
                    return false;
                }
                KitLog.debug(TAG, "init");
                Context context = IAssistantConfig.getInstance().getAppContext();
                KitLog.debug(TAG, "OperationReportUtils construct");
                reporter = createPrivateBuilder(context, reportUrl);
                HiAnalyticTools.enableLog(context);
                isInited = true;
                initApms(context, reportUrl);
            }
            return true;
        }
    }
    private void initApms(Context context, String collectURL) {
        // APMS setup is skipped when the context is null or the URL is empty. The user identifier
        // is set only when getDevF yields a non-empty value.
        if (context == null || TextUtils.isEmpty(collectURL)) {
            return;
        }
        KPMS.getInstance().init(context, collectURL);
        String devF = DeviceUtil.getDevF(context);
        if (!TextUtils.isEmpty(devF)) {
            KPMS.getInstance().setUserIdentifier(devF);
        }
    }
    private boolean isAllowReport(int reportFlag) {
        // Flag 0 is gated by the privacy agreement; any other flag is gated by the user experience
        // plan switch.
        if (reportFlag == 0) {
            return ModuleInstanceFactory.State.platformState().getSessionState().isPrivacyAgreement();
        } else {
            return ModuleInstanceFactory.State.platformState().getSessionState().isUserExperiencePlanSwitch();
        }
    }

    /**
     * onReport
     */
    public void onReport() {
        // Flushes with onReport(0) after making sure the instance exists; without a URL it reports
        // fault 1002 instead.
        if (init()) {
            KitLog.debug(TAG, "onReport");
            synchronized (LOCK) {
                Optional.ofNullable(reporter).ifPresent(reporter -> reporter.onReport(0));
            }
        } else {
            KitLog.warn(TAG, "init ha failed, url is empty");
            OperationReportUtils.getInstance().getInteractionFaultRecord().setStatusCode(GET_HA_URL_FAIL_CODE_REPORT)
                    .setErrorCode(GET_HA_URL_FAIL_CODE_REPORT).setDescription("GET HA URL FAILED");
            OperationReportUtils.getInstance().reportInteractionFault();
        }
    }

    @Override
    public void reportEvent(int reportFlag, boolean isRealTime, int eventId, @Nullable Map<String, ?> contents) {
        // The switch is checked on the caller's thread, so disabled events never reach the pool.
        if (!isAllowReport(reportFlag)) {
            KitLog.info(TAG, "report switch is disabled");
            return;
        }
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            int reportEventId = eventId;
            if (init()) {
                LinkedHashMap<String, String> param = new LinkedHashMap<>();
                // Each value becomes text through String.valueOf, so a null value turns into the
                // string null. The LinkedHashMap keeps the caller's key order.
                if (contents != null && contents.size() != 0) {
                    contents.forEach((key, value) -> param.put(key, String.valueOf(value)));
                }
                // Flag 0 ids are shifted by a fixed offset: eventId 5 is reported as 991670005,
                // while other flags keep 5.
                if (reportFlag == 0) {
                    reportEventId += 991670000;
                }
                KitLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", reportEventId, String.valueOf(param)));
                synchronized (LOCK) {
                    if (isRealTime) {
                        // Copied into a final local because reportEventId is reassigned above, and
                        // a lambda can only capture effectively final variables.
                        final int id = reportEventId;
                        Optional.ofNullable(reporter).ifPresent(reporter -> reporter.onStreamEvent(reportFlag, String.valueOf(id), param));
                    } else {
                        final int id = reportEventId;
                        Optional.ofNullable(reporter).ifPresent(reporter -> reporter.onEvent(reportFlag, String.valueOf(id), param));
                    }
                }
            } else {
                KitLog.warn(TAG, "reportEvent, init ha failed, url is empty");
                // The description carries the flag, the real-time setting, the adjusted id and the
                // raw contents, so the dropped event can be traced.
                OperationReportUtils.getInstance().getInteractionFaultRecord().setStatusCode(GET_HA_URL_FAIL_CODE).setErrorCode(GET_HA_URL_FAIL_CODE)
                        .setDescription("GET HA URL FAILED: type=" + reportFlag + " isRealTime=" + isRealTime + " eventId=" + reportEventId + " contents="
                                + contents);
                OperationReportUtils.getInstance().reportInteractionFault();
            }
        });
    }
}
