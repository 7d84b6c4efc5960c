/*
 * Stores callback results from the two recognizer sides so a later decision can fetch the side it
 * picks. Results are kept in two static maps, keyed first by coordination id and then by callback
 * name, so all callers in the process share them. A result type of 1 selects the hiai map and any
 * other value selects the cloud map, for both writing and reading. clear empties both maps.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackResultCache {
    public static final Map<String, Map<String, Object>> cloudResultCache = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, Object>> hiaiResultCache = new ConcurrentHashMap<>();

    /**
     * 缓存端侧和云侧回调结果
     *
     * @param callbackName 回调名
     * @param resultType   结果类型（1：端侧 2：云侧）
     * @param fact         结果实体
     */
    public static void cacheCallbackResult(String callbackName, int resultType,
                                           String coordinationId, Object fact) {
        KitLog.info("CallbackResultMemoryCache", "cacheCallbackResult: callbackName: "
                + callbackName + ", type: " + resultType + ", coordinationId: "
                + KitLog.getSecurityString(coordinationId));
        // Only 1 picks the hiai map, so 2 and any other value, such as 0, write into the cloud
        // map.
        Map<String, Map<String, Object>> resultCache = (resultType == 1) ? hiaiResultCache
                : cloudResultCache;
        // An existing inner map for the id is reused so several callbacks of one coordination id
        // sit side by side, and a repeated callback name replaces the earlier fact.
        if (resultCache.containsKey(coordinationId) && resultCache.get(coordinationId) != null) {
            resultCache.get(coordinationId).put(callbackName, fact);
        } else {
            Map<String, Object> newCallbackResultMap = new HashMap<>();
            newCallbackResultMap.put(callbackName, fact);
            resultCache.put(coordinationId, newCallbackResultMap);
        }
    }

    /**
     * 获取端侧和云侧回调结果
     *
     * @param callBackName 回调名
     * @param resultType   结果类型（1：端侧 2：云侧）
     * @return Optional<Object> 返回的结果
     */
    public static Optional<Object> getCallbackResult(String callBackName, String coordinationId,
                                              int resultType) {
        // Empty comes back when the id has no entry, the callback name is absent, or the stored
        // fact is null, since each step goes through Optional.ofNullable.
        return Optional.ofNullable(
                (resultType == 1) ? Optional.ofNullable(hiaiResultCache.get(coordinationId)).map(
                        callbackResultMap -> callbackResultMap.get(callBackName)).orElse(null)
                        : Optional.ofNullable(cloudResultCache.get(coordinationId)).map(
                                callbackResultMap -> callbackResultMap.get(callBackName))
                                .orElse(null));
    }

    /**
     * 清除缓存的回调结果
     */
    public static void clear() {
        cloudResultCache.clear();
        hiaiResultCache.clear();
    }
}
