package com.huawei.vassistant.phonebase.storage;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Container for the platform storage contracts.
 */
public interface BasePlatformStorageInterface {
    /**
     * 键值对
     *
     */
    interface Kv {
        /**
         * 获取某个boolean值的键值对
         *
         * @param key           键值
         * @param defaultValue 如果失败获取到该值
         * @return 如果获取成功
         */
        boolean getBoolean(String key, boolean defaultValue);

        /**
         * 获取某个boolean值的键值对
         *
         * @param key           键值
         * @param defaultValue 如果失败获取到该值
         * @return 如果获取成功
         */
        default boolean getBooleanAndSet(String key, boolean defaultValue) {
            // The default returns defaultValue without reading or writing anything. Only
            // implementations that override it persist the value.
            return defaultValue;
        }

        /**
         * The "Directly" variants read past any cache in implementations that have one. The
         * defaults just log and fall back to the normal getter.
         */
        default boolean getBooleanDirectly(String key, boolean defaultValue) {
            VaLog.logW("PlatformStorageInterface", "not support getBooleanDirectly");
            return getBoolean(key, defaultValue);
        }

        /**
         * 获取某个integer值的键值对
         *
         * @param key           键值
         * @param defaultValue 如果失败获取到该值
         * @return 如果获取成功
         */
        int getInt(String key, int defaultValue);

        default int getIntDirectly(String key, int defaultValue) {
            VaLog.logW("PlatformStorageInterface", "not support getIntDirectly");
            return getInt(key, defaultValue);
        }

        /**
         * 获取某个long类型值的键值对
         *
         * @param key           键值
         * @param defaultValue 如果失败获取到该值
         * @return 如果获取成功
         */
        long getLong(String key, long defaultValue);

        /**
         * 获取某个String值的键值对
         *
         * @param key           键值
         * @return 如果获取成功
         */
        String getString(String key);
        /**
         * 获取某个String值的键值对
         *
         * @param key           键值
         * @param defaultValue 如果失败获取到该值
         * @return 如果获取成功
         */
        String getString(String key, String defaultValue);

        default String getStringDirectly(String key, String defaultValue) {
            VaLog.logW("PlatformStorageInterface", "not support getStringDirectly");
            return getString(key, defaultValue);
        }

        /**
         * 保存某个String值的键值对
         *
         * @param key   键值
         * @param value 新值
         * @return 如果保存成功
         */
        default boolean set(String key, String value) {
            // The default setters and delete do nothing and report failure, so implementations
            // that only read need not override them.
            return false;
        }

        /**
         * 保存某个int值的键值对
         *
         * @param key   键值
         * @param value 新值
         * @return 如果保存成功
         */
        default boolean set(String key, int value) {
            return false;
        }

        /**
         * 保存某个boolean值的键值对
         *
         * @param key   键值
         * @param value 新值
         * @return 如果保存成功
         */
        default boolean set(String key, boolean value) {
            return false;
        }

        /**
         * 保存某个long值的键值对
         *
         * @param key   键值
         * @param value 新值
         * @return 如果保存成功
         */
        default boolean set(String key, long value) {
            return false;
        }

        /**
         * 删除某个key
         *
         * @param key 键值
         * @return 如果删除成功
         */
        default boolean delete(String key) {
            return false;
        }
    }
}
