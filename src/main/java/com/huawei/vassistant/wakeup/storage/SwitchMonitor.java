/*
 * Keeps an in-memory cache of six system settings values and keeps it current. startMonitor builds
 * one Content per setting and calls its update, which reads the setting through the app context's
 * resolver and stores the result in the shared values map. It then registers a
 * SystemContentObserver for that setting's URI, and each change notification reruns the same
 * update. Observers are kept by URI string, and a non-empty observer map is what marks monitoring
 * as started. The drive-mode Content also posts an enter or exit message on the wakeup bus on
 * every read.
 */
package com.huawei.vassistant.wakeup.storage;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;
import android.util.ArrayMap;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.wakeup.util.Logger;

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

    /**
     * Registered observers keyed by the setting URI string; startMonitor only proceeds while this
     * map is empty.
     */
    public Map<String, SwitchMonitor.SystemContentObserver> observers = new ArrayMap<>(1);

    /**
     * 返回缓存的开关值
     */
    public static Map getValues(SwitchMonitor monitor) {
        // Every Content's update writes into the owning monitor's cache through this accessor,
        // which hands back the live map itself rather than a copy.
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
        // Each Content gets its monitor before update runs, because update writes through
        // getValues(monitor) and needs a non-null monitor.
        SoundTriggerContent soundTrigger = new SoundTriggerContent();
        soundTrigger.monitor = this;
        DriveModeContent driveMode = new DriveModeContent();
        driveMode.monitor = this;
        HiCarContent hiCar = new HiCarContent();
        hiCar.monitor = this;
        VrHeadsetContent vrHeadset = new VrHeadsetContent();
        vrHeadset.monitor = this;
        PrivateVrContent privateVr = new PrivateVrContent();
        privateVr.monitor = this;
        TriggerTypeContent triggerType = new TriggerTypeContent();
        triggerType.monitor = this;
        // Array order is the order of the first reads, so the drive-mode bus message goes out
        // during this loop, while startMonitor is still running.
        SystemContentObserver.Content[] contents = {soundTrigger, driveMode, hiCar, vrHeadset, privateVr, triggerType};
        for (SystemContentObserver.Content content : contents) {
            SystemContentObserver observer = new SystemContentObserver();
            // update reads the current value into the cache and returns the same Content, so this
            // one call both seeds the cache and gives the observer its Content.
            observer.content = content.update();
            // notifyForDescendants is false, so only changes to this exact setting URI trigger the
            // observer.
            resolver.registerContentObserver(content.getUri(), false, observer);
            // Once an entry is stored here, any later startMonitor call returns early.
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
            /**
             * Implementations read their setting, cache it and return themselves.
             */
            SwitchMonitor.SystemContentObserver.Content update();

            Uri getUri();
        }

        /**
         * The Content to refresh on change; onChange does nothing while this is null.
         */
        public SwitchMonitor.SystemContentObserver.Content content;

        protected SystemContentObserver() {
            // Created without a Handler, so onChange runs on whatever thread delivers the
            // notification instead of being posted to a looper.
            super(null);
        }

        /**
         * onChange
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (this.content != null) {
                this.content.update();
            }

        }
    }

    /**
     * hw_soundtrigger_enabled
     */
    public static class SoundTriggerContent implements SwitchMonitor.SystemContentObserver.Content {
        /**
         * Monitor
         */
        public SwitchMonitor monitor;

        /**
         * uri
         */
        @Override
        public Uri getUri() {
            return Settings.Secure.getUriFor("hw_soundtrigger_enabled");
        }

        /**
         * update
         */
        @Override
        public SwitchMonitor.SystemContentObserver.Content update() {
            // A missing setting reads as 0, which is then cached.
            int triggerEnable = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                    "hw_soundtrigger_enabled", 0);
            Logger.info("SystemContentCache", "update hw_soundtrigger_enabled into " + triggerEnable);
            // Stores the value boxed as an Integer under the setting name, replacing any earlier
            // value.
            SwitchMonitor.getValues(this.monitor).put("hw_soundtrigger_enabled", triggerEnable);
            return this;
        }
    }

    /**
     * drivemode_state
     */
    public static class DriveModeContent implements SwitchMonitor.SystemContentObserver.Content {
        /**
         * Monitor
         */
        public SwitchMonitor monitor;

        /**
         * uri
         */
        @Override
        public Uri getUri() {
            return Settings.Secure.getUriFor("drivemode_state");
        }

        /**
         * update
         */
        @Override
        public SwitchMonitor.SystemContentObserver.Content update() {
            // Same pattern as the other switches, with 0 when the setting is absent.
            int drivemodeState = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                    "drivemode_state", 0);
            Logger.info("SystemContentCache", "update drivemode_state into " + drivemodeState);
            SwitchMonitor.getValues(this.monitor).put("drivemode_state", drivemodeState);
            // Only a value of exactly 1 posts ENTER_DRIVEMODE. 0, a missing setting or any other
            // value posts EXIT_DRIVEMODE. A message goes out on every read, even when the value
            // has not changed.
            VaMessageBus.postMessage(PhoneUnitName.WAKEUP,
                    new VaMessage(drivemodeState == 1 ? PhoneEvent.ENTER_DRIVEMODE :
                            PhoneEvent.EXIT_DRIVEMODE));
            return this;
        }
    }

    /**
     * hicar_running_status
     */
    public static class HiCarContent implements SwitchMonitor.SystemContentObserver.Content {
        /**
         * Monitor
         */
        public SwitchMonitor monitor;

        /**
         * uri
         */
        @Override
        public Uri getUri() {
            // Read from the Global table, unlike the Secure-table switches.
            return Settings.Global.getUriFor("hicar_running_status");
        }

        /**
         * update
         */
        @Override
        public SwitchMonitor.SystemContentObserver.Content update() {
            int hicarStatus = Settings.Global.getInt(AppConfig.getAppContext().getContentResolver(),
                    "hicar_running_status", 0);
            Logger.info("SystemContentCache", "update hicar_running_status into " + hicarStatus);
            SwitchMonitor.getValues(this.monitor).put("hicar_running_status", hicarStatus);
            return this;
        }
    }

    /**
     * vr_headset_status
     */
    public static class VrHeadsetContent implements SwitchMonitor.SystemContentObserver.Content {
        /**
         * Monitor
         */
        public SwitchMonitor monitor;

        /**
         * uri
         */
        @Override
        public Uri getUri() {
            // Read from the System table, so the observer must watch the System URI returned here.
            return Settings.System.getUriFor("vr_headset_status");
        }

        /**
         * update
         */
        @Override
        public SwitchMonitor.SystemContentObserver.Content update() {
            int vrHeadsetStatus = Settings.System.getInt(AppConfig.getAppContext().getContentResolver(),
                    "vr_headset_status", 0);
            Logger.info("SystemContentCache", "update vr_headset_status into " + vrHeadsetStatus);
            SwitchMonitor.getValues(this.monitor).put("vr_headset_status", vrHeadsetStatus);
            return this;
        }
    }

    /**
     * huawei_bluetooth_has_private_vr
     */
    public static class PrivateVrContent implements SwitchMonitor.SystemContentObserver.Content {
        /**
         * Monitor
         */
        public SwitchMonitor monitor;

        /**
         * uri
         */
        @Override
        public Uri getUri() {
            return Settings.Secure.getUriFor("huawei_bluetooth_has_private_vr");
        }

        /**
         * update
         */
        @Override
        public SwitchMonitor.SystemContentObserver.Content update() {
            // A missing setting caches 0.
            int isPrivateVr = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                    "huawei_bluetooth_has_private_vr", 0);
            Logger.info("SystemContentCache",
                    "update huawei_bluetooth_has_private_vr into " + isPrivateVr);
            SwitchMonitor.getValues(this.monitor).put("huawei_bluetooth_has_private_vr", isPrivateVr);
            return this;
        }
    }

    /**
     * hw_soundtrigger_type
     */
    public static class TriggerTypeContent implements SwitchMonitor.SystemContentObserver.Content {
        /**
         * Monitor
         */
        public SwitchMonitor monitor;

        /**
         * uri
         */
        @Override
        public Uri getUri() {
            return Settings.Secure.getUriFor("hw_soundtrigger_type");
        }

        /**
         * update
         */
        @Override
        public SwitchMonitor.SystemContentObserver.Content update() {
            // Unlike the other switches, a missing setting defaults to 1, so the cache holds 1
            // until the setting is written.
            int triggerType = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                    "hw_soundtrigger_type", 1);
            Logger.info("SystemContentCache", "update hw_soundtrigger_type into " + triggerType);
            SwitchMonitor.getValues(this.monitor).put("hw_soundtrigger_type", triggerType);
            return this;
        }
    }
}
