/*
 * Wraps an android ArrayMap so that get, put, clear and size each run while holding the one lock
 * object mutex. getIterator returns the wrapped map's entry iterator directly and takes no lock.
 */
package com.huawei.hiassistant.platform.base.util;

import android.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * SynchronizedArrayMap
 *
 */
public class SynchronizedArrayMap<K, V> {
    /**
     * requireNonNull in the constructor makes a null map fail when the wrapper is built, not on
     * first use.
     */
    public final ArrayMap<K, V> muteMap;
    /**
     * Public, so outside code can synchronize on the same object that these methods lock.
     */
    public final Object mutex = new Object();

    public SynchronizedArrayMap(ArrayMap<K, V> muteMap) {
        this.muteMap = Objects.requireNonNull(muteMap);
    }

    public Iterator<Map.Entry<K, V>> getIterator() {
        return muteMap.entrySet().iterator();
    }

    /**
     * get
     *
     * @param key K
     * @return v
     */
    public V get(K key) {
        synchronized (mutex) {
            return muteMap.get(key);
        }
    }

    /**
     * put
     *
     * @param key K
     * @param value V
     * @return v
     */
    public V put(K key, V value) {
        synchronized (mutex) {
            return muteMap.put(key, value);
        }
    }

    /**
     * clear
     */
    public void clear() {
        synchronized (mutex) {
            muteMap.clear();
        }
    }

    /**
     * size
     *
     * @return size
     */
    public int size() {
        synchronized (mutex) {
            return muteMap.size();
        }
    }
}
