package com.huawei.android.view;

import android.view.View;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.view.ViewEx (not served by any
 * registry). Plain Android has no per-view background blur: the view is drawn as it is.
 */
public class ViewEx {
    public static void setBlurEnabled(View view, boolean enabled) {
    }
}
