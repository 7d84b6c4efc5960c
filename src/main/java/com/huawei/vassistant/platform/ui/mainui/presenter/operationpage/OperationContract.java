package com.huawei.vassistant.platform.ui.mainui.presenter.operationpage;

import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ClickAction;
import com.huawei.vassistant.platform.ui.mainui.view.BaseView;

import java.util.List;
import java.util.Optional;

/**
 * operation mvp
 *
 */
public interface OperationContract {
    /**
     * operation view
     *
     */
    interface View extends BaseView<Presenter> {
        /**
         * get presenter
         *
         * @return presenter
         */
        Presenter getPresenter();

        /**
         * on get card data
         *
         * @param resultCode resultCode
         * @param cardDataList data list
         */
        void onGetCardData(RequestResultCode resultCode, List<CardData> cardDataList);
    }

    /**
     * operation presenter
     *
     */
    interface Presenter {
        /**
         * user click jump card
         *
         * @param listIndex listIndex
         * @param jumpIndex jumpIndex
         * @return clickAction
         */
        Optional<ClickAction> onCardClick(int listIndex, int jumpIndex);

        /**
         * user click button in card
         *
         * @param listIndex listIndex
         * @param buttonIndex buttonIndex
         * @param buttonStatus buttonStatus
         * @return clickAction
         */
        Optional<ClickAction> onCardButtonClick(int listIndex, int buttonIndex, int buttonStatus);

        /**
         * user click set cardSet button
         *
         * @param cardSetButtonIndex cardSetButtonIndex
         * @param buttonStatus buttonStatus
         */
        void onCardSetButtonClick(int cardSetButtonIndex, int buttonStatus);

        /**
         * get card list
         *
         * @param host request host
         */
        void requestCardList(String host);

        /**
         * on Configuration Change
         */
        void onConfigurationChanged();

        /**
         * destroy
         */
        void destroy();
    }
}
