/*
 * Collects event fields and fans each event out to a list of reporters picked by a type key; a
 * single instance is created lazily through the holder class. Fields in sharedData go with every
 * event, while fields stored by putEventData wait in eventData under their event id until that
 * event is reported, which removes them. Both report methods run on MultiThreadPool, so the actual
 * sending happens after the call returns. The private constructor calls initReporters once, which
 * fills reporter list 0 with two reporters and list 1 with one.
 */
package com.huawei.vassistant.base.report;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.android.os.BuildEx;
import com.huawei.vassistant.base.report.tool.ReportFactory;
import com.huawei.vassistant.base.report.tool.ReportInterface;
import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上报能力
 *
 */
public class OperationReportAbility {
    public static final String TAG = OperationReportAbility.class.getSimpleName();

    /**
     * Fields added to every event and shared by all callers because the map is static.
     * setSharedData stores "" in place of null, because ConcurrentHashMap rejects null values.
     */
    public static Map<String, Object> sharedData = new ConcurrentHashMap(10);

    /**
     * Pending fields per event id. Each batch is removed in full when its event is reported, so it
     * goes out at most once.
     */
    public static Map<Integer, Map<String, Object>> eventData = new ConcurrentHashMap<>(10);

    /**
     * Only keys 0 and 1 are filled, by initReporters, so the type passed to the report methods
     * must be one of them.
     */
    public Map<Integer, List<ReportInterface>> reporters = new ArrayMap<>(2);

    /**
     * The JVM initializes this class on the first getInstance call, so the constructor, and with
     * it initReporters, runs once.
     */
    private static class SingletonHolder {
        public static final OperationReportAbility INSTANCE = new OperationReportAbility();

        public SingletonHolder() {
        }

        public static OperationReportAbility getInstance() {
            return INSTANCE;
        }
    }

    private OperationReportAbility() {
        initReporters();
    }

    /**
     * getInstance
     *
     * @return OperationReportAbility
     */
    public static OperationReportAbility getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * setSharedData
     *
     * @param key key
     * @param value value
     */
    public void setSharedData(String key, String value) {
        // Null or empty keys are dropped. A null value is kept as "".
        if (TextUtils.isEmpty(key)) {
            VaLog.logWarning(TAG, "empty shared data");
            return;
        }
        sharedData.put(key, value != null ? value : "");
    }

    /**
     * 上报事件和数据
     *
     * @param type 上报方式
     * @param isStream 是否实时上传
     * @param eventId 事件id
     * @param params 扩展数据
     */
    public void reportEventWithParams(int type, boolean isStream, int eventId, @NonNull Map<String, ?> params) {
        VaLog.logIfEnabled(TAG, "reportEventB: {}", eventId);
        // params is read on the pool thread, not at call time.
        MultiThreadPool.getInstance().execute(() -> {
            dispatchEvent(type, isStream, eventId, params);
            VaLog.logInfoOrError(TAG, "report event realB: " + eventId);
        }, "reportEventB-" + eventId);
    }

    public final void dispatchEvent(int type, boolean isStream, int eventId, @NonNull Map<String, ?> params) {
        // Later putAll calls overwrite earlier ones, so params beats pending data, which beats
        // shared data. For example, shared {ch:"a"}, pending {ch:"b", x:1} and params {ch:"c"}
        // give {ch:"c", x:1}. sanitizeMap strips the nulls that ConcurrentHashMap rejects and
        // turns a missing pending batch into an empty map.
        Map<String, Object> newMap = new ConcurrentHashMap<>(10);
        newMap.putAll(sharedData);
        newMap.putAll(sanitizeMap(removeEventData(eventId)));
        newMap.putAll(sanitizeMap(params));
        // Every reporter in the chosen list receives the same merged map.
        this.reporters.get(type).forEach(i -> i.reportEvent(eventId, isStream, newMap));
    }

    /**
     * add report data
     *
     * @param eventId Event id
     * @param key Key
     * @param value value
     * @param <T> T
     */
    public <T> void putEventData(int eventId, String key, T value) {
        // Pairs with an empty key or a null value are skipped.
        if (TextUtils.isEmpty(key) || value == null) {
            VaLog.logIfEnabled(TAG, "empty data, eventId: {}", eventId);
            return;
        }
        // computeIfAbsent creates one map per id atomically, so concurrent puts for the same id
        // land in one map. A repeated key overwrites the earlier value.
        Map<String, Object> map = eventData.computeIfAbsent(eventId, id -> new ConcurrentHashMap<>(10));
        map.put(key, value);
    }

    /**
     * List 0 gets factory type 3 plus either type 2 (EMUI SDK level 25 or higher) or type 1. List
     * 1 gets type 4.
     */
    public final void initReporters() {
        List<ReportInterface> opList = new ArrayList<>(2);
        List<ReportInterface> mainList = new ArrayList<>(1);
        this.reporters.put(0, opList);
        this.reporters.put(1, mainList);
        opList.add(ReportFactory.createReport(3));
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            opList.add(ReportFactory.createReport(2));
        } else {
            opList.add(ReportFactory.createReport(1));
        }
        mainList.add(ReportFactory.createReport(4));
    }

    /**
     * 获取上报数据
     *
     * @param eventId 事件Id
     * @return Map<String, Object>
     */
    public Map<String, Object> removeEventData(int eventId) {
        VaLog.logIfEnabled(TAG, "clear report data: {}", eventId);
        // Because the batch is removed, a second call for the same id returns null.
        return eventData.remove(eventId);
    }

    /**
     * 异步上报事件
     *
     * @param type 上报方式
     * @param isStream 是否实时上传
     * @param eventId 事件id
     */
    public void reportEventAsync(int type, boolean isStream, int eventId) {
        VaLog.logIfEnabled(TAG, "reportEventA: {}", eventId);
        MultiThreadPool.getInstance().execute(() -> {
            // Shared fields are added with putIfAbsent, so per-event values win on clashes. With
            // no pending batch, the live sharedData map itself is handed to the reporters.
            Map<String, Object> map = removeEventData(eventId);
            if (map != null) {
                sharedData.forEach(map::putIfAbsent);
                this.reporters.get(type).forEach(i -> i.reportEvent(eventId, isStream, map));
            } else {
                this.reporters.get(type).forEach(i -> i.reportEvent(eventId, isStream, sharedData));
            }
            VaLog.logInfoOrError(TAG, "report event realA: " + eventId);
        }, "reportEventA-" + eventId);
    }

    /**
     * clearData
     */
    public void clearData() {
        // Both maps are static, so this clears the data for every caller.
        sharedData.clear();
        eventData.clear();
    }

    /**
     * Copies into a new map, skipping entries with null keys and replacing null values with "".
     * Null or empty input gives an empty map, so {a:null, null:1} becomes {a:""}.
     */
    public final Map<String, Object> sanitizeMap(Map<String, ?> baseMap) {
        Map<String, Object> map = new ArrayMap<>(10);
        if (baseMap == null || baseMap.isEmpty()) {
            return map;
        }
        for (Map.Entry<String, ?> value : baseMap.entrySet()) {
            if (value == null || value.getKey() == null) {
                continue;
            }
            map.put(value.getKey(), value.getValue() != null ? value.getValue() : "");
        }
        return map;
    }
}
