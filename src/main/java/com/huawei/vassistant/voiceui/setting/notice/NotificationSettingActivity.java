/*
 * Host activity for the notification settings page. It closes if privacy or permissions are not
 * accepted. Otherwise it sets its layout and puts a NotificationSettingFragment into the
 * fl_container view.
 */
package com.huawei.vassistant.voiceui.setting.notice;

import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

public class NotificationSettingActivity extends SettingBaseActivity {

    @Override
    public int getTitleId() {
        return R.string.setting_notification;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.error("NotificationSettingActivity", "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_notification_setting);
        NotificationSettingFragment fragment = new NotificationSettingFragment();
        // replace swaps out whatever fragment is in fl_container, so the page holds a single
        // notification fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }
}
