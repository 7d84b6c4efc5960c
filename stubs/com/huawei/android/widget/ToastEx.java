package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.widget.ToastEx (not served by any
 * registry): the window parameters of a toast, from Android's own (hidden) Toast.getWindowParams.
 */
public class ToastEx {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast.getWindowParams();
    }
}
