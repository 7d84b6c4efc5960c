/*
 * Handles locally generated actions registered with @Action in the "HiAssistant" namespace. Some
 * actions only set UI flags in MemoryCache or post a full-screen control message. permissionCheck
 * hands missing permissions to the executor callback. processDeeplink validates a deeplink and
 * launches it, testing the given intent action with the package manager and falling back to
 * ACTION_VIEW. unlockCallBack reports the lock state to the voice context, restarts the floating
 * UI and notifies the executor callback.
 */
package com.huawei.vassistant.phoneaction.actions.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.common.Deeplink;
import com.huawei.vassistant.phoneaction.payload.common.Permissions;
import com.huawei.vassistant.phoneaction.payload.common.UnlockScreen;
import com.huawei.vassistant.phoneaction.payload.common.UnlockScreenResponse;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PermissionUtils;

import java.util.List;

/**
 * 本地的生造的action
 *
 */
public class LocalActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "LocalActionGroup";

    /**
     * 判断端侧生成的指令是否被支持，如果返回为true则使用端侧生成的action，否则使用默认的VIEW
     *
     * @param context 上下文
     * @param deeplink 指令
     * @return true-识别结果有效，false-识别结果无效
     */
    public static boolean isActionValid(Context context, Deeplink deeplink) {
        String action = deeplink.getAction();
        VaLog.debug(TAG, "isActionValid action = " + action);
        // An empty action is reported invalid, so processStartActivity falls back to ACTION_VIEW.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // Asks the package manager for activities matching the action, the parsed url and the
        // package. The action is valid only if at least one activity matches.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(new Intent(action)
                .setData(Uri.parse(deeplink.getUrl()))
                .setPackage(deeplink.getPackageName()), 0);
        if (infos != null) {
            return !infos.isEmpty();
        } else {
            VaLog.info(TAG, "action " + action
                    + "url " + deeplink.getUrl()
                    + "is not exist in:" + deeplink.getPackageName());
            return false;
        }
    }

    private boolean isValidDeeplinkData(String url, String appName) {
        // Both values must be non-empty; each failure logs its own message.
        if (TextUtils.isEmpty(url)) {
            VaLog.error(TAG, "url is error");
            return false;
        }

        if (TextUtils.isEmpty(appName)) {
            VaLog.error(TAG, "appName is error");
            return false;
        }
        return true;
    }

    private void processStartActivity(Deeplink deeplink) {
        // An empty url launches nothing and logs nothing.
        if (TextUtils.isEmpty(deeplink.getUrl())) {
            return;
        }
        VaLog.info(TAG, "processStartActivity action=" + deeplink.getAction());
        Intent intent = new Intent();
        Context context = AppConfig.getAppContext();
        if (isActionValid(context, deeplink)) {
            VaLog.debug(TAG, "use dm action");
            intent.setAction(deeplink.getAction());
        } else {
            intent.setAction(Intent.ACTION_VIEW);
        }
        intent.setData(Uri.parse(deeplink.getUrl()));
        intent.setPackage(deeplink.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
            AppUtil.searchAppFromWeb(context, deeplink.getAppName());
        } catch (SecurityException e) {
            VaLog.error(TAG, "not have the permission for the app");
        }
    }

    private void sendScreenLockStatus(boolean isLocked) {
        JsonObject payload = new JsonObject();
        payload.addProperty("screenLockerStatus", isLocked);
        // Updates the voice context under namespace "System" and name "ScreenLockStatus", with the
        // boolean in screenLockerStatus.
        AppManager.SDK.updateVoiceContext(BaseDialogContextUtil.buildVoiceContextJson("System", "ScreenLockStatus", payload));
    }

    /**
     * 全屏显示
     *
     * @param payload 请求的实体
     * @return 执行结果
     */
    @Action(name = "DisplayFullScreen", nameSpace = "HiAssistant")
    public int displayFullScreen(Payload payload) {
        VaLog.debug(TAG, "send display full screen message to UI module");
        // Only posts the START_FULL_SCREEN control message to the UI module; it always returns 0.
        sendControlMessage("START_FULL_SCREEN", null);
        return 0;
    }

    /**
     * 是否需要显示js卡片
     *
     * @param payload 请求的实体
     * @return 执行结果
     */
    @Action(name = "NeedDisplayJsCard", nameSpace = "HiAssistant")
    public int isNeedDisplayJsCard(Payload payload) {
        VaLog.debug(TAG, "isNeedDisplayJsCard");
        // Shares the "isNeedDisplayJsCard" cache key with noNeedDisplayJsCard, which writes false
        // to it.
        MemoryCache.putCached("isNeedDisplayJsCard", true);
        return 0;
    }

    /**
     * 是否需要移除半屏
     *
     * @param payload 请求的实体
     * @return 执行结果
     */
    @Action(name = "NeedRemoveHalfScreen", nameSpace = "HiAssistant")
    public int isNeedRemoveHalfScreen(Payload payload) {
        VaLog.debug(TAG, "isNeedRemoveHalfScreen");
        // Only ever sets this flag to true here.
        MemoryCache.putCached("isNeedRemoveHalfScreen", true);
        return 0;
    }

    /**
     * 不需要显示js卡片
     *
     * @param payload 请求的实体
     * @return 执行结果
     */
    @Action(name = "NoNeedDisplayJsCard", nameSpace = "HiAssistant")
    public int noNeedDisplayJsCard(Payload payload) {
        VaLog.debug(TAG, "noNeedDisplayJsCard");
        MemoryCache.putCached("isNeedDisplayJsCard", false);
        return 0;
    }

    /**
     * 权限校验
     *
     * @param payload 权限校验请求
     * @return 执行结果
     */
    @Action(name = "PermissionCheck", nameSpace = "HiAssistant")
    public int permissionCheck(Permissions payload) {
        String[] permissions = payload.getPermission();
        // When hasPermissions reports false, the permission array goes to onUiProcess (if a
        // callback is set) and 1 is returned. 0 means every listed permission was already granted.
        if (!PermissionUtils.hasPermissions(AppConfig.getAppContext(), permissions)) {
            VaLog.info(TAG, "traversingActionsAndExecute request permissions");
            if (intentionExecutorCallBack != null) {
                intentionExecutorCallBack.onUiProcess(permissions);
            }
            return 1;
        }

        return 0;
    }

    /**
     * 唤起第三方应用
     *
     * @param deeplink 请求的实体
     * @return 执行结果
     */
    @Action(name = "Deeplink", nameSpace = "HiAssistant")
    public int processDeeplink(Deeplink deeplink) {
        VaLog.info(TAG, "processDeeplink called");
        // A null deeplink and invalid data get the same reply: the can-not-execute string is shown
        // and spoken, and 2 is returned.
        if (deeplink == null) {
            VaLog.warn(TAG, "deeplink is null");
            displayAndSpeakRobotContent(AppConfig.getAppContext().getString(R.string.can_not_execute_text));
            return 2;
        }
        // Passes the package name, not the app name, for the second check.
        if (!isValidDeeplinkData(deeplink.getUrl(), deeplink.getPackageName())) {
            VaLog.warn(TAG, "data is error");
            displayAndSpeakRobotContent(AppConfig.getAppContext().getString(R.string.can_not_execute_text));
            return 2;
        }
        // Launch failures are caught inside processStartActivity, so the floating view is removed
        // and 0 returned even if nothing started.
        processStartActivity(deeplink);
        removeFloatView();
        return 0;
    }

    /**
     * 本地指令回调
     *
     * @param payload 请求的实体
     * @return 执行结果
     */
    @Action(name = "UnlockScreenResponse", nameSpace = "HiAssistant")
    public int unlockCallBack(UnlockScreenResponse payload) {
        if (payload == null) {
            return 2;
        }
        // Falls back to a new UnlockScreen when the dialog has no "unlockScreen" entry.
        UnlockScreen unlockScreen = getSharedDataInDialog("unlockScreen", UnlockScreen.class, new UnlockScreen());
        boolean status = payload.isUnlockSuccess();
        // A success is reported as unlocked (false) only if requested, and a failure as locked
        // (true) only if requested.
        if (status && unlockScreen != null && unlockScreen.isNeedSuccessResponse()) {
            sendScreenLockStatus(false);
        }
        if (!status && unlockScreen != null && unlockScreen.isNeedFailResponse()) {
            sendScreenLockStatus(true);
        }
        // Success not from the full-screen activity restarts the floating view. Success from it
        // with drive mode off starts the float while keeping full screen. A failure, or drive mode
        // on, only logs.
        if (status && !payload.isFromFsActivity()) {
            startFloatView();
        } else if (status && !IaUtils.isDriveModeOn()) {
            sendUiControlMessage("START_FLOAT_WITHOUT_REMOVE_FULL_SCREEN");
        } else {
            // 未知情况
            VaLog.info(TAG, "other state");
        }
        // The callback gets DISMISS_GUARD with the unlock status. Any non-null payload returns 1.
        if (intentionExecutorCallBack != null) {
            intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.DISMISS_GUARD,
                    status);
        }
        return 1;
    }
}
