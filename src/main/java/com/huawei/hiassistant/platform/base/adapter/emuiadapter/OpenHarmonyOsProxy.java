/*
 * Extends ThirdPartyProxy directly rather than EmuiSystemProxy and overrides only the two device
 * id methods. getUdid asks AbilityUtils and falls back to the parent on an empty answer or on any
 * Exception or Error.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ohos.localability.AbilityUtils;

public class OpenHarmonyOsProxy extends ThirdPartyProxy {
    public static final String TAG = "OpenHarmonyOsProxy";

    @Override
    public String getUdid() {
        String udid = null;
        try {
            udid = AbilityUtils.getDeviceUdid().orElse("");
        } catch (Exception | Error exception) {
            KitLog.error(TAG, "getUdid failed, Exception");
        }
        if (TextUtils.isEmpty(udid)) {
            return super.getUdid();
        }
        return udid;
    }

    @Override
    public String getReporterUdid() {
        // When the session state reports the user experience plan switch off, the id is passed
        // through DeviceUtil.getSecureUdid; with it on, the raw getUdid value is returned.
        if (!ModuleInstanceFactory.State.platformState().getSessionState().isUserExperiencePlanSwitch()) {
            return DeviceUtil.getSecureUdid(getUdid());
        }
        return getUdid();
    }

}
