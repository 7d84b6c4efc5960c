/*
 * Host activity for the lab settings page. It closes if privacy or permissions are not accepted.
 * Otherwise it sets its layout and puts a VassistantLabPreferenceFragment into the fl_container
 * view.
 */
package com.huawei.vassistant.voiceui.setting.lab;

import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

public class VassistantLabPreferenceActivity extends SettingBaseActivity {
    @Override
    public int getTitleId() {
        return R.string.xiaoyi_lab_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)){
            VaLog.error("VassistantLabPreferenceActivity", "isPassPrivacyAndPermissions finish");
            finish();
            return ;
        }
        setContentView(R.layout.activity_lab_preference);
        VassistantLabPreferenceFragment fragment = new VassistantLabPreferenceFragment();
        // replace swaps out whatever fragment is in the container, so each onCreate shows exactly
        // one lab fragment there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }
}
