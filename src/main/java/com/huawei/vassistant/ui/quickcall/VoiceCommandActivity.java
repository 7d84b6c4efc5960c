/*
 * Acts as a pass-through activity that always finishes in onCreate. In an unsupported region it
 * shows a toast and stops. Otherwise, when the intent is not forwarded and privacy is agreed, it
 * starts SCO and wake-up, and the callback opens the float UI with mode 5.
 */
package com.huawei.vassistant.ui.quickcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;

public class VoiceCommandActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstance) {
        VaLog.info("BlueToothLaunchActivity", "onCreate");
        super.onCreate(savedInstance);
        if (!CountryUtil.isSupportedRegion()) {
            VaLog.warn("BlueToothLaunchActivity", "not support start HiVoice");
            ToastUtil.showNewToast(this, getString(R.string.current_country_not_support), 1);
            finish();
            return;
        }
        Intent intent = getIntent();
        // Forwarding is tried first. When it returns true the local path is skipped and the
        // privacy check is never evaluated.
        if (!HiCarBusinessUtil.forwardToWakeupService(5, intent)
            && PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            VoiceCommandHelp.startScoAndWakeup(this, intent, () -> ModeUtils.startFloatUi(5));
        }
        finish();
    }

}
