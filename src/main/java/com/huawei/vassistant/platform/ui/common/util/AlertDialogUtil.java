/*
 * Helpers for dialogs and windows. One sets the message's MovementMethod on an AlertDialog through
 * reflection, and the other makes a window full screen and lets it lay out into the short-edge
 * display cutout.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.AlertDialog;
import android.text.method.MovementMethod;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AlertDialogUtil {
    private static final String TAG = "AlertDialogUtil";

    /**
     * 通过反射设置AlertDialog message TextView的movement method，用于控制AlertDialog的message的超链接跳转
     *
     * @param alertDialog 用于设置message movement method的{@link AlertDialog}
     * @param method 要为dialog的message TextView设置的{@link MovementMethod}
     */
    public static void setMessageMovementMethod(@NonNull AlertDialog alertDialog,
            @NonNull MovementMethod method) {
        Method setMessageMovementMethod;

        try {
            // 此方法有可能不存在，需要加以限制
            setMessageMovementMethod = AlertDialog.class.getDeclaredMethod("setMessageMovementMethod",
                    MovementMethod.class);
            // setAccessible(true) lets the call go ahead even if the method is not public.
            setMessageMovementMethod.setAccessible(true);

            try {
                // Failures during the call itself are caught separately and logged under one
                // message.
                setMessageMovementMethod.invoke(alertDialog, method);
            } catch (IllegalAccessException | InvocationTargetException exp) {
                VaLog.logError(TAG, "setMessageMovementMethod IllegalAccessException");
            }
        } catch (NoSuchMethodException exp) {
            VaLog.logError(TAG, "setMessageMovementMethod NoSuchMethodException");
        }
    }

    /**
     * 设置全屏刘海模式
     *
     * @param window 设置刘海模式的{@link Window}
     */
    public static void setFullScreenWithCutout(Window window) {
        if (window != null) {
            // 设置全屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置 WindowManager.LayoutParams.cutout_mode 为 LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window's content extend into the cutout area on the screen's
            // short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
