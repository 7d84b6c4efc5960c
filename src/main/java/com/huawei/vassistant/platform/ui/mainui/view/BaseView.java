package com.huawei.vassistant.platform.ui.mainui.view;

/**
 * base view
 *
 */
public interface BaseView<T> {
    /**
     * set presenter
     *
     * @param presenter presenter
     */
    void setPresenter(T presenter);
}
