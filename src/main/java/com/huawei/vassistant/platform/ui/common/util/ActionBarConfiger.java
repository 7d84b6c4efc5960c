/*
 * Holds the options for one action bar icon: the activity, the toolbar, centering, the icon
 * resource and the click listener. ActivityUtil builds an instance and passes it to applyEndIcon
 * or applyStartIcon, which read it through the getters.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.view.View;

import huawei.android.widget.HwToolbar;

public class ActionBarConfiger {
    public Activity activity;
    public HwToolbar toolbar;
    /**
     * Starts as true because the constructor does not set it; only setEnabled can change it.
     * applyEndIcon and applyStartIcon pass it to getActionBarIcon to choose between a tinted
     * drawable and a CustomVectorDrawable.
     */
    public boolean enabled = true;
    public boolean centered;
    public int iconResId;
    public View.OnClickListener clickListener;

    public ActionBarConfiger(Activity activity, HwToolbar toolbar, boolean centered, int iconResId,
        View.OnClickListener clickListener) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.centered = centered;
        this.iconResId = iconResId;
        this.clickListener = clickListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getIconResId() {
        return iconResId;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public HwToolbar getToolbar() {
        return toolbar;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCentered() {
        return centered;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
