/*
 * Sends events through a single static HiAnalyticsInstance that is created on first successful use
 * and reused afterwards. Every send first checks the ReportLimit flags, then either reuses the
 * cached instance or builds one from the GRS collection URL. reportEvent turns the values to
 * strings in an ordered map and sends them as a stream or a normal event under the type field.
 */
package com.huawei.vassistant.base.report.tool;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.report.tool.limit.ReportLimit;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * HiAnalytics 上报实现
 *
 */
public class HiAnalyticsReport implements ReportInterface {
    private static final String TAG;

    /**
     * Static, so every HiAnalyticsReport object shares one instance once any of them has
     * initialized it.
     */
    public static HiAnalyticsInstance instance;

    /**
     * Passed as the event type on every send. It is set to 0 in the constructor and changed
     * nowhere here.
     */
    public int type;

    public Context context;

    /**
     * Initialization is tried right away. If it fails, reportEvent tries again on each call.
     */
    public HiAnalyticsReport() {
        this.type = 0;
        this.context = AppConfig.getAppContext();
        ensureInitialized();
    }

    static {
        TAG = HiAnalyticsReport.class.getSimpleName();
    }

    public final HiAnalyticsConfig createOperConfig(String acceptUrl) {
        return new HiAnalyticsConfig.Builder()
            .setChannel("001")
            .setCollectURL(acceptUrl)
            .setAutoReportThresholdSize(10)
            .setUdid(DeviceUtil.getCompatUdid())
            .build();
    }

    @Override
    public void reportEvent(int eventId, boolean isStream, @Nullable Map<String, Object> data) {
        if (!ensureInitialized()) {
            VaLog.logWarning(TAG, "reporter init failed");
            return;
        }
        LinkedHashMap<String, String> reportMap = new LinkedHashMap<>();
        if (data != null && !data.isEmpty()) {
            // String.valueOf renders null values as "null". The LinkedHashMap keeps the iteration
            // order of data.
            data.forEach((key, value) -> reportMap.put(key, String.valueOf(value)));
        }
        int reportEventId = getMapperId(eventId);
        sendEvent(reportEventId, isStream, reportMap);
    }

    public final void sendEvent(int eventId, boolean isStream, LinkedHashMap<String, String> reportMap) {
        // If no instance exists, nothing is sent, but the log line below still prints.
        Optional.ofNullable(instance).ifPresent(i -> {
            if (isStream) {
                i.onStreamEvent(this.type, String.valueOf(eventId), reportMap);
            } else {
                i.onEvent(this.type, String.valueOf(eventId), reportMap);
            }
        });
        if (VaLog.isLogEnabled()) {
            VaLog.logIfEnabled(TAG, "eventId={}, type={}, contents={}", eventId,
                this.type, reportMap);
        }
    }

    public static HiAnalyticsConfig createMaintConfig(String acceptUrl) {
        return new HiAnalyticsConfig.Builder()
            .setChannel("001")
            .setCollectURL(acceptUrl)
            .setAutoReportThresholdSize(10)
            .build();
    }

    public final boolean ensureInitialized() {
        // The limits are checked before the cached instance, so clearing either flag stops
        // reporting even after initialization.
        if (!isReportEnabled()) {
            VaLog.logInfoOrError(TAG, "report switch is disabled");
            return false;
        }
        if (instance != null) {
            return true;
        }
        // If the URL is empty, false is returned without caching anything, so the next call
        // fetches the URL again.
        String accepttUrl = GrsHelper.getInstance().getHiAnalyticsUrl(this.context);
        if (TextUtils.isEmpty(accepttUrl)) {
            VaLog.logError(TAG, "empty grs url");
            return false;
        }
        return Optional.ofNullable(createInstance(accepttUrl))
                .map(i -> {
                    // onReport(0) and onReport(1) are called once on each newly created instance
                    // before it is cached.
                    i.onReport(0);
                    i.onReport(1);
                    instance = i;
                    return true;
                }).orElse(false);
    }

    /**
     * 根据参数判断是否上报
     *
     * @return boolean
     */
    public boolean isReportEnabled() {
        // Both ReportLimit flags must be true. Reporter.configureLimits sets them.
        return ReportLimit.getOperationLimit() && ReportLimit.getMaintenanceLimit();
    }

    public final synchronized HiAnalyticsInstance createInstance(String acceptUrl) {
        if (VaLog.isLogEnabled()) {
            HiAnalyticTools.enableLog(this.context);
        }
        HiAnalyticsManager.setCacheSize(10);
        HiAnalyticsConfig operConfig = createOperConfig(acceptUrl);
        HiAnalyticsConfig maintConfig = createMaintConfig(acceptUrl);
        HiAnalyticsInstance hiInstance;
        // The first build creates the "vassistant" tag. If an instance with that tag already
        // exists, it is refreshed with the new configs instead.
        if (HiAnalyticsManager.getInstanceByTag("vassistant") == null) {
            hiInstance = new HiAnalyticsInstance.Builder(this.context).setOperConf(operConfig)
                    .setMaintConf(maintConfig).create("vassistant");
        } else {
            hiInstance = new HiAnalyticsInstance.Builder(this.context).setOperConf(operConfig)
                    .setMaintConf(maintConfig).refresh("vassistant");
        }
        Optional.ofNullable(hiInstance)
                .ifPresent(i -> i.setAppid("YOUR_APP_ID"));
        return hiInstance;
    }

    @Override
    public int getMapperId(int eventId) {
        // The id is sent unchanged.
        return eventId;
    }
}
