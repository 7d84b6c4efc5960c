/*
 * Forwards a deeplink from its launching intent to the music app as an ACTION_VIEW intent, then
 * closes itself. onCreate checks the intent and launches the link, launchPending lets the first
 * onResume pass and makes any later resume finish the activity, and onStop finishes it as soon as
 * it is hidden.
 */
package com.huawei.vassistant.phoneaction.music.huawei;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PackageNameConst;

/**
 * page change representing activity
 */
public class HuaweiMusicTransparentActivity extends Activity {

    public boolean launchPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window never takes focus or touches; input goes to
        // whatever lies beneath.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        super.onCreate(savedInstanceState);
        VaLog.logInfoOrError("HuaweiMusicTransparentActivity", "onCreate");
        launchPending = true;
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        // Without this bundle flag, or without a non-empty "deeplink" string, the activity
        // finishes without launching anything.
        boolean hasConvey = SecureIntentUtil.getBooleanFromBundle(bundle);
        if (!hasConvey) {
            finish();
            return;
        }
        String url = SecureIntentUtil.getStringExtra(intent, "deeplink");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        VaLog.logIfEnabled("HuaweiMusicTransparentActivity", "url:{}", url);

        String packageName = PackageNameConst.musicPackage;
        Intent deeplinkIntent = null;
        try {
            deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Binding the intent to the music package means only that app can handle the link.
            deeplinkIntent.setPackage(packageName);
            startActivity(deeplinkIntent);
        } catch (ActivityNotFoundException | SecurityException e) {
            VaLog.logError("HuaweiMusicTransparentActivity", "activity not found");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.logInfoOrError("HuaweiMusicTransparentActivity", "onResume");
        // The first resume follows onCreate directly and only clears the flag; a later resume
        // means the user came back after the launched page, so the activity closes.
        if (launchPending) {
            launchPending = false;
        } else {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.logInfoOrError("HuaweiMusicTransparentActivity", "onStop");
        finish();
    }

}
