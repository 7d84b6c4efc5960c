package com.huawei.vassistant.base.storage;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * For storage where an in-memory cache is required
 */
public class MemoryCache {
    /**
     * Soft references let the collector drop values under memory pressure. hasCached can then
     * still be true while reads return the default.
     */
    public static final Map<String, SoftReference<Object>> cache = new ConcurrentHashMap<>();

    /**
     * 获取cache，如果拿到的value是软引用代用缺省值
     *
     * @param key          缓存key
     * @param defaultValue 缺省值
     * @param <T>          泛型
     * @return 获取值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCached(@NonNull String key, @NonNull T defaultValue) {
        SoftReference<Object> reference = cache.get(key);
        Object value = reference == null ? defaultValue : reference.get();
        // The stored value's class must accept the default. Storing Integer 5 and reading with
        // default 0L returns 0L, so writers and readers must use the same boxed type.
        if (value == null || !value.getClass().isInstance(defaultValue)) {
            return defaultValue;
        }
        VaLog.logIfEnabled("MemoryCache", "hits cache key: {}", key);
        return (T) value;
    }

    /**
     * 获取cache，如果拿到的value是软引用代用缺省值，同时删除
     *
     * @param key          缓存key
     * @param defaultValue 缺省值
     * @param <T>          泛型
     * @return 获取值
     */
    public static <T> T takeCached(@NonNull String key, @NonNull T defaultValue) {
        // The key is removed even when the default was returned, for example after the reference
        // was collected.
        T cached = getCached(key, defaultValue);
        removeCached(key);
        return cached;
    }

    /**
     * put cache，value以软引用保存
     *
     * @param key   key
     * @param value value
     * @param <T>   泛型
     */
    public static <T> void putCached(@NonNull String key, @NonNull T value) {
        VaLog.logIfEnabled("MemoryCache", "put cache: {} value: {}", key, value);
        cache.put(key, new SoftReference<>(value));
    }

    /**
     * 删除特地的key
     *
     * @param key 缓存的key
     * @param <T> 泛型
     */
    public static <T> void removeCached(@NonNull String key) {
        VaLog.logIfEnabled("MemoryCache", "remove cache: {}", key);
        cache.remove(key);
    }

    /**
     * 删除所有缓存的值
     */
    public static void clearCache() {
        // Also wipes BusinessDialog and BusinessSession state.
        cache.clear();
    }

    /**
     * 是否含有缓存
     *
     * @param key 缓存的key
     * @return true/false
     */
    public static boolean hasCached(@NonNull String key) {
        return cache.containsKey(key);
    }
}
