/*
 * Shows the privacy about page in supported regions, and lets a user who has agreed withdraw
 * consent from its menu. loadPrivacyContent either shows a blocking dialog for an unsupported
 * region or loads the about HTML into a container through a fresh policy object. It runs on
 * create, and on a new intent with a full re-inflate. On configuration changes it reuses the
 * current layout. Both dialogs and the policy are kept in fields so onDestroy can release them.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.AlertDialogUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.privacy.BasePrivacyPolicy;
import com.huawei.vassistant.voiceui.guide.privacy.PrivacyPolicyAbout;

/**
 * 隐私关于界面实现类。 <br>
 *
 */
public class VassistantPrivacyAboutActivity extends BasePrivacyAboutActivity {

    /**
     * Kept so a repeated load does not stack a second dialog, and so onDestroy can dismiss it.
     */
    public AlertDialog countryNotSupportDialog;

    public BasePrivacyPolicy privacyPolicy;

    public AlertDialog disagreeDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadPrivacyContent(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadPrivacyContent(false);
    }

    public final void loadPrivacyContent(boolean isChange) {
        // For an unsupported region nothing is loaded and no layout is set here. The dialog is
        // created only if none is currently showing.
        if (!CountryUtil.isSupportedRegion()) {
            if (countryNotSupportDialog == null || !countryNotSupportDialog.isShowing()) {
                showCountryNotSupportDialog();
            }
            return;
        }
        LinearLayout linearLayout;
        // With isChange false the layout is inflated and the action bar and insets are set up;
        // with true the existing container is reused.
        if (!isChange) {
            setContentView(R.layout.va_privacy_about_activity);
            setupActionBar();
            linearLayout = findViewById(R.id.parent_user_privacy);
            ActivityUtils.applyInsetsListener(linearLayout, this);
        } else {
            linearLayout = findViewById(R.id.parent_user_privacy);
        }

        // The old policy is released and the container emptied before the new content is added, so
        // content never stacks.
        if (privacyPolicy != null) {
            privacyPolicy.onDestroy();
        }
        linearLayout.removeAllViews();
        privacyPolicy = new PrivacyPolicyAbout();
        privacyPolicy.setUserAgreementContentByHtml(this, linearLayout, "HiVoiceAbout.html", true);
    }

    public final void showCountryNotSupportDialog() {
        // The dialog cannot be dismissed by an outside touch or by cancel. Only the confirm button
        // or the back key closes it, and both also finish the activity.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.current_country_not_support));
        dialog.setPositiveButton(getResources().getString(R.string.hiboard_notice_dialog_confirm), (DialogInterface.OnClickListener) (alertDialog, which) -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            finish();
        });
        dialog.setOnKeyListener((DialogInterface.OnKeyListener) (alertDialog, keyCode, event) -> {
            // 4 is the back key
            if (keyCode == 4) {
                // Returning true marks the back key as handled; other keys return false and are
                // left to the dialog.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                finish();
                return true;
            }
            return false;
        });
        countryNotSupportDialog = dialog.create();
        countryNotSupportDialog.setCanceledOnTouchOutside(false);
        countryNotSupportDialog.setCancelable(false);
        AlertDialogUtil.setFullScreenWithCutout(countryNotSupportDialog.getWindow());
        // On the startup page, the window is shown with the not-focus flag added, the navigation
        // bar is hidden, and the flag is then cleared, in that order. Elsewhere the dialog is
        // simply shown.
        if (PrivacyBaseUtil.isOnStartupPage(this)) {
            addNotFocusFlag(countryNotSupportDialog.getWindow());
            countryNotSupportDialog.show();
            hideNavigationBar(countryNotSupportDialog);
            clearNotFocusFlag(countryNotSupportDialog.getWindow());
        } else {
            countryNotSupportDialog.show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.logIfEnabled("VassistantPrivacyAboutActivity", "onNewIntent");
        // A new intent re-inflates the whole layout instead of reusing the container.
        loadPrivacyContent(false);
    }

    @Override
    public void onDestroy() {
        // The policy is released before super.onDestroy. Any dialog still showing is then
        // dismissed so its window does not outlive the activity.
        if (privacyPolicy != null) {
            privacyPolicy.onDestroy();
        }
        super.onDestroy();
        if (disagreeDialog != null && disagreeDialog.isShowing()) {
            disagreeDialog.dismiss();
        }
        if (countryNotSupportDialog != null && countryNotSupportDialog.isShowing()) {
            countryNotSupportDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The disagree item appears only off the startup page and only with consent for the
        // current region. True is returned in every case, so the menu can be shown empty.
        if (!PrivacyBaseUtil.isOnStartupPage(this)){
            if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
                getMenuInflater().inflate(R.menu.popup_privacy_disagree, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            // Home goes through the default back handling, and the disagree item opens the confirm
            // dialog. Anything else, a null item included, goes to the superclass.
            if (id == android.R.id.home) {
                super.onBackPressed();
                return true;
            } else if (id == R.id.disagree_the_privacy) {
                // 点击拒绝
                showDisagreeDialog();
                return true;
            } else {
                VaLog.logIfEnabled("VassistantPrivacyAboutActivity", "itemId != R.id.disagree_the_privacy");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showDisagreeDialog() {
        // Confirming clears user experience, the agreement and the wake-word switch and records
        // the disagree date. The incoming-call switches and the settings jump from
        // PrivacyPresenter.rejectClick are not part of this path. The negative button has no
        // listener and only closes the dialog.
        AlertDialog.Builder disagreeDialogBuilder = new AlertDialog.Builder(this);
        disagreeDialogBuilder.setMessage(getResources()
                .getString(R.string.popup_privacy_dailog_content))
                .setTitle(getResources().getString(R.string.disagree_privacy_note))
                .setPositiveButton(getResources().getString(R.string.notice_dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 确认拒绝隐私声明
                                PrivacyUtil.setUserExperience(false);
                                BasePrivacyUtil.setPrivacyDisagreeDate(AppConfig.getAppContext());
                                PrivacyUtil.updatePrivacyAgreement(AppConfig.getAppContext(), false, "privacyReject");
                                // 拒绝免责声明后，唤醒词开关关闭。
                                AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 0);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.voice_reject), null);
        disagreeDialog = disagreeDialogBuilder.create();
        AlertDialogUtil.setFullScreenWithCutout(disagreeDialog.getWindow());
        disagreeDialog.show();
        // The dialog buttons exist only after show, so coloring happens here and a null button is
        // skipped.
        Button positiveButton = disagreeDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(Color.RED);
        }
    }
}
