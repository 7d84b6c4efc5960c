/*
 * Hosts the full-screen voice assistant page. onCreate may finish early after a HiCar exit, on the
 * startup page, or when privacy and permissions are not passed. Otherwise it sets window
 * attributes and builds the layout, creating a MainPage once and forwarding lifecycle, intent and
 * configuration calls to it. Between onResume and onPause it marks the voice session resumed,
 * registers in-call handling and the home-key receiver. Back press either shows a desktop-shortcut
 * prompt whose buttons finish the back action, or goes back directly and starts the push dialog.
 */
package com.huawei.vassistant.platform.ui.mainui.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.config.DesktopShortcutConfig;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.mainui.activity.DisMissKeyGuardActivity;
import com.huawei.vassistant.platform.ui.mainui.fragment.mainpages.MainPage;
import com.huawei.vassistant.platform.ui.mainui.presenter.mainpages.IassistantMainPage;

import java.util.Locale;

public class IassistantFsActivity extends AbstractLockBaseActivity{
    private static final String TAG = "IassistantFsActivity";
    /**
     * Created in initPage and registered only in onResume. It stays null when onCreate finished
     * early, hence the null checks in onResume and onPause.
     */
    public MainPageButtonReceiver buttonReceiver;
    /**
     * The current shortcut prompt. It is dismissed before a new one is built and again in
     * onDestroy.
     */
    public AlertDialog dialog;
    public TextView titleView;

    public boolean fullScreenInitialized;
    /**
     * Assigned only by initFullScreenView; null before that or when onCreate returned early, so
     * every lifecycle forward checks it.
     */
    public IassistantMainPage mainPage;

    public final void initPage(boolean isShowHelp) {
        //注册topactivity
        VaLog.debug(TAG, "doInit");
        initMainView(isShowHelp);
        buttonReceiver = new MainPageButtonReceiver();
    }

    /**
     * Empty or null text leaves the title view untouched, including its visibility.
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text) && titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }

    public final void initMainView(boolean isShowHelp) {
        VaLog.debug(TAG, "initMainView()");
        setContentView(R.layout.va_fullscreen);
        titleView = findViewById(R.id.tv_home_title);
        initFullScreenView(isShowHelp);
    }

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return false;
    }

    public IassistantMainPage getMainPage() {
        return mainPage;
    }

    /**
     * 展示语音桌面快捷方式提示
     */
    public final void showDesktopShortcutDialog() {
        // Dismisses a prompt still on screen so two shortcut dialogs never stack.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        Configuration configuration = getResources().getConfiguration();

        // Strings below come from a context built with Locale.getDefault() and its layout
        // direction, so the prompt text follows that locale.
        configuration.setLocale(Locale.getDefault());
        configuration.setLayoutDirection(Locale.getDefault());

        Context context = createConfigurationContext(configuration);

        String msg = context.getResources().getString(R.string.desktop_shortcut_dialog_msg);
        builder.setMessage(msg);

        String cancel = context.getResources().getString(R.string.alert_dialog_cancel);
        String create = context.getResources().getString(R.string.dialog_create);

        // Both buttons turn the prompt off for later, report the choice and then call
        // super.onBackPressed(). That skips this class's override, which would otherwise show the
        // dialog again. Only the create button refreshes the shortcut.
        builder.setPositiveButton(create, (dialog, which) -> {
            DesktopShortcutUtil.disableShortcutDialog();
            PopUpWindowReportUtil.reportPopUpResult("31", "3", "1");
            DesktopShortcutUtil.updateHiVoiceShortcut();
            super.onBackPressed();
        });

        builder.setNegativeButton(cancel, (dialog, which) -> {
            DesktopShortcutUtil.disableShortcutDialog();
            PopUpWindowReportUtil.reportPopUpResult("32", "3", "1");
            super.onBackPressed();
        });

        dialog = builder.create();

        // The dialog is shown only while the activity is not finishing, but the display report
        // below is sent either way.
        if (!isFinishing()) {
            dialog.show();
        }
        PopUpWindowReportUtil.reportOptionResult("13", "1");
    }

