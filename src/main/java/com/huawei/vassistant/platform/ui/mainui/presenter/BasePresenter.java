package com.huawei.vassistant.platform.ui.mainui.presenter;

/**
 * base presenter
 *
 */
public interface BasePresenter {
    /**
     * presenter start
     */
    void start();
}
