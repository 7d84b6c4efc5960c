/*
 * Connects the operation page view to a page data model that can be swapped. Each card request
 * picks a page type from the id and replaces the model when the type changes. It then forwards the
 * model's asynchronous result to the view and keeps that list for redraws. Clicks go to whichever
 * model the latest request installed.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.model.PageDataModel;
import com.huawei.vassistant.platform.ui.mainui.model.PageModelFactory;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ClickAction;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;

import java.util.List;
import java.util.Optional;

/**
 * 运营页展示层的处理类
 */
public class OperationPresenter implements OperationContract.Presenter {

    public OperationContract.View view;
    public PageDataModel pageModel;
    public List<CardData> cardList;

    public OperationPresenter(OperationContract.View view) {
        this.view = view;
        // The first request replaces this model unless its page type already equals the resolved
        // one.
        pageModel = PageModelFactory.createPageModel("PSEUDO");
    }

    public final String resolvePageType(String pageId) {
        // A null or empty id selects the home page; any other id, such as "123", selects a detail
        // page.
        return TextUtils.isEmpty(pageId) ? "HOMEPAGE" : "DETAIL";
    }

    public final void switchPageModel(String type) {
        if (isPageTypeChanged(type)) {
            // The old model is released before the reference is overwritten; an equal type keeps
            // the existing model and its state.
            pageModel.release();
            pageModel = PageModelFactory.createPageModel(type);
        }
    }

    public final boolean isPageTypeChanged(String pageType) {
        return !TextUtils.equals(pageModel.getPageType(), pageType);
    }

    @Override
    public void requestCardList(String pageId) {
        switchPageModel(resolvePageType(pageId));
        VaLog.i("OperationPresenter", "requestCardList pageId: " + pageId);
        pageModel.requestPageData(pageId, (resultCode, cardData) -> {
            VaLog.i("OperationPresenter", "requestPageData resultCode: " + resultCode);
            // Stored before the view is notified so onConfigurationChanged can replay the same
            // list.
            cardList = cardData;
            if (view != null) {
                view.onGetCardData(resultCode, cardData);
            }
        });
    }

    /**
     * 解除引用。
     */
    @Override
    public void destroy() {
        pageModel.release();
    }

    @Override
    public Optional<ClickAction> onCardClick(int columnNum, int contentNum) {
        return pageModel.onCardClick(columnNum, contentNum);
    }

    @Override
    public Optional<ClickAction> onCardButtonClick(int columnNum, int contentNum, int buttonNum) {
        return pageModel.onCardButtonClick(columnNum, contentNum, buttonNum);
    }

    @Override
    public void onCardSetButtonClick(int columnNum, int buttonNum) {
        pageModel.onCardSetButtonClick(columnNum, buttonNum);
    }

    @Override
    public void onConfigurationChanged() {
        if (view != null && cardList != null) {
            // Replays the cached cards with a null result code; before the first response nothing
            // is sent.
            view.onGetCardData(null, cardList);
        }
    }
}
