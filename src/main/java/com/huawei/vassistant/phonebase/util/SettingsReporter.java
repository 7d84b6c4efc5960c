/*
 * Sends the user experience plan switch to the SDK. updateSwitch fills an Intent with the new
 * state; when switching off it also adds a delete operation and the current voice UUID. It then
 * hands the Intent to AppManager.SDK.updateSwitch on the multi-thread pool, so the caller is not
 * blocked.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * Settings reporter class.
 */
public class SettingsReporter {
    /**
     * update switch state
     *
     * @param isEnabled is enabled
     */
    public static void updateSwitch(boolean isEnabled) {
        VaLog.info("SettingsReporter", "updateSwitchAsync");
        Intent intent = new Intent();
        intent.putExtra("Constants.UserData.ExperiencePlan", isEnabled);
        if (!isEnabled) {
            intent.putExtra("Constants.UserData.Operation", "DeleteUserExperienceVoice");
            String currentUuid = UuidUtils.getCurrentAppVoiceUuid();
            // The UUID extra is left out when there is no current UUID, leaving only the delete
            // operation.
            if (!TextUtils.isEmpty(currentUuid)) {
                intent.putExtra("Constants.UserData.HuaShanVoiceStoreUuid", currentUuid);
            }
        }
        // 单开线程执行
        AppExecutors.multiThreadPool.execute(() ->
            AppManager.SDK.updateSwitch(intent), "updateSwitchAsync");
    }
}
