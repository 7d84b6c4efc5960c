/*
 * Behaves like EmuiSystemProxy except getEmuiVersion, which returns HARMONY_OS_TAG followed by the
 * platform version property, e.g. 2.0.0 gives the tag plus 2.0.0, and just the tag when unset.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import com.huawei.android.os.SystemPropertiesEx;

public class HarmonyOsProxy extends EmuiSystemProxy {
    public static final String HARMONY_OS_VERSION_PROP_KEY = "hw_sc.build.platform.version";
    public static final String HARMONY_OS_TAG = "HarmonyOS_";

    @Override
    public String getEmuiVersion() {
        String harmonyVersion = SystemPropertiesEx.get(HARMONY_OS_VERSION_PROP_KEY, "") + "";
        return HARMONY_OS_TAG + harmonyVersion;
    }

}
