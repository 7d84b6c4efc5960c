package com.huawei.android.app;

import android.app.Activity;

/**
 * Stand-in for Huawei's activity splitter (com.huawei.android.app.IHwActivitySplitterImplEx), which
 * no registry serves. Plain Android has no split of one app's activities side by side, so an
 * activity is never in split mode.
 */
public class IHwActivitySplitterImplEx {
    private final Activity activity;

    public IHwActivitySplitterImplEx(Activity activity, boolean isBase) {
        this.activity = activity;
    }

    public boolean isSplitMode() {
        return false;
    }
}
