/*
 * Shown when the network is down. Once the network is available, it replaces itself with the page
 * chosen by the link type extra. The type is read once in onCreate. initView binds the click
 * listeners and makes one immediate check, and it runs again on every configuration change, so a
 * rotation after the network returns also triggers the jump. Tapping the error icon or text
 * retries the check, the settings button opens wireless settings, and the back key or toolbar home
 * item closes the screen.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.voiceui.R;

/**
 * This is the NetworkUnavailableActivity
 * 无网络的跳转页面。
 */
public class NetworkUnavailableActivity extends ToolBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "NetworkUnavailableActivity";

    /**
     * Extra key for the target page type. A present intent without this extra yields -1 in
     * onCreate.
     */
    private static final String LINK_ACTIVITY_TYPE = "link_activity_type";

    // 网络可用后要跳转的目标页面类型
    public int linkActivityType;

    /**
     * With no network this returns and the page stays as it is. Otherwise type 0 opens the user
     * agreement, 1 opens the privacy about page, and 2 opens the privacy about page with
     * privacyLoadType set to 1. Each starts in a new task after finish is requested; any other
     * value, including -1, only finishes.
     */
    public final void showContentByNet() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            VaLog.logInfoOrError(TAG,"showContentByNet");
            return;
        }
        VaLog.logInfoOrError(TAG,"showContentByNet linkActivityType = " + linkActivityType);
        Intent intentNetwork;
        switch (linkActivityType) {
            case 0:
                finish();
                intentNetwork = new Intent(this, VassistantUserAgreementActivity.class);
                intentNetwork.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivityWithSystemAnimation(this, intentNetwork);
                break;
            case 1:
                finish();
                intentNetwork = new Intent(this, VassistantPrivacyAboutActivity.class);
                intentNetwork.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivityWithSystemAnimation(this, intentNetwork);
                break;
            case 2:
                finish();
                intentNetwork = new Intent(this, VassistantPrivacyAboutActivity.class);
                intentNetwork.putExtra("privacyLoadType", 1);
                intentNetwork.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivityWithSystemAnimation(this, intentNetwork);
                break;
            default:
                // just default执行的错误分支
                finish();
                break;
        }
    }

    public final void hideActionBarTitle() {
        // The action bar can be null, in which case there is no title to hide.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.logInfoOrError(TAG, "onConfigurationChanged");
        // Listeners are re-attached and the network is checked again, so a configuration change
        // can also complete the navigation.
        initView();
    }
    @Override
    public int getTitleId() {
        return 0; // 不需要显示标题
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_unavailable_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // If the intent is null, linkActivityType keeps the int default 0, so the user
            // agreement becomes the target.
            linkActivityType = SecureIntentUtil.getIntExtra(intent, LINK_ACTIVITY_TYPE, -1);
        }
        // The layout is set first because initView looks up its views.
        initView();
    }

    public final void initView() {
        ImageView imageError = findViewById(R.id.iv_neterror_icon);
        imageError.setOnClickListener(this);
        findViewById(R.id.tv_neterror_desc).setOnClickListener(this);

        HwButton setNetwork = findViewById(R.id.btn_set_network);
        setNetwork.setOnClickListener(this);

        hideActionBarTitle();

        // Banner views are adjusted even when the check has just requested finish and started the
        // target page.
        showContentByNet();
        ViewUtil.adjustBannerViews(findViewById(R.id.fl_layout), findViewById(R.id.ll_webview_error), imageError);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VaLog.logInfoOrError(TAG, "onKeyUp keyCode: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VaLog.logInfoOrError(TAG, "onKeyUp KEYCODE_BACK enter");
            // Back finishes the screen on key release, and the event still reaches the superclass.
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VaLog.logInfoOrError(TAG, "onOptionsItemSelected");
        // A null item, or any id other than home, is reported as not handled.
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Taps that IaUtils reports as a quick repeat are ignored, so a burst of taps does not run
        // the check several times.
        if (IaUtils.isQuickRepeatClick()) {
            VaLog.logIfEnabled(TAG,"onClick isFastClick");
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_neterror_icon || id == R.id.tv_neterror_desc) {
            showContentByNet();
        } else if (id == R.id.btn_set_network) {
            CustomWebViewClient.jumpToWirelessSettings(this);
        } else {
            VaLog.logWarning(TAG, "onClick id error");
        }
    }
}
