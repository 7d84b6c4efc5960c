/*
 * Supplies the app's own package name and its app_name_R10 title string, both read through the
 * AppConfig application context.
 */
package com.huawei.vassistant.voiceui.setting;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.interaction.api.setting.AssistantStartAccessInterface;
import com.huawei.vassistant.voiceui.R;

public class AssistantStartAccessImpl implements AssistantStartAccessInterface {
    @Override
    public String getPackageName() {
        return AppConfig.getAppContext().getPackageName();
    }

    @Override
    public String getTitle() {
        return AppConfig.getAppContext().getString(R.string.app_name_R10);
    }
}
