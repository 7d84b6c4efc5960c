/*
 * Holds process-wide VoiceKit parameters in one concurrent map, reached through a lazily created
 * singleton. Values arrive one at a time through setParam or in bulk from a Bundle or Map. Both
 * bulk paths send every entry through setParam, so a null value removes its key instead of being
 * stored. Reads either return the raw object or convert it to a requested type as an Optional.
 */
package com.huawei.hiassistant.platform.base;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * content中存放所有其它VoiceKit运行所需的必要参数,跟kitContext区分开
 */
public class VoiceKitSdkContext {
    public static final String TAG = "VoiceKitSdkContext";

    /**
     * ConcurrentHashMap rejects null keys and values, which is why the setters screen out null
     * keys and turn null values into removals.
     */
    public Map<String, Object> kitContexts = new ConcurrentHashMap<>();

    public static VoiceKitSdkContext getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 清理数据
     */
    public void clear() {
        KitLog.info(TAG, "kitContexts clear.");
        kitContexts.clear();
    }

    /**
     * 获取存储的参数
     *
     * @param key   键值
     * @param clazz 值的类型
     * @return 返回值
     */
    public <M> Optional<M> get(String key, Class<M> clazz) {
        return BaseUtils.getTargetInstance(kitContexts.get(key), clazz);
    }

    /**
     * 获取上下文参数
     *
     * @return kitContext
     */
    public Map getParams() {
        // Returns the live map itself, so writes made through it skip the null handling in
        // setParam.
        return kitContexts;
    }

    /**
     * 删除指定 key 对应的参数
     *
     * @param key 指定的 key name
     */
    public void remove(String key) {
        if (key == null) {
            KitLog.error(TAG, "remove key is null");
            return;
        }
        kitContexts.remove(key);
    }

    /**
     * 设置参数
     *
     * @param key   键值
     * @param value 参数值
     */
    public void setParam(String key, Object value) {
        if (key == null) {
            KitLog.error(TAG, "setParam key is null");
            return;
        }
        if (value == null) {
            kitContexts.remove(key);
        } else {
            // 存入context对象
            kitContexts.put(key, value);
        }
    }

    public void setParams(Bundle contextParams) {
        if (contextParams == null) {
            return;
        }
        for (String key : contextParams.keySet()) {
            setParam(key, contextParams.get(key));
        }
    }

    /**
     * The map throws NullPointerException on a null key here, unlike remove and setParam, which
     * check for it.
     */
    public Object get(String placeHolderValue) {
        return kitContexts.get(placeHolderValue);
    }

    public void setParams(Map stringObjectMap) {
        if (stringObjectMap == null) {
            return;
        }
        // Keys are cast to String while iterating, so a map with any other key type fails with
        // ClassCastException.
        for (String key : (Set<String>) stringObjectMap.keySet()) {
            setParam(key, stringObjectMap.get(key));
        }
    }

    private static class SingletonHolder {
        public static final VoiceKitSdkContext INSTANCE = new VoiceKitSdkContext();

        public static VoiceKitSdkContext getInstance() {
            return INSTANCE;
        }
    }
}
