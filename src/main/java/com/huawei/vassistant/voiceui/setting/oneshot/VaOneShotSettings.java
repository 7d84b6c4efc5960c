/*
 * Finishes at once unless the privacy and permission check passes, and also when HiCarBusinessUtil
 * reports the app must exit; otherwise it shows its layout and places a new OneShotSettingFragment
 * in fl_container.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * one shot settings activity, hosting the one shot setting fragment
 */
public class VaOneShotSettings extends SettingBaseActivity {
    @Override
    public int getTitleId() {
        return R.string.oneshot_settings_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this,
                10010, null)) {
            VaLog.i("VaOneShotSettings", "[onCreate] isPassPrivacyAndPermissions= false");
            // The return is needed because finish does not end onCreate, so without it the layout
            // and fragment would still be set up.
            this.finish();
            return;
        }

        if (HiCarBusinessUtil.checkExitAppCausedByHiCar()) {
            this.finish();
            return;
        }
        setContentView(R.layout.activity_onshot_setting);

        // replace removes any fragment already in the container, so after recreation the restored
        // fragment is swapped out rather than stacked under the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new OneShotSettingFragment())
                .commit();
    }
}
