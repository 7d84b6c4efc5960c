package com.huawei.vassistant.phonebase.report.tool;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.report.OperationReportAbility;
import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.report.cache.ReportCache;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.phonebase.report.constant.ReportTypeConstants;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import java.util.Map;
import java.util.UUID;

/**
 * 上报工具类
 */
public class ReportUtils {
    /**
     * deviceId是否可被上报
     */
    public static boolean deviceIdAllowed;

    /**
     * 是否可被上报
     */
    public static boolean usageAllowed;

    static {
        // Both flags are read once, when the class is first initialized; a later change to either
        // consent shows only if these public fields are reassigned.
        deviceIdAllowed = PrivacyHelper.isCurrentRegionPrivacyAgreed();
        usageAllowed = PrivacyHelper.isUserExperiencePlanOn();
    }

    /**
     * Get fragment session
     *
     * @param tag fragment tag
     * @return fragment session
     */
    public static String getFragmentSession(String tag) {
        boolean tagEmpty = TextUtils.isEmpty(tag);
        // The untagged key holds the session most recently set by refreshFragmentSession for any
        // tag, so an empty or null tag returns that one.
        String defSession = MemoryCache.getCached("fusionFragmentSession_", "");
        if (tagEmpty) {
            return defSession;
        }
        // A tag that was never refreshed, or was cleared, falls back to the most recent session of
        // any tag rather than to an empty string.
        return MemoryCache.getCached(
                "fusionFragmentSession_" + tag,
                defSession);
    }

    /**
     * Refresh fragment session
     *
     * @param tag fragment tag
     */
    public static void refreshFragmentSession(String tag) {
        String newSession = UUID.randomUUID().toString();
        MemoryCache.putCached("fusionFragmentSession_" + tag, newSession);
        // The untagged key is also written so that getCurrentFragmentSession returns the newest
        // session, whichever tag created it.
        MemoryCache.putCached("fusionFragmentSession_", newSession);
    }

    /**
     * Clear current fragment session
     *
     * @param tag fragment tag
     */
    public static void clearFragmentSession(String tag) {
        // Only the tagged entry is removed; the untagged key keeps its value, so
        // getCurrentFragmentSession can still return this session.
        MemoryCache.removeCached("fusionFragmentSession_" + tag);
    }

    /**
     * Get main act session
     *
     * @return main act session
     */
    public static String getMainActSession() {
        return MemoryCache.getCached("fusionMainActSession", "");
    }

    /**
     * Get current fragment session
     *
     * @return fragment session
     */
    public static String getCurrentFragmentSession() {
        return getFragmentSession("");
    }

    /**
     * 上报同一会话的事件
     */
    public static void reportSessionEvents() {
        reportCommonFields();
        // Shared fields are set before the flush and before the three events below, so all of them
        // see the current session, dialog and privacy limits.
        Reporter.flushCache();
        reportEvent(65639,
                "session", BusinessSession.getSessionId());
        reportEvent(66189,
                "session", BusinessSession.getSessionId());
        reportEvent(66237,
                "session", BusinessSession.getSessionId());
    }

    /**
     * Start main act session
     */
    public static void startMainActSession() {
        MemoryCache.putCached("fusionMainActSession", UUID.randomUUID().toString());
    }

    /**
     * Clear main act session
     */
    public static void clearMainActSession() {
        MemoryCache.removeCached("fusionMainActSession");
    }

    public static void reportEvent(int eventId, @Nullable String key, @Nullable String value) {
        Reporter.putEventData(eventId, key, value);
    }

    public static void report() {
        Reporter.flushCache();
    }

    /**
     * The pending data of an event, null when there is none.
     */
    public static Map<String, Object> getReportData(int eventId) {
        return OperationReportAbility.eventData.get(eventId);
    }

    /**
     * Puts one value onto the pending data of an event, as reportEvent(int, String, String) does.
     */
    public static void putEventValue(int eventId, @Nullable String key, @Nullable String value) {
        Reporter.putEventData(eventId, key, value);
    }

    /**
     * Sends an event with its pending data, as reportByType does.
     */
    public static void reportEvent(int eventId) {
        reportByType(eventId);
    }

    /**
     * Sends an event with the given data, as reportByTypeWithData does.
     */
    public static void reportEventMap(int eventId, @NonNull Map<String, ?> data) {
        reportByTypeWithData(eventId, data);
    }

    /**
     * Sends the queued session-less reports.
     */
    public static void flushReports() {
        report();
    }

    public static Map<String, Object> removeEventData(int eventId) {
        return Reporter.removeEventData(eventId);
    }

    /**
     * Report by type
     *
     * @param reportType report type
     */
    public static void reportByType(int reportType) {
        // Session-less types are queued with their pending data, which is removed from the pending
        // store; all other types are sent with the common fields set first.
        if (ReportTypeConstants.shouldReportWithoutSession(reportType)) {
            Reporter.enqueueCache(
                    new ReportCache(reportType, ReportTypeConstants.isCommonReportType(reportType),
                            Reporter.removeEventData(reportType)));
        } else {
            reportCommonFields();
            // The first argument is 1 only for the card download count type and 0 for every other
            // type.
            Reporter.reportEventAsync(ReportTypeConstants.isCardDownloadCount(reportType) ? 1 : 0,
                    ReportTypeConstants.isCommonReportType(reportType),
                    reportType);
        }
    }

    /**
     * Report event data by type with specified data
     *
     * @param reportType report type
     * @param data       report data
     */
    public static void reportByTypeWithData(int reportType, @NonNull Map<String, ?> data) {
        if (ReportTypeConstants.shouldReportWithoutSession(reportType)) {
            ReportCache reportCache =
                    new ReportCache(reportType, ReportTypeConstants.isCommonReportType(reportType),
                            Reporter.removeEventData(reportType));
            // The caller's entries are added after the pending ones, so the caller's value wins
            // when a key appears in both.
            reportCache.getData().putAll(data);
            Reporter.enqueueCache(reportCache);
        } else {
            reportCommonFields();
            Reporter.reportEventWithParams(ReportTypeConstants.isCardDownloadCount(reportType) ? 1 : 0,
                    ReportTypeConstants.isCommonReportType(reportType),
                    reportType, data);
        }
    }

    /**
     * Report common fields
     */
    public static void reportCommonFields() {
        // Without region privacy consent the device id is sent as an empty string; the same flag
        // is passed to configureLimits below.
        Reporter.setSharedData("deviceId", deviceIdAllowed ? IaUtils.getCompatUdid() : "");
        Reporter.setSharedData("app", IaUtils.getAppUuid());
        Reporter.setSharedData("session", BusinessSession.getSessionId());
        Reporter.setSharedData("dialog", String.valueOf(BusinessDialog.getDialogId()));
        Reporter.setSharedData("interaction", String.valueOf(BusinessDialog.getInteractionId()));
        Reporter.configureLimits(usageAllowed, deviceIdAllowed);
    }

    /**
     * 获取悬浮窗TAG
     *
     * @return TAG
     */
    public static String getFloatWindowTag() {
        return "FloatWindowView_" + "123456";
    }
}
