/*
 * Shows the bundled open-source license page. onCreate inflates the layout and fits its container
 * to the device and window insets. It then loads a local HTML asset into a WebView with script,
 * file, content and location access turned off.
 */
package com.huawei.vassistant.voiceui.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.voiceui.R;

public class EmptyLicenseActivity extends ToolBarBaseActivity {
    @Override
    public int getTitleId() {
        return R.string.open_source_license;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_license);
        WebView licenseWebView = findViewById(R.id.license_content);
        View view = findViewById(R.id.license_content_layout);
        ActivityUtils.applyRingDeviceFitToView(view);
        ActivityUtils.applyInsetsListener(view, this);

        WebSettings websetting = licenseWebView.getSettings();
        websetting.setJavaScriptEnabled(false);

        // Pinch zoom stays available, while the on-screen zoom buttons are hidden.
        websetting.setBuiltInZoomControls(true);
        websetting.setDisplayZoomControls(false);

        websetting.setAllowContentAccess(false);
        websetting.setAllowFileAccess(false);
        websetting.setGeolocationEnabled(false);
        websetting.setAllowFileAccessFromFileURLs(false);
        websetting.setAllowUniversalAccessFromFileURLs(false);
        // Dark-mode handling is applied to the WebView settings before the page loads.
        IaUtils.applyForceDark(this, websetting);

        licenseWebView.loadUrl("file:///android_asset/open_source_license.html");
    }
}
