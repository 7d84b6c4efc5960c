/*
 * Caps an insertion-ordered LinkedHashMap by entry count: after each insert, removeEldestEntry
 * drops the oldest entry once size exceeds maxSize, and a maxSize of zero or less turns the cap
 * off.
 */
package com.huawei.hiassistant.platform.base.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带大小限制的LinkedHashMap
 *
 */
public class FixedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    public int maxSize;

    public FixedLinkedHashMap(int maxSize) {
        super(maxSize);
        this.maxSize = maxSize;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        if (maxSize <= 0) {
            return false;
        }
        return size() > maxSize;
    }
}
