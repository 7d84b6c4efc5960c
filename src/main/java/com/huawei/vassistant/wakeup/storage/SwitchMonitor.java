package com.huawei.vassistant.wakeup.storage;

import android.content.ContentResolver;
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
     * Watches each switch: caches its current value and registers an observer that refreshes it
     * on every change. Runs once; later calls change nothing.
     *
     * @param resolver content resolver of the app
     */
    public void startMonitor(ContentResolver resolver) {
        if (!observers.isEmpty()) {
            return;
        }
        SwitchMonitor$1 soundTrigger = new SwitchMonitor$1();
        soundTrigger.monitor = this;
        SwitchMonitor$2 driveMode = new SwitchMonitor$2();
        driveMode.monitor = this;
        SwitchMonitor$3 hiCar = new SwitchMonitor$3();
        hiCar.monitor = this;
        SwitchMonitor$4 vrHeadset = new SwitchMonitor$4();
        vrHeadset.monitor = this;
        SwitchMonitor$5 privateVr = new SwitchMonitor$5();
        privateVr.monitor = this;
        SwitchMonitor$6 triggerType = new SwitchMonitor$6();
        triggerType.monitor = this;
        SystemContentObserver.Content[] contents = {soundTrigger, driveMode, hiCar, vrHeadset, privateVr, triggerType};
        for (SystemContentObserver.Content content : contents) {
            SystemContentObserver observer = new SystemContentObserver();
            observer.content = content.update();
            resolver.registerContentObserver(content.getUri(), false, observer);
            observers.put(content.getUri().toString(), observer);
        }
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
