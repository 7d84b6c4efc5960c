package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for HwSwipeRefreshLayout of the Huawei UI kit
 * (com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout), which no registry serves: a
 * plain FrameLayout that holds its refresh callback and whether a refresh is running. It draws no
 * pull indicator.
 */
public class HwSwipeRefreshLayout extends FrameLayout {
    /**
     * Told when the user pulls to refresh.
     */
    public interface Callback {
        void onRefreshStart();

        boolean isEnabled();

        void onScrollUp();

        boolean needToWait();
    }

    private Callback callback;
    private boolean isRefreshing;

    public HwSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void notifyRefreshStatusEnd() {
        isRefreshing = false;
    }
}
