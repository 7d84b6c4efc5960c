package com.huawei.vassistant.platform.ui.mainui.fragment;

import android.widget.PopupMenu;

import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

/**
 * TopToolBarInterface
 *
 */
public abstract class TopToolBarInterface implements TopContract.View, PopupMenu.OnMenuItemClickListener,
        PopupMenu.OnDismissListener {

    /**
     * updateListener
     */
    public abstract void updateListener();

    /**
     * onDestroy
     */
    public abstract void onDestroy();

    /**
     * onResume
     */
    public abstract void onResume();

    /**
     * onStop
     */
    public abstract void onStop();
}
