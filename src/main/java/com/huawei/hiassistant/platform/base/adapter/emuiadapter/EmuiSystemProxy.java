/*
 * Implements SystemRelatedAdapter on top of the vendor framework's Ex classes, most calls being
 * system property reads. Nearly every override wraps one vendor call in a try block that catches
 * both Exception and Error, so a missing vendor class (a NoClassDefFoundError) or a failing
 * service falls back to the same method in ThirdPartyProxy. There are exceptions to this.
 * getSystemProperty and the network QoE methods only log on failure, and the activity-change
 * methods have no catch at all. Activity listeners are kept in the nested FrameworkRegistry, whose
 * static list is shared by every instance, including instances of the subclasses HarmonyOsProxy
 * and HonorProxy.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.booster.HwDataServiceQoeEx;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.app.IHwActivityNotifierEx;
import com.huawei.android.content.ContentProviderEx;
import com.huawei.android.content.ContextEx;
import com.huawei.android.content.IntentExEx;
import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.android.location.CountryDetectorEx;
import com.huawei.android.media.AudioManagerEx;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.pc.HwPCManagerEx;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.systemmanager.power.HwDeviceIdleController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

public class EmuiSystemProxy extends ThirdPartyProxy implements SystemRelatedAdapter {
    public static final String TAG = "EmuiSystemProxy";
    public static final String DESK_CLOCK = "com.huawei.deskclock";
    public static final String CALCULATOR = "com.huawei.calculator";
    public static final String SOUND_RECORDER = "com.huawei.soundrecorder";
    public static final String EMUI_VERSION_PROP_KEY = "ro.build.version.emui";

    /**
     * Maps each of the three PackageType constants to one of this class's package constants;
     * getCompatPackageName reads it, and HonorProxy consults its own map instead.
     */
    public static final HashMap<PackageType, String> HUAWEI_PACKAGE_NAME = new HashMap<PackageType, String>() {
        {
            put(PackageType.DESKCLOCK, DESK_CLOCK);
            put(PackageType.SOUNDRECORDER, SOUND_RECORDER);
            put(PackageType.CALCULATOR, CALCULATOR);
        }
    };

    /**
     * Three-step chain: the vendor UDID, then the device serial number if that is empty, then
     * ThirdPartyProxy's value if the result is still empty or equals unknown in any letter case.
     * The two try blocks are separate so that a throwing first lookup still reaches the serial
     * number step; e.g. getUDID throwing and a serial of UNKNOWN ends in super.getUdid().
     */
    @Override
    public String getUdid() {
        String udid = null;
        try {
            udid = BuildEx.getUDID();
        } catch (Exception e) {
            KitLog.warn(TAG, "getUdid failed, Exception");
        }
        try {
            if (TextUtils.isEmpty(udid)) {
                KitLog.info(TAG, "getCompatUdid SN");
                udid = DeviceUtil.getSerialNumber(IAssistantConfig.getInstance().getAppContext());
            }
        } catch (Exception | Error exception) {
            KitLog.warn(TAG, "get SN failed, Exception");
        }
        if (TextUtils.isEmpty(udid) || "unknown".equalsIgnoreCase(udid)) {
            return super.getUdid();
        }
        return udid;
    }

    /**
     * Both catch branches fall back to ThirdPartyProxy and differ only in the log message; the
     * second also covers Error, such as a missing vendor class.
     */
    @Override
    public void addPowerSaveWhitelistApp(String packageName) {
        try {
            HwDeviceIdleController.addPowerSaveWhitelistApp(packageName);
        } catch (RemoteException | SecurityException e) {
            KitLog.warn(TAG, "addPowerSaveWhitelistApp exception");
            super.addPowerSaveWhitelistApp(packageName);
        } catch (Exception | Error exception) {
            KitLog.warn(TAG, "unknown exception");
            super.addPowerSaveWhitelistApp(packageName);
        }
    }

    /**
     * Mirrors addPowerSaveWhitelistApp, with the same fallback in both catch branches.
     */
    @Override
    public void removePowerSaveWhitelistApp(String packageName) {
        try {
            HwDeviceIdleController.removePowerSaveWhitelistApp(packageName);
        } catch (RemoteException | SecurityException e) {
            KitLog.warn(TAG, "removePowerSaveWhitelistApp exception");
            super.removePowerSaveWhitelistApp(packageName);
        } catch (Exception | Error exception) {
            KitLog.warn(TAG, "unknown exception");
            super.removePowerSaveWhitelistApp(packageName);
        }
    }

    @Override
    public boolean isInWindowsCastMode() {
        try {
            return HwPCManagerEx.isInWindowsCastMode();
        } catch (Exception | Error exception) {
            return super.isInWindowsCastMode();
        }
    }

    /**
     * A null context returns empty without touching the framework. Otherwise it asks for a context
     * of the caller's own package under the system user with flags 0; a null result also becomes
     * empty through ofNullable, while a thrown exception defers to ThirdPartyProxy.
     */
    @Override
    public Optional<Context> getSystemUserPackageContext(Context context) {
        if (null == context) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(ContextEx.createPackageContextAsUser(context, context.getPackageName(), 0,
                UserHandleEx.SYSTEM));
        } catch (Exception | Error exception) {
            return super.getSystemUserPackageContext(context);
        }
    }

    /**
     * Plain map lookup with no ThirdPartyProxy fallback; every PackageType constant is mapped, and
     * a null type yields null.
     */
    @Override
    public String getCompatPackageName(PackageType packageType) {
        return HUAWEI_PACKAGE_NAME.get(packageType);
    }

    @Override
    public int getCurrentUser() {
        try {
            return ActivityManagerEx.getCurrentUser();
        } catch (Exception | Error exception) {
            return super.getCurrentUser();
        }
    }

    @Override
    public String getCountryIso(Context context) {
        try {
                return new CountryDetectorEx(context).getCountryIso();
        } catch (Exception | Error exception) {
                return super.getCountryIso(context);
        }
    }

    @Override
    public int[] getSplitVersionCodes(ApplicationInfo applicationInfo) {
        try {
            return ApplicationInfoEx.getSplitVersionCodes(applicationInfo);
        } catch (Exception | Error exception) {
            return super.getSplitVersionCodes(applicationInfo);
        }
    }

    /**
     * Reads an integer property and yields 0 when it is unset.
     */
    @Override
    public int getDebugTokenExpireSeconds() {
        try {
            return SystemPropertiesEx.getInt("kit_token_expire_seconds", 0);
        } catch (Exception | Error exception) {
            return super.getDebugTokenExpireSeconds();
        }
    }

    /**
     * When packageType is 0 a fixed offset is added, e.g. eventId 12 becomes 991670012; other
     * package types keep the id as given. The event always carries the app context's info, and
     * non-empty contents are turned into a JSONObject and passed to byJson.
     */
    @Override
    public void reportEvent(int packageType, int eventId, @Nullable Map<String, ?> contents) {
        int realEventId = eventId;
        if (packageType == 0) {
            realEventId += 991670000;
        }

        try {
            if (contents == null || contents.isEmpty()) {
                HiViewEx.report(new HiEventEx(realEventId).putAppInfo(IAssistantConfig.getInstance().getAppContext()));
            } else {
                HiEventEx event = HiViewEx.byJson(realEventId, new JSONObject(contents));
                event.putAppInfo(IAssistantConfig.getInstance().getAppContext());
                KitLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", realEventId, contents));
                HiViewEx.report(event);
            }
        } catch (Exception | Error exception) {
            // The fallback receives the unadjusted eventId, not realEventId.
            super.reportEvent(packageType, eventId, contents);
        }
    }

    @Override
    public String getLocaleRegion() {
        try {
            return SystemPropertiesEx.get("ro.product.locale.region", "");
        } catch (Exception | Error exception) {
            return super.getLocaleRegion();
        }
    }

    @Override
    public boolean isSupportQuic() {
        try {
            // Defaults to true, so QUIC counts as supported unless the property says otherwise.
            return SystemPropertiesEx.getBoolean("voicekit_quic", true);
        } catch (Exception | Error exception) {
            return super.isSupportQuic();
        }
    }

    /**
     * Does nothing for an empty package or app name, a null handler, or when
     * PropertyUtil.isGreaterThanEmuiEleven is false. Failures are only logged at debug level;
     * unlike most methods here there is no ThirdPartyProxy fallback.
     */
    @Override
    public void registerNetworkQoe(String packageName, String appName, Handler handler) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName) || handler == null) {
            return;
        }
        if (!PropertyUtil.isGreaterThanEmuiEleven()) {
            return;
        }
        try {
            HwDataServiceQoeEx.registerNetworkQoe(packageName, appName, handler);
            KitLog.debug(TAG, "registerNetworkQoe done");
        } catch (Exception | Error e) {
            KitLog.debug(TAG, "registerNetworkQoe error");
        }
    }

    /**
     * Same guards as registerNetworkQoe apart from the handler, and likewise no fallback on
     * failure.
     */
    @Override
    public void unRegisterNetworkQoe(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!PropertyUtil.isGreaterThanEmuiEleven()) {
            return;
        }
        try {
            HwDataServiceQoeEx.unRegisterNetworkQoe(packageName);
            KitLog.debug(TAG, "unRegisterNetworkQoe done");
        } catch (Exception | Error e) {
            KitLog.debug(TAG, "unRegisterNetworkQoe error");
        }
    }

    @Override
    public String getBrand() {
        try {
            return SystemPropertiesEx.get("ro.product.brand", "");
        } catch (Exception | Error exception) {
            return super.getBrand();
        }
    }

    /**
     * Defaults to the same value as SystemProxyFactory.MANUFACTURER_HUAWEI when the property is
     * unset.
     */
    @Override
    public String getManufacturer() {
        try {
            return SystemPropertiesEx.get("ro.product.manufacturer", "HUAWEI");
        } catch (Exception | Error exception) {
            return super.getManufacturer();
        }
    }

    /**
     * Uses the one-argument get, so the result for an unset property comes from SystemPropertiesEx
     * rather than a default given here; HarmonyOsProxy and HonorProxy replace this method.
     */
    @Override
    public String getEmuiVersion() {
        try {
            return SystemPropertiesEx.get(EMUI_VERSION_PROP_KEY);
        } catch (Exception | Error exception) {
            return super.getEmuiVersion();
        }
    }

    @Override
    public String getEmuiApiLevel() {
        try {
            return SystemPropertiesEx.get("ro.build.hw_emui_api_level");
        } catch (Exception | Error exception) {
            return super.getEmuiApiLevel();
        }
    }

    /**
     * Delegates to FrameworkRegistry without a try block, so an exception from the framework
     * registration reaches the caller.
     */
    @Override
    public void registerActivityChanged(ActivityListener activityListener) {
        FrameworkRegistry.registerActivityManagerService(activityListener);
    }

    @Override
    public void unRegisterActivityChanged(ActivityListener activityListener) {
        FrameworkRegistry.unRegisterActivityManagerService(activityListener);
    }

    @Override
    public String getDebugType() {
        try {
            return SystemPropertiesEx.get("ro.logsystem.usertype", "");
        } catch (Exception | Error exception) {
            return super.getDebugType();
        }
    }

    @Override
    public int getOhosApiVersion() {
        try {
            // Yields -1 when the property is unset.
            return SystemPropertiesEx.getInt("hw_sc.build.os.apiversion", -1);
        } catch (Exception | Error exception) {
            return super.getOhosApiVersion();
        }
    }

    /**
     * Returns the fixed OS name only when the property is exactly the text true; any other value,
     * an unset property or a failure all end in ThirdPartyProxy's getOsType.
     */
    @Override
    public String getOsType() {
        try {
            String harmonyOsKey = "hw_sc.build.os.enable";
            if (TextUtils.equals(SystemPropertiesEx.get(harmonyOsKey, "false"), "true")) {
                return "HarmonyOS";
            }
            return super.getOsType();
        } catch (Exception | Error exception) {
            return super.getOsType();
        }
    }

    @Override
    public String getHisiPlatformVersion() {
        try {
            return SystemPropertiesEx.get("ro.hardware", "");
        } catch (Exception | Error exception) {
            return super.getHisiPlatformVersion();
        }
    }

    /**
     * Same value as getUdid, including its whole fallback chain; OpenHarmonyOsProxy computes this
     * differently.
     */
    @Override
    public String getReporterUdid() {
        return getUdid();
    }

    @Override
    public String getDeviceType() {
        try {
            return SystemPropertiesEx.get("ro.build.characteristics", "");
        } catch (Exception | Error exception) {
            return super.getDeviceType();
        }
    }

    @Override
    public String getPropTrsUrl() {
        try {
            return SystemPropertiesEx.get("prop_trs_url", "");
        } catch (Exception | Error exception) {
            return super.getPropTrsUrl();
        }
    }

    @Override
    public Uri maybeAddUserId(Uri uri, int defaultUserId) {
        try {
            return ContentProviderEx.maybeAddUserId(uri, defaultUserId);
        } catch (Exception | Error exception) {
            return super.maybeAddUserId(uri, defaultUserId);
        }

    }

    @Override
    public void addStringSafelyFlag(Intent intent) {
        try {
            // Sets vendor flag value 16 on the intent through IntentExEx; without the vendor class
            // the ThirdPartyProxy version runs instead.
            IntentExEx.addHwFlags(intent, 16);
        } catch (Exception | Error exception) {
            super.addStringSafelyFlag(intent);
        }
    }

    /**
     * An empty name returns defaultValue without a lookup. On failure it logs and also returns
     * defaultValue instead of calling ThirdPartyProxy, so callers always get either the property
     * value or their own default.
     */
    @Override
    public String getSystemProperty(String propertyName, String defaultValue) {
        if (TextUtils.isEmpty(propertyName)) {
            return defaultValue;
        }
        try {
            return SystemPropertiesEx.get(propertyName, defaultValue);
        } catch (Exception | Error exception) {
            KitLog.debug(TAG, "getSystemProperty error");
        }
        return defaultValue;
    }

    @Override
    public boolean isProductComponentsSupportInterrupt() {
        try {
            return SystemPropertiesEx.getBoolean("hw_mc.hivoice.enable_interrupt", false);
        } catch (Exception | Error exception) {
            return super.isProductComponentsSupportInterrupt();
        }
    }

    @Override
    public boolean isSourceActive(int source) {
        try {
            return AudioManagerEx.isSourceActive(source);
        } catch (Exception | Error exception) {
            return super.isSourceActive(source);
        }
    }

    /**
     * Keeps one framework activity notifier for any number of listeners: the first registration
     * hooks it up and removing the last one unhooks it. The listener list doubles as the lock for
     * registration, removal and the notifier's snapshot.
     */
    private static class FrameworkRegistry {
        private static final String TAG = "FrameworkRegistry";
        private static final String ACTIVITY_STATE = "state";
        private static final String ACTIVITY_COMPONENT_NAME = "comp";
        private static final String ACTIVITY_STATE_ONRESUME = "onResume";
        private static final String ACTIVITY_STATE_ONPAUSE = "onPause";
        private static final int ACTIVITY_LISTENER_LIST_CAPACITY = 10;
        /**
         * Allows duplicates: a listener registered twice is notified twice per event and must be
         * removed twice, since remove drops only the first equal entry.
         */
        private static final List<ActivityListener> ACTIVITY_LISTENERS = new ArrayList<>(
            ACTIVITY_LISTENER_LIST_CAPACITY);

        /**
         * Single notifier shared by all proxy instances; the same object is passed to both
         * register and unregister calls.
         */
        private static ActivityNotifier sActivityNotifier = new ActivityNotifier();

        static void registerActivityManagerService(ActivityListener listener) {
            synchronized (ACTIVITY_LISTENERS) {
                // Size is checked before the add, so the framework hook is made only on the step
                // from zero listeners to one.
                if (ACTIVITY_LISTENERS.size() == 0) {
                    KitLog.info(TAG, "registerAMS");
                    ActivityManagerEx.registerHwActivityNotifier(sActivityNotifier, "activityLifeState");
                }
                ACTIVITY_LISTENERS.add(listener);
            }
        }

        static void unRegisterActivityManagerService(ActivityListener listener) {
            synchronized (ACTIVITY_LISTENERS) {
                ACTIVITY_LISTENERS.remove(listener);
                // Checked after the removal, so the hook is dropped once the list ends up empty.
                if (ACTIVITY_LISTENERS.size() == 0) {
                    ActivityManagerEx.unregisterHwActivityNotifier(sActivityNotifier);
                }
            }
        }

        private static class ActivityNotifier extends IHwActivityNotifierEx {
            @Override
            public void call(Bundle extras) {
                super.call(extras);
                KitLog.debug(TAG, "ActivityNotifier call");
                if (extras == null) {
                    KitLog.warn(TAG, "ActivityNotifier call extras is null");
                    return;
                }
                String activityState = extras.getString(ACTIVITY_STATE);
                KitLog.debug(TAG, "ActivityNotifier state" + activityState);
                ComponentName componentName = extras.getParcelable(ACTIVITY_COMPONENT_NAME);
                // Events missing either the state string or the component name are dropped
                // silently.
                if (activityState == null || componentName == null) {
                    return;
                }

                List<ActivityListener> listeners;
                // Listeners are copied under the lock and called outside it, so a listener may
                // register or unregister from its callback without a
                // ConcurrentModificationException and without the lock being held during
                // callbacks.
                synchronized (ACTIVITY_LISTENERS) {
                    listeners = new ArrayList<>(ACTIVITY_LISTENERS);
                }
                // Only onResume and onPause are forwarded; any other state is logged and ignored.
                switch (activityState) {
                    case ACTIVITY_STATE_ONRESUME:
                        for (ActivityListener listener : listeners) {
                            listener.activityResumed(componentName);
                        }
                        break;
                    case ACTIVITY_STATE_ONPAUSE:
                        for (ActivityListener listener : listeners) {
                            listener.activityPaused(componentName);
                        }
                        break;
                    default:
                        KitLog.warn(TAG, "ActivityNotifier unknown state");
                }
            }
        }
    }
}
