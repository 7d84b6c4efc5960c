package com.huawei.vassistant.base.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.report.cache.ReportCache;
import com.huawei.vassistant.base.report.tool.limit.ReportLimit;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Reporter
 *
 */
public class Reporter {
    /**
     * HiViewReport adds this base to its mapped ids.
     */
    public static int baseId = 991640000;

    /**
     * Holds events until flushCache sends them.
     */
    public static Queue<ReportCache> MQueue = new ConcurrentLinkedDeque<>();

    /**
     * setSharedData
     *
     * @param key key
     * @param value value
     */
    public static void setSharedData(@Nullable String key, @Nullable String value) {
        OperationReportAbility.getInstance().setSharedData(key, value);
    }

    /**
     * getBaseId
     *
     * @return baseId 基础id
     */
    public static int getBaseId() {
        return baseId;
    }

    /**
     * flushCache
     */
    public static void flushCache() {
        // Each cached entry is re-sent as type 0 through the async pool.
        while (!MQueue.isEmpty()) {
            ReportCache poll = MQueue.poll();
            // Another thread may drain the queue between isEmpty and poll, so poll can return
            // null.
            if (poll != null) {
                Reporter.reportEventWithParams(0, poll.isStream(), poll.getEventId(), poll.getData());
            }
        }
    }

    /**
     * enqueueCache
     *
     * @param reportCache  上报缓存
     */
    public static void enqueueCache(ReportCache reportCache) {
        // ConcurrentLinkedDeque rejects null, so a null reportCache throws here.
        MQueue.offer(reportCache);
    }

    /**
     * 保存上报数据
     *
     * @param eventId 对应事件Id
     * @param key 上报数据key
     * @param value 上报数据value
     */
    public static <T> void putEventData(int eventId, @Nullable String key, T value) {
        OperationReportAbility.getInstance().putEventData(eventId, key, value);
    }

    /**
     * 获取与事件Id相关上报数据
     *
     * @param eventId 事件Id
     * @return Map<String, Object>
     */
    public static Map<String, Object> removeEventData(int eventId) {
        return OperationReportAbility.getInstance().removeEventData(eventId);
    }

    /**
     * clearData
     */
    public static void clearData() {
        OperationReportAbility.getInstance().clearData();
    }

    /**
     * 异步上报eventId
     *
     * @param type 上报方式
     * @param isStream 是否实时上传
     * @param eventId 事件id
     */
    public static void reportEventAsync(int type, boolean isStream, int eventId) {
        OperationReportAbility.getInstance().reportEventAsync(type, isStream, eventId);
    }

    /**
     * 上报事件和数据
     *
     * @param type 上报方式
     * @param isStream 是否实时上传
     * @param eventId 事件id
     * @param params 扩展数据
     */
    public static void reportEventWithParams(int type, boolean isStream, int eventId, @NonNull Map<String, ?> params) {
        OperationReportAbility.getInstance().reportEventWithParams(type, isStream, eventId, params);
    }

    /**
     * 设置限制条件
     *
     * @param isForeign 是否海外版本
     * @param isCtaOpen Cta是否打开
     */
    public static void configureLimits(boolean isForeign, boolean isCtaOpen) {
        // isForeign sets the operation limit and isCtaOpen sets the maintenance limit.
        // HiAnalyticsReport reports only when both limits return true.
        ReportLimit.setOperationLimit(isForeign);
        ReportLimit.setMaintenanceLimit(isCtaOpen);
    }
}
