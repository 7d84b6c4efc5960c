/*
 * Shows toasts from anywhere in the app using the application context. showToastText and
 * showNewToast keep the last toast in currentToast and cancel it before showing a new one, so
 * rapid calls replace each other rather than queue. showOverlayToast instead adds the toast's view
 * as an overlay window on the main thread and removes it after two seconds. It falls back to an
 * ordinary toast when overlay permission or reflection fails.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.huawei.android.widget.ToastEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;

import java.lang.reflect.Field;

/**
 * toast helper.
 */
public class ToastUtil {
    /**
     * Main-thread handler; overlay views are added and removed through it so the window calls run
     * on the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last toast shown by showToastText or showNewToast, kept so the next call can cancel it.
     */
    public static volatile Toast currentToast;

    public static void showToastByResId(int textResId, int toastType) {
        Context context = AppConfig.getAppContext();
        // Sets the theme, looked up by resource name, on the shared application context, which
        // changes it for every later user of that context.
        context.setTheme(context.getResources().
                getIdentifier("androidhwext:style/Theme.Emui", null, null));
        String text = context.getString(textResId);
        showToastText(text, toastType);
    }

    /**
     * show a new toast
     *
     * @param context context
     * @param text text
     * @param toastType toastType
     */
    public static synchronized void showNewToast(Context context, String text, int toastType) {
        // makeToast cancels the previous toast and returns null for a null context or empty text;
        // in that case currentToast is cleared and nothing is shown.
        currentToast = makeToast(context, text, toastType);
        if (currentToast == null) {
            VaLog.warn("ToastUtil", "toast is null");
            return;
        }
        currentToast.show();
    }

    public static synchronized void showToastText(String text, int toastType) {
        Context context = AppConfig.getAppContext();
        context.setTheme(context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null));
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, text, toastType);
        currentToast.show();
    }

    /**
     * show toast as an overlay window
     *
     * @param text text
     */
    public static void showOverlayToast(String text) {
        // Without overlay permission, a plain short toast is shown right away on the calling
        // thread, and currentToast is not touched.
        if (!Settings.canDrawOverlays(AppConfig.getAppContext())) {
            VaLog.warn("ToastUtil", "canDrawOverlays is false");
            Toast.makeText(AppConfig.getAppContext(), text, Toast.LENGTH_SHORT).show();
            return;
        }
        mainHandler.post(() -> {
            Context context = AppConfig.getAppContext();
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            try {
                // Reads the toast's private mTN.mY vertical offset so the overlay sits at the
                // toast's usual height. A missing field or class sends control to the catch, which
                // shows the toast normally.
                Field tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                Field tyField = Class.forName(tnField.getType().getName()).getDeclaredField("mY");
                tyField.setAccessible(true);
                int ty = tyField.getInt(tnField.get(toast));
                WindowManager.LayoutParams params = ToastEx.getWindowParams(toast);
                // Switches the toast window to the overlay type given here, centered at the bottom
                // with the offset read above.
                params.type = 0x07f6;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.y = ty;
                ClassUtil.castOptional(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class).ifPresent(wm -> {
                    VaLog.info("ToastUtil", "add custom toast");
                    wm.addView(toast.getView(), params);
                    // The view is removed after 2000 ms; if no WindowManager is available, nothing
                    // is shown at all.
                    mainHandler.postDelayed(() -> wm.removeViewImmediate(toast.getView()), 2000);
                });
            } catch (IllegalAccessException | NoSuchFieldException | ClassNotFoundException exception) {
                VaLog.warn("ToastUtil", "reflect error");
                toast.show();
            }
        });
    }

    /**
     * Validates before cancelling, so a rejected request leaves the current toast showing. The new
     * toast is returned unshown, and the caller stores and shows it.
     */
    public static synchronized Toast makeToast(Context context, String text, int duration) {
        if (context == null) {
            VaLog.warn("ToastUtil", "context is null");
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            VaLog.warn("ToastUtil", "text is empty.");
            return null;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        return Toast.makeText(context, text, duration);
    }

    /**
     * show toast if idle start vassistant
     */
    public static void showIdleStartToast() {
        // Goes through the themed showToastByResId path with a short duration.
        showToastByResId(R.string.error_idle_start_vassistant, Toast.LENGTH_SHORT);
    }

    /**
     * showToastByRes
     *
     * @param stringResId string res id
     */
    public static void showToastByRes(@StringRes int stringResId) {
        // Resolves the string and routes it through the overlay path, so it can appear above other
        // apps when overlay permission is granted.
        String result = AppConfig.getAppContext().getString(stringResId);
        showOverlayToast(result);
    }

}
