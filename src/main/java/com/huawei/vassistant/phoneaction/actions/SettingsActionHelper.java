package com.huawei.vassistant.phoneaction.actions;

import com.huawei.vassistant.phoneaction.payload.setting.Setting;

/**
 * SettingsAction helper.
 *
 */
public class SettingsActionHelper {
    /**
     * 判断该settingKey是否支持
     *
     * @param settingKey setting key
     * @return true if supported
     */
    public static boolean isSettingKeySupported(String settingKey) {
        // Always false, whatever the key.
        return false;
    }

    /**
     * 执行方法
     *
     * @param payload setting payload
     * @param actionGroup action group
     * @return operation code
     */
    public static int applySetting(Setting payload, SettingsActionGroup actionGroup) {
        // Does nothing and always returns 0.
        return 0;
    }
}
