/*
 * Queries and dismisses the lock screen through the platform KeyguardManager. Queries use the
 * application context held by IAssistantConfig, and dismissal uses an Activity the caller passes
 * in. Every public operation first calls checkMagazineUnlockPermission; without that permission it
 * logs a warning and returns false or does nothing. Dismissal outcomes arrive asynchronously and
 * are forwarded to an optional KeyguardDismissListener whose callbacks default to no-ops.
 */
package com.huawei.hiassistant.platform.base.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * 锁屏工具类
 */
public class KeyguardUtil {
    public static final String PERMISSION_CHECK_FAIL_STR = "no magazine unlock permission.";

    public static final String TAG = "KeyguardUtil";

    /**
     * Returns false instead of throwing when the app context is not set yet. Otherwise the result
     * is only whether this app holds the fixed read permission named below.
     */
    public static boolean checkMagazineUnlockPermission() {
        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return false;
        }
        return IAssistantConfig.getInstance().getAppContext().checkSelfPermission(
                "com.android.huawei.magazineunlock.permission.READ") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 解除锁屏
     *
     * @param activity 上下文
     * @param listener 监听
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void disMissKeyguard(Activity activity, KeyguardDismissListener listener) {
        KitLog.debug(TAG, "dismissKeyGuard");
        // None of the early returns below call the listener. A caller waiting for an outcome gets
        // no callback when the permission is missing, the activity is null or no KeyguardManager
        // is returned.
        if (!checkMagazineUnlockPermission()) {
            KitLog.warn(TAG, PERMISSION_CHECK_FAIL_STR);
            return;
        }
        if (activity == null) {
            KitLog.debug(TAG, "activity is null");
            return;
        }
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        if (keyguardManager == null) {
            return;
        }
        // requestDismissKeyguard needs API 26, hence the @RequiresApi. Each callback calls super
        // and then forwards the same outcome; a null listener is allowed, and the outcome is then
        // dropped.
        keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissCancelled() {
                super.onDismissCancelled();
                if (listener != null) {
                    listener.onDismissCancelled();
                }
            }

            @Override
            public void onDismissError() {
                super.onDismissError();
                if (listener != null) {
                    listener.onDismissError();
                }
            }

            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                if (listener != null) {
                    listener.onDismissSucceeded();
                }
            }
        });
    }

    /**
     * 判断系统锁屏状态
     *
     * @return 是否锁屏
     */
    public static boolean isKeyguardLocked() {
        if (!checkMagazineUnlockPermission()) {
            KitLog.warn(TAG, PERMISSION_CHECK_FAIL_STR);
            return false;
        }
        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return false;
        }
        KeyguardManager keyguardManager =
                IAssistantConfig.getInstance().getAppContext().getSystemService(KeyguardManager.class);
        // True for any keyguard, including one without a credential. A locked swipe-only screen
        // gives true here but false from isKeyguardSecureLock.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * 判断屏幕是否锁屏，且需要解锁才能使用
     *
     * @return 是否锁屏
     */
    public static boolean isKeyguardSecureLock() {
        KitLog.debug(TAG, "isKeyguardSecureLock");
        if (!checkMagazineUnlockPermission()) {
            KitLog.warn(TAG, PERMISSION_CHECK_FAIL_STR);
            return false;
        }
        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return false;
        }
        KeyguardManager keyguardManager =
                IAssistantConfig.getInstance().getAppContext().getSystemService(KeyguardManager.class);
        // Needs the screen to be both locked and credential-protected. A locked swipe-only screen
        // gives false, and so does an unlocked device that has a PIN.
        return keyguardManager != null && keyguardManager.isKeyguardLocked()
                && keyguardManager.isKeyguardSecure();
    }

    /**
     * 解除锁屏的监听
     */
    public abstract static class KeyguardDismissListener {
        /**
         * 取消解除锁屏
         */
        public void onDismissCancelled() {
        }

        /**
         * 解锁出错
         */
        public void onDismissError() {
        }

        /**
         * 成功解锁
         */
        public void onDismissSucceeded() {
        }
    }
}
