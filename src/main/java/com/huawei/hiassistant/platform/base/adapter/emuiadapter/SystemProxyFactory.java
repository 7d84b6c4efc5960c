/*
 * Chooses and caches the single SystemRelatedAdapter implementation for the process. getProxy
 * decides on its first call, under LOCK, from system properties read by reflection and from
 * whether the ability library class can be loaded; later calls return the cached instance.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProxyFactory {
    public static final String TAG = "SystemProxyFactory";
    public static final String EMUI_VERSION_PROP_KEY = "ro.build.version.emui";
    public static final String HARMONY_OS_BUILD_OS_VERSION_KEY = "hw_sc.build.os.version";
    public static final Object LOCK = new Object();
    public static final String HARMONY_OS_VERSION_PROP_KEY = "hw_sc.build.platform.version";
    public static final String HARMONY_ABILITY_LIBS_CLASS = "com.huawei.ohos.localability.AbilityUtils";
    public static final String MANUFACTURER_HONOR = "HONOR";
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";
    public static SystemRelatedAdapter systemRelatedAdapter;
    public static SystemRelatedAdapter getProxy() {
        synchronized (LOCK) {
            if (systemRelatedAdapter != null) {
                return systemRelatedAdapter;
            }
            // Decision order: vendor properties present and DeviceUtil.isHarmonyOs gives
            // HarmonyOsProxy; otherwise a manufacturer property equal to MANUFACTURER_HONOR (unset
            // is read as MANUFACTURER_HUAWEI) gives HonorProxy; otherwise EmuiSystemProxy. Without
            // those properties, the local isHarmonyOs plus the AbilityUtils class gives
            // OpenHarmonyOsProxy, and anything else gives ThirdPartyProxy.
            if (hasEmuiJar()) {
                if (DeviceUtil.isHarmonyOs()) {
                    systemRelatedAdapter = new HarmonyOsProxy();
                } else if (TextUtils.equals(MANUFACTURER_HONOR, SystemPropertiesEx.get(
                    "ro.product.manufacturer", MANUFACTURER_HUAWEI))) {
                    systemRelatedAdapter = new HonorProxy();
                } else {
                    systemRelatedAdapter = new EmuiSystemProxy();
                }
            } else {
                // 没有EMUI，降级处理
                if (isHarmonyOs() && hasHarmonyLibs()) {
                    systemRelatedAdapter = new OpenHarmonyOsProxy();
                } else {
                    systemRelatedAdapter = new ThirdPartyProxy();
                }
            }
            return systemRelatedAdapter;
        }
    }

    /**
     * Calls the platform's SystemProperties.get(String) by reflection, so it needs no vendor
     * class; the class object passed to invoke is ignored for this static method. Any caught
     * reflection failure or a non-String result leaves the empty string, which callers treat as an
     * absent property.
     */
    public static String getVersionName(String versionKey) {
        String versName = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            Object obj = get.invoke(clazz, versionKey);
            if (obj instanceof String) {
                versName = (String) obj;
            }
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            KitLog.error(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            KitLog.error(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            KitLog.error(TAG, "InvocationTargetException");
        }
        KitLog.info(TAG, "version name: " + versName);
        return versName;
    }

    /**
     * 判断是否有EMUI的jar
     *
     * @return true代表有EMUI的jar，false代表没有EMUI的jar
     */
    public static boolean hasEmuiJar() {
        // True if either the version property or the platform version property is non-empty, so a
        // device with only the latter still counts.
        return !TextUtils.isEmpty(getVersionName(EMUI_VERSION_PROP_KEY))
            || !TextUtils.isEmpty(getVersionName(HARMONY_OS_VERSION_PROP_KEY));
    }

    public static boolean hasHarmonyLibs() {
        if (PluginUtil.hasClass(HARMONY_ABILITY_LIBS_CLASS)) {
            KitLog.info(TAG, "implementation HarmonyOS");
            return true;
        } else {
            KitLog.info(TAG, "not implementation HarmonyOS");
            return false;
        }
    }

    /**
     * Reads a different key from the platform version used by hasEmuiJar; within getProxy it is
     * consulted only on the branch where hasEmuiJar is false.
     */
    public static boolean isHarmonyOs() {
        return !TextUtils.isEmpty(getVersionName(HARMONY_OS_BUILD_OS_VERSION_KEY));
    }
}