    @Override
    public void onBackPressed() {
        // With the shortcut prompt enabled, back does not leave right away; leaving happens from a
        // dialog button.
        if (DesktopShortcutConfig.isDesktopShortcutEnabled()) {
            showDesktopShortcutDialog();
        } else {
            super.onBackPressed();
            // 展示弹窗提问
            ModeUtils.startPushDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mainPage != null) {
            mainPage.updateContentView();
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStateAndShowWhenLocked();
        newStartIntent = getIntent();
        ZiriUtil.initPrivacyAgreeFlag(this);
        // Returning here skips initPage, so mainPage and buttonReceiver stay null for the rest of
        // the lifecycle.
        if (HiCarBusinessUtil.checkExitAppCausedByHiCar() || PrivacyBaseUtil.isOnStartupPage(this)) {
            finish();
            return;
        }

        if (!ZiriUtil.isPassPrivacyAndPermissions(this, mStartModel, newStartIntent)) {
            VaLog.debug(TAG, "[onCreate] isPassPrivacyAndPermissions is false，finish");
            // Stores under isFromContact in MemoryCache whether this start came from the phone
            // book, before finishing.
            MemoryCache.putCached("isFromContact", VaUtils.isStartFromPhoneBook(newStartIntent));
            finish();
            return;
        }
        setWindowAttributes();
        // Defaults to false when the needShowHelp extra is missing.
        boolean isShowHelp = SecureIntentUtil.getBooleanExtra(newStartIntent, "needShowHelp", false);
        initPage(isShowHelp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (null != mainPage) {
            // The keyboard background listener is released and the setter called before
            // mainPage.onDestroy runs.
            if (null != mainPage.getmKeyboardBackgroundListener()) {
                mainPage.getmKeyboardBackgroundListener().release();
                mainPage.setmKeyboardBackgroundListener();
            }
            mainPage.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mainPage != null) {
            mainPage.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with setFsResumed(true) in onResume, so the flag is true only between resume and
        // pause.
        VoiceSession.setFsResumed(false);
        DmVaUtils.unregisterVassistantInCalling();
        if (null != buttonReceiver) {
            buttonReceiver.unregisterButtonReceiver(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        VoiceSession.setFsResumed(true);
        if (mainPage != null) {
            mainPage.onResume();
        }
        PermissionUtil.checkRecordPermissions(this, TAG, true, 0);
        DmVaUtils.registerVassistantInCalling();
        //注册HOME键监听广播
        if (null != buttonReceiver) {
            buttonReceiver.registerButtonReceiver(this);
        }
        // Published last, after the page, permissions, in-call handling and receiver have been set
        // up for this resume.
        VaMessageBus.publish(VaUnitName.ACTION, PhoneEvent.FS_ACTIVITY_RESUMED);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the current time in epoch milliseconds as enter_time on every start.
        String enterTime =String.valueOf(System.currentTimeMillis());
        ReportUtils.reportEvent(65998, "enter_time", enterTime);
        if (mainPage != null) {
            mainPage.resetPageReadyCondition();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonOperationReport.reportFullScreen();
        WakeupStateManager.getInstance().recordLastUseTime();
        // While DisMissKeyGuardActivity is on top, the page is not stopped and Glide caches are
        // kept. The report and last-use time above are still recorded.
        if (VaUtils.isActivityRunTop(DisMissKeyGuardActivity.class.getName(), true)) {
            VaLog.info(TAG,  "dimiskeyguard activity run top, do nothing");
            return;
        }
        if (mainPage != null) {
            mainPage.onStop();
        }
        GlideUtils.clearGlideCaches(AppConfig.getAppContext());
    }

    @Override
    public void onVoiceContextChanged() {
        super.onVoiceContextChanged();
        // Rebuilds the activity so the new voice context takes effect. The new instance starts
        // with fullScreenInitialized false and runs onCreate again.
        recreate();
    }

    /**
     * Passing the fragment already in fullscreen_bottom does nothing. A null fragment only removes
     * the current one; otherwise the old one is removed before the new one is added.
     */
    public void replaceBottomFragment(Fragment fragment, int containerId) {
        Fragment oldFragment = ActivityUtil.findFragmentById(getSupportFragmentManager(),
                R.id.fullscreen_bottom).orElse(null);
        if (fragment == oldFragment) {
            return;
        }
        if (null != oldFragment) {
            ActivityUtil.removeFragment(getSupportFragmentManager(), oldFragment);
        }
        if (fragment != null) {
            addFragmentToActivity(fragment, R.id.fullscreen_bottom);
        }
    }

    public final void initFullScreenView(boolean isShowHelp) {
        VaLog.debug(TAG, "initFullScreenView");

        // Guards against building a second MainPage on the same instance.
        if (fullScreenInitialized) {
            // only init fullscreen once!
            VaLog.info(TAG, "full screen already initialized!");
            return;
        }

        // Uses "3" when the fullScreenMode extra is absent.
        String fullscreenTypeStr = SecureIntentUtil.getStringExtraOrDefault(newStartIntent,
                "fullScreenMode", "3");
        fullScreenInitialized = true;
        mainPage = new MainPage(this);
        mainPage.initView(isShowHelp, fullscreenTypeStr);
    }
}
