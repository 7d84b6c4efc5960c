/*
 * Starts activities while taking the lock screen into account. When the device is unlocked, the
 * intent is launched directly. When it is locked, a whitelisted package is launched over the lock
 * screen with task-clearing flags. Otherwise the float view is moved behind the lock screen,
 * speech and recognition stop, dismissal is requested, and the intent is launched only after
 * dismissal succeeds. Dismissal goes through a lock activity when one runs on top, and through the
 * application context otherwise.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * KeyguardJumpLinkUtil
 *
 */
public class KeyguardJumpLinkUtil {
    /**
     * Arrays.asList gives a fixed-size list: contains works, but adding entries throws.
     */
    public static List<String> whitelistPackages = Arrays.asList(
            PackageNameConst.calculatorResolvedPackage,
            PackageNameConst.soundRecorderResolvedPackage);

    /**
     * 判断Activity所在的Package是否在白名单中
     *
     * @param packageName packageName
     * @return boolean
     */
    public static boolean isInWhitelist(String packageName) {
        // A null or unknown package name is not whitelisted.
        if (whitelistPackages.contains(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * 切换到指定应用
     *
     * @param context context
     * @param intent intent
     */
    public static void launchIntent(Context context, Intent intent) {
        startIntentActivity(context, intent);
    }

    public static void startIntentActivity(Context context, Intent intent) {
        try {
            // 不是同包需要增加新栈
            if (!TextUtils.equals(intent.getPackage(), AppConfig.getAppContext().getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error("KeyguardJumpLinkUtil", "ActivityNotFoundException");
        } catch (SecurityException e) {
            VaLog.error("KeyguardJumpLinkUtil", "not have the permission for the app");
        }
    }

    /**
     * startActivity 锁屏状态判断
     *
     * @param context context
     * @param intent intent
     */
    public static void startActivityHandlingKeyguard(Context context, Intent intent) {
        // Null arguments are rejected before any lock-screen check.
        if (context == null || intent == null) {
            VaLog.error("KeyguardJumpLinkUtil", "invalid args!");
            return;
        }
        VaLog.debug("KeyguardJumpLinkUtil", "startActivity: {}", intent);
        if (KeyguardUtil.isLocked()) {
            dismissKeyguardAndStart(context, intent);
        } else {
            launchIntent(context, intent);
        }
    }

    public static void dismissKeyguardAndStart(Context context, Intent intent) {
        // Error and cancel only log, so the intent is dropped when dismissal does not succeed.
        dismissKeyguard(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissError() {
                VaLog.error("KeyguardJumpLinkUtil", "onDismissError");
            }

            @Override
            public void onDismissCancelled() {
                VaLog.error("KeyguardJumpLinkUtil", "onDismissCancelled");
            }

            @Override
            public void onDismissSucceeded() {
                VaLog.info("KeyguardJumpLinkUtil", "onDismissSucceeded");
                // The launch happens first, and then the voice UI is asked to leave half-screen
                // mode.
                launchIntent(context, intent);
                // 跳转后隐藏悬浮窗
                VaMessageBus.askEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            }
        });
    }

    /**
     * startActivity 锁屏状态判断, 锁屏状态时， 如果tar是白名单上应用
     * 采用显式拉起应用， 非白名单的应用先解锁再拉起
     *
     * @param context context
     * @param intent intent
     * @param packageName packageName
     */
    public static void startActivityForPackage(Context context, Intent intent, String packageName) {
        if (context == null || intent == null) {
            VaLog.debug("KeyguardJumpLinkUtil", "invalid args!");
            return;
        }
        VaLog.debug("KeyguardJumpLinkUtil", "startActivity: {}", intent);
        if (KeyguardUtil.isLocked()) {
            // 判断当前app是否在解锁白名单中
            if (isInWhitelist(packageName)) {
                // CLEAR_TASK only takes effect together with NEW_TASK. startIntentActivity adds
                // NEW_TASK when the intent's package is not this app's.
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // An empty package name leaves any package already on the intent unchanged.
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                startIntentActivity(context, intent);
            } else {
                dismissKeyguardAndStart(context, intent);
            }
        } else {
            launchIntent(context, intent);
        }
    }

    /**
     * 解除锁屏：锁屏页面在最上层时通过它解锁，否则使用应用上下文解锁
     *
     * @param listener Keyguard dismiss的回调
     */
    public static void dismissKeyguardUseFsActivity(DismissKeyguardUtil.KeyguardDismissListener listener) {
        VaLog.debug("KeyguardJumpLinkUtil", "disMissKeyguardUseFsActivity with listener");
        Optional<AbstractLockBaseActivity> keyguard = IaActivityManager.getInstance().findLockActivity();
        // Dismissal goes through the lock activity only when it is present and reported as running
        // on top. The soft keyboard is hidden first.
        if (keyguard.isPresent() && VaUtils.isActivityRunTop(keyguard.get().getClass().getName(), true)) {
            // 锁屏页面在最上层时通过它解锁
            InputMethodUtil.hideSoftInputFromWindow(keyguard.orElse(null), 0);
            DismissKeyguardUtil.requestDismissKeyguard(keyguard.get(), listener);
        } else {
            // 否则使用应用上下文解锁
            DismissKeyguardUtil.startDismissKeyguardActivity(AppConfig.getAppContext(), listener);
        }
        // Checked after the dismiss request in either branch, so face recognition can start while
        // the dismissal is pending.
        if (DismissKeyguardUtil.isFaceDetectEnabled() && !DismissKeyguardUtil.isFaceUnlockAvailable()) {
            DismissKeyguardUtil.doFaceRecognizeIfEnabled();
        }
    }

    /**
     * 将悬浮窗移到锁屏后面并解除锁屏
     *
     * @param listener Keyguard dismiss的回调
     */
    public static void dismissKeyguard(DismissKeyguardUtil.KeyguardDismissListener listener) {
        // Order matters: the float view moves behind the lock screen, speaking and recognition
        // stop, and only then is dismissal requested.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.MOVE_FLOAT_VIEW_TO_BEHIND_OF_LOCK_SCREEN);
        AppManager.SDK.stopSpeak();
        AppManager.SDK.stopRecognize();
        dismissKeyguardUseFsActivity(listener);
    }
}
