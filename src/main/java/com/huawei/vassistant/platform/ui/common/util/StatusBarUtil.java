/*
 * Collapses the status bar panels by looking up the platform status bar service and calling its
 * collapsePanels method through reflection.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 关闭状态栏
 */
public class StatusBarUtil {
    public static final String STATUS_BAR_SERVICE = "statusbar";
    public static final String TAG = "StatusBarUtil";

    /**
     * 关闭状态栏
     */
    @SuppressLint("WrongConstant")
    public static void collapseStatusBar() {
        Context context = AppConfig.getAppContext();
        // The service is fetched by its string name; a null service means there is nothing to
        // call, and the method returns without logging.
        Object statusBarService = context.getSystemService(STATUS_BAR_SERVICE);
        if (statusBarService == null) {
            return;
        }

        VaLog.logIfEnabled(TAG, "collapseStatusBar");
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            // The method is found on android.app.StatusBarManager by name and invoked on the
            // service object; the listed reflection failures are logged and swallowed, so callers
            // get no signal of failure.
            Method collapsePanels = statusBarManager.getMethod("collapsePanels");
            collapsePanels.setAccessible(true);
            collapsePanels.invoke(statusBarService);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            VaLog.logIfEnabled(TAG, "collapseStatusBar exception");
        }
    }
}
