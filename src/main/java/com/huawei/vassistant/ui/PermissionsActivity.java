/*
 * Shows the permissions layout. When the screen started with request code 1 returns with any
 * result other than cancel, it reports RESULT_OK to its caller and closes.
 */
package com.huawei.vassistant.ui;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.voiceui.R;

public class PermissionsActivity extends BaseActivity {
    private static final String TAG = "PermissionsActivity";
    /**
     * In this class it is only set, in onActivityResult, and written to the log.
     */
    public boolean flagHasChecked = false; // 用于判断是否已经检测过权限

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        VaLog.d(TAG, "onCreate()");
        setContentView(R.layout.permissions);
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause()");
    }
    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy: unregistering receivers");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VaLog.d(TAG, "onActivityResult(): requestCode={}, resultCode={}, mFlagHasChecked={}", requestCode, resultCode,
                flagHasChecked);
        // Any result except RESULT_CANCELED counts as success, including custom result codes; a
        // cancel falls through and the activity stays open.
        if (requestCode == 1) {
            if (resultCode != RESULT_CANCELED) {
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
        // Set on the first result that does not finish the activity; later results leave it true.
        if (!flagHasChecked) {
            flagHasChecked = true;
        }
    }
}
