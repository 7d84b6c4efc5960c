package com.huawei.vassistant.platform.ui.mainui.view;

import com.huawei.vassistant.phonebase.bean.common.UiDisplayParams;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;

/**
 * base bottom view model
 *
 */
public interface ViewModelInterface<T extends UiDisplayParams> {
    /**
     * view model display
     *
     * @param action action
     * @param params param
     */
    void display(int action, T params);

    /**
     * view model init
     *
     * @param contentView contentView
     * @param contentPresenter contentPresenter
     */
    void init(ContentContract.View contentView, ContentContract.Presenter contentPresenter);
}
