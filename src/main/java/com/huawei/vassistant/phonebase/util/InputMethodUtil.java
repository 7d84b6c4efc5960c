/*
 * Static helpers around the system InputMethodManager: show, hide and toggle the soft keyboard. A
 * reflective cleanup nulls out manager fields that still point at Views of a given context. Every
 * helper fetches the manager from the app context through getInputMethodManager. When the service
 * is not an InputMethodManager, that method's VaException is caught and logged, so callers never
 * see it.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.VaException;

import java.lang.reflect.Field;

public class InputMethodUtil {

    public static final String TAG = "InputMethodUtil";

    /**
     * Walks a fixed list of private InputMethodManager fields and sets to null each one holding a
     * View whose context is destContext. A null context does nothing.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        VaLog.logIfEnabled(TAG, "fixInputMethodManagerLeak");

        if (destContext == null) {
            return;
        }

        // Fields are checked in this order. A name the manager lacks logs NoSuchFieldException and
        // the loop moves on to the next name.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        InputMethodManager imm = null;
        for (String param : arr) {
            try {
                if (null == imm) {
                    // Fetched lazily inside the loop, so one failed lookup is retried on the next
                    // field name.
                    imm = getInputMethodManager();
                }
                Field field = imm.getClass().getDeclaredField(param);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object fieldValue = field.get(imm);
                if (fieldValue != null && fieldValue instanceof View) {
                    View view = (View) fieldValue;
                    // Contexts are compared by identity. The first field holding a View of another
                    // context ends the whole method, leaving the fields after it untouched.
                    if (view.getContext() == destContext) {
                        //set the field as null
                        field.set(imm, null);
                    } else {
                        VaLog.logIfEnabled(TAG, "context is not the same. So do nothing");
                        return;
                    }
                }
            } catch (IllegalAccessException e) {
                VaLog.logError(TAG, "IllegalAccessException");
            } catch (NoSuchFieldException e) {
                VaLog.logError(TAG, "NoSuchFieldException");
            } catch (VaException e) {
                VaLog.logError(TAG, "getInputMethodManager Exception");
            }
        }

    }

    /**
     * Uses the app context, not a caller's. It throws VaException instead of returning null, so
     * every caller handles the failure in a catch.
     */
    public static InputMethodManager getInputMethodManager() throws VaException {
        Object object = AppConfig.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (object instanceof InputMethodManager) {
            return (InputMethodManager) object;
        }
        throw new VaException("getInputMethodManager exception");
    }

    public static void hideSoftInputFromWindow(View view, int flag) {
        if (view == null) {
            return;
        }
        try {
            getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), flag);
        } catch (VaException e) {
            VaLog.logError(TAG, "hideSoftInputFromWindow error");
        }
    }

    public static void showSoftInput(View view, int flag) {
        if (view == null) {
            return;
        }
        try {
            getInputMethodManager().showSoftInput(view, flag);
        } catch (VaException e) {
            VaLog.logError(TAG, "showSoftInput error");
        }
    }

    /**
     * 切换输入软键盘
     *
     * @param showFlags showFlags
     * @param hideFlags hideFlags
     */
    public static void toggleSoftInput(int showFlags, int hideFlags) {
        try {
            getInputMethodManager().toggleSoftInput(showFlags, hideFlags);
        } catch (VaException e) {
            VaLog.logError(TAG, "toggleSoftInput error");
        }
    }

    /**
     * Uses the window token of the activity's decor view, so no focused view is needed.
     */
    public static void hideSoftInputFromWindow(Activity activity, int flag) {
        if (activity == null) {
            return;
        }
        try {
            getInputMethodManager().hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), flag);
        } catch (VaException e) {
            VaLog.logError(TAG, "hideSoftInputFromWindow error");
        }
    }
}
