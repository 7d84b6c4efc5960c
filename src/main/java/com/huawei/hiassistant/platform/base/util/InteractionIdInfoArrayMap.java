/*
 * Synchronized ArrayMap keyed by interaction IDs that can evict the entry with the earliest key
 * timestamp. removeOldest takes the shared mutex and then scans the keys with getOldest.
 */
package com.huawei.hiassistant.platform.base.util;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;

/**
 * Thread safe ArrayMap for InteractionIdInfo
 *
 */
public class InteractionIdInfoArrayMap<V> extends SynchronizedArrayMap<InteractionIdInfo, V> {
    public static final String TAG = "InteractionIdInfoArrayMap";

    public InteractionIdInfoArrayMap(ArrayMap<InteractionIdInfo, V> map) {
        super(map);
    }

    /**
     * Linear scan that skips null keys; on equal timestamps the first key met stays the result. It
     * returns null for an empty map, and callers must hold mutex.
     */
    private InteractionIdInfo getOldest() {
        InteractionIdInfo result = null;
        for (InteractionIdInfo info : muteMap.keySet()) {
            if (info == null) {
                continue;
            }
            if (result == null || info.getTimestamp() < result.getTimestamp()) {
                result = info;
            }
        }

        if (result == null) {
            KitLog.debug(TAG, "getOldest result == null");
        } else {
            KitLog.debug(TAG, "getOldest sessionId={} interactionId={}", result.getSessionId(),
                    result.getInteractionId());
        }

        return result;
    }

    /**
     * get record list and remove the oldest record
     */
    public void removeOldest() {
        synchronized (mutex) {
            // When no non-null key exists, remove is called with null.
            muteMap.remove(getOldest());
        }
    }
}
