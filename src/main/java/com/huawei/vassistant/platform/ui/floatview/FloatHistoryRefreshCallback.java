/*
 * Connects the swipe-refresh layout to a FloatHistoryView: a pull that starts a refresh calls the
 * view's onRefresh, and the callback always reports itself enabled.
 */
package com.huawei.vassistant.platform.ui.floatview;

import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

class FloatHistoryRefreshCallback implements HwSwipeRefreshLayout.Callback {
    private FloatHistoryView view;

    FloatHistoryRefreshCallback(FloatHistoryView floathistroyView) {
        view = floathistroyView;
    }

    @Override
    public void onRefreshStart() {
        // The view either requests records at once or first dismisses the keyguard; the refresh is
        // later ended by its finishRefreshing.
        view.onRefresh();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onScrollUp() {
    }

    @Override
    public boolean needToWait() {
        return true;
    }
}
