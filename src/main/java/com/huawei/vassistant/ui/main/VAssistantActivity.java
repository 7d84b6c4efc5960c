/*
 * Entry activity that decides how a launch request is served and then closes. onCreate drops
 * power-key starts in super power save mode on older ROMs, forwards speech search actions to the
 * wakeup service, and lets handleDeepLinkUrl serve known view links; each of these paths finishes
 * the activity. Other launches go to StartAssistantManager, which returns a status, and
 * startAssistant then triggers startUi. When the camera app is on top, the activity stays
 * registered with IaActivityManager and is removed after 500 ms, and onDestroy cancels that
 * removal if it is still pending.
 */
package com.huawei.vassistant.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.startup.StartAssistantManager;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Optional;

/**
 * 小艺启动界面
 */
public class VAssistantActivity extends Activity {
    private static final String TAG = "VAssistantActivity";
    /**
     * Milliseconds the activity stays registered when the camera app is on top.
     */
    private static final int DELAYED_REMOVE_TIME = 500;

    /**
     * Created only in the camera branch of onCreate; null otherwise.
     */
    public Handler handler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code and result finishes this activity.
        VaLog.d(TAG, "[onActivityResult] {} : {}", requestCode, resultCode);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.i(TAG, "onNewIntent");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!VoiceUiUtil.checkIsSupportCountry(this)) {
            finish();
            return;
        }
        CommonOperationReport.setT1Time(System.currentTimeMillis());
        // A missing launch intent is replaced by an empty one, so the action and data checks below
        // see null and fall through.
        Intent intent = Optional.ofNullable(getIntent()).orElse(new Intent());
        String dealUrl = intent.getDataString();

        // All three conditions must hold; isPowerKeyStart reads the start mode extra.
        if (DeviceUtil.isSuperPowerSaveMode() && RomVersionUtil.isEmuiSdkBelow21() && isPowerKeyStart(intent)) {
            VaLog.i(TAG, "ignore start event(super power save mode && below emui 10 && from power key)");
            finish();
            return;
        }

        // For the two speech actions, the activity finishes only when forwarding succeeds;
        // otherwise the launch continues normally.
        if ((TextUtils.equals(intent.getAction(), "android.speech.action.WEB_SEARCH")
                || TextUtils.equals(intent.getAction(), "android.speech.action.VOICE_SEARCH_HANDS_FREE"))
                && HiCarBusinessUtil.forwardToWakeupService(0, intent)) {
            finish();
            return;
        }

        // A view link that handleDeepLinkUrl does not handle continues into the normal startup.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && !TextUtils.isEmpty(dealUrl)
            && handleDeepLinkUrl(dealUrl)) {
            finish();
            return;
        }
        StartAssistantManager startAssistantManager = new StartAssistantManager();
        // getIntent() here is the raw launch intent, not the defaulted one above.
        int executeStatus = startAssistantManager.startAssistantUi(this, getIntent());
        VaLog.i(TAG, "executeStatus : " + executeStatus);

        // Status 2 ends the launch: the activity finishes, reports and skips startAssistant. Any
        // other value falls through.
        if (executeStatus == 2) {
            finish();
            CommonOperationReport.reportEnter();
            return;
        }

        // Reached for every status except 2, which reports on its own path, so each launch that
        // gets here reports once.
        CommonOperationReport.reportEnter();
        if (PackageNameConst.cameraPackage.equals(DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
            // 如果Camera app是顶层app，保留当前Activity并延迟移除
            VaLog.d(TAG, "current top app is Camera");
            handler = new Handler();
            IaActivityManager.getInstance().addActivity(this);
            // The removal runs on the main thread 500 ms later and removes every registered
            // instance of this class.
            handler.postDelayed(() -> IaActivityManager.getInstance()
                .removeActivitiesByClass(VAssistantActivity.class), DELAYED_REMOVE_TIME);
        } else {
            // Otherwise the activity finishes right away; startAssistant still runs below after
            // finish.
            finish();
        }
        startAssistant(startAssistantManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume begin");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
        if (handler != null) {
            // Drops the pending delayed removal so it does not run after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so the first finish in onCreate and the later ones all get
        // it.
        new HwAnimationReflection(this).overrideTransition(2);
    }

    public final void startAssistant(StartAssistantManager startAssistantManager) {
        // Below API 29, startUi is posted to the main thread from a background task, so it
        // runs after onCreate returns. From API 29 on it runs synchronously.
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            // Android 10 以下：经后台任务投递到主线程执行
            AppExecutors.EXECUTOR.execute(
                () -> AppExecutors.getMainHandler().post(() -> startAssistantManager.startUi(false)),
                "startFloatUi");
        } else {
            startAssistantManager.startUi(false);
        }
        VaLog.i(TAG, "onCreate end");
    }

    public final boolean handleDeepLinkUrl(String dealUrl) {
        // Without privacy consent and permissions the method returns false and onCreate falls back
        // to normal startup.
        if (!ZiriUtil.isPassPrivacyAndPermissions(AppConfig.getAppContext(),
                0, null)) {
            return false;
        }
        // Runs before any URL matching, so preStart also happens for URLs that then match nothing
        // and return false.
        AppAdapter.getInstance().preStart();
        // Prefix match: any URL that begins with the startmode address is handled here, with or
        // without a query.
        if (dealUrl.startsWith("vassistant://com.huawei.vassistant/startmode")) {
            // For example ".../startmode?mode=phonebookmode" selects start mode 6 and start type
            // "23"; any other query selects start type "16".
            if (isPhonebookModeUrl(dealUrl)) {
                VoiceDialog.setStartMode(6);
                ModeUtils.startVaUiForCallBusiness();
                CommonOperationReport.setStartType("23");
            } else {
                ModeUtils.startVassistantWithCheckLocked(true);
                CommonOperationReport.setStartType("16");
            }
            CommonOperationReport.setSceneType(16);
            CommonOperationReport.reportEnter();
            return true;
        }

        // The remaining links need an exact match, so a query string or trailing slash makes them
        // fall through to false.
        if ("hw://vassistant/mainPage".equals(dealUrl)) {
            MemoryCache.putCached("cancelContiuousDialog", true);
            ModeUtils.startVassistantWithCheckLocked(true);
            ReportUtils.reportEvent(66095,
                "FullScreen", "3");
            ReportUtils.reportEvent(
                66138, "type", "7");
            return true;
        }

        if ("hw://vassistant/discoveryPage".equals(dealUrl)) {
            VaLog.i(TAG, "Deeplink start discovery");
            ReportUtils.reportEvent(
                66138, "type", "7");
            ModeUtils.startMainPage(true,
                "3",
                "DiscoveryBottomItem");
            return true;
        }

        if ("hw://vassistant/hfforum".equals(dealUrl)) {
            VaLog.i(TAG, "Deeplink start huafen");
            ReportUtils.reportEvent(66165,
                "startType", "1");
            ReportUtils.reportEvent(
                66138, "type", "13");
            ModeUtils.startMainPage(true,
                "3",
                "DiscoveryBottomItem",
                "HuaFenFragment");
            return true;
        }

        return false;
    }

    /**
     * 判断是否为电话本模式链接
     *
     * @param dealUrl 外部深层链接统一资源定位符的外部调用数据串
     * @return 是否是电话本入口
     */
    public final boolean isPhonebookModeUrl(String dealUrl) {
        // Splits on a literal question mark: "x?mode=phonebookmode" gives two parts and matches,
        // while "x?mode=phonebookmode&a=1" or a URL with two question marks does not.
        String[] callUrlParams = dealUrl.split("\\?");
        return callUrlParams.length == 2
                && TextUtils.equals(callUrlParams[1], "mode=phonebookmode");
    }

    /**
     * 超级省电模式下判断是否是电源键
     *
     * @param intent Intent
     * @return true—→电源键
     */
    public final boolean isPowerKeyStart(Intent intent) {
        // An absent extra reads as 0, which is not a power-key start; only the value 11 counts.
        int startStatus = SecureIntentUtil.getIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE",
                0);
        VaLog.d(TAG, "start model:{}", startStatus);
        return startStatus == 11;
    }
}
