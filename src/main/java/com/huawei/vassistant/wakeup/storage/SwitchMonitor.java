package com.huawei.vassistant.wakeup.storage;

import android.database.ContentObserver;
import android.net.Uri;
import android.util.ArrayMap;

import java.util.Map;

/**
 * SwitchMonitor
 *
 */
public class SwitchMonitor {
    /**
     * 开关名到最新值的缓存
     */
    public Map<String, Object> values = new ArrayMap<>(1);

    public Map<String, SwitchMonitor.SystemContentObserver> observers = new ArrayMap<>(1);

    /**
     * 返回缓存的开关值
     */
    public static Map getValues(SwitchMonitor monitor) {
        // Hands out the live map, not a copy; writes through it change the cache directly, and
        // ArrayMap is not synchronized.
        return monitor.values;
    }

    /**
     * SystemContentObserver
     *
     */

    static class SystemContentObserver extends ContentObserver {
        /**
         * Content
         */
        interface Content {
            SwitchMonitor.SystemContentObserver.Content update();

            Uri getUri();
        }

        public SwitchMonitor.SystemContentObserver.Content content;

        protected SystemContentObserver() {
            // A null Handler means onChange runs on whichever thread delivers the notification,
            // not on a looper.
            super(null);
        }

        /**
         * onChange
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Without content attached, change notifications are dropped.
            if (this.content != null) {
                this.content.update();
            }

        }
    }
}
