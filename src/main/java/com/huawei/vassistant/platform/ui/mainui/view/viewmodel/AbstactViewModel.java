/*
 * Base class for content view models. It stores the content view and presenter passed to init in
 * public fields, which subclasses read when they handle display events.
 */
package com.huawei.vassistant.platform.ui.mainui.view.viewmodel;

import com.huawei.vassistant.phonebase.bean.common.UiDisplayParams;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.view.ViewModelInterface;

public abstract class AbstactViewModel<T extends UiDisplayParams> implements ViewModelInterface<T> {

    public ContentContract.View mContentFragment;
    public ContentContract.Presenter mContentPresenter;
    /**
     * Call this before any subclass method that uses these fields, because until then both fields
     * are null.
     */
    @Override
    public void init(ContentContract.View contentFragment, ContentContract.Presenter contentPresenter) {
        mContentFragment = contentFragment;
        mContentPresenter = contentPresenter;
    }
}
