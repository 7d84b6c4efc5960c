/*
 * Holds the flashlight app's localized name, read once when the class is first initialized.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.phonebase.R;

/**
 * 应用信息常量
 *
 */
public class AppInfoConstant {
    public static final String flashLightAppName =
        VassistantConfig.getLocaleContext().getString(R.string.flash_light_app_name);
}
