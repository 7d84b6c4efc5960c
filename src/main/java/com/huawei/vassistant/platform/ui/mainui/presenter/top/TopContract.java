package com.huawei.vassistant.platform.ui.mainui.presenter.top;

import android.content.Intent;

import com.huawei.vassistant.platform.ui.mainui.presenter.BasePresenter;
import com.huawei.vassistant.platform.ui.mainui.view.BaseView;

/**
 * top contract
 *
 */

public interface TopContract {
    /**
     * View
     *
     */
    interface View extends BaseView<Presenter> {
        /**
         * refreshDriveMode
         *
         * @param isDriveMode is drive mode
         */
        void refreshDriveMode(boolean isDriveMode);

        /**
         * setTopVisible
         *
         * @param isVisible is Visible
         */
        void setTopVisible(boolean isVisible);

        /**
         * showIntelligentStatus
         */
        void showIntelligentStatus();

        /**
         * hideIntelligentStatus
         */
        void hideIntelligentStatus();

        /**
         * setToolBarParams
         *
         * @param isFeSkilling isFeSkilling
         */
        void setToolBarParams(boolean isFeSkilling);

        /**
         * setHelpButtonState
         *
         * @param enable enable
         */
        void setHelpButtonState(boolean enable);

        /**
         * showFeedbackStatus
         */
        void showFeedbackStatus();

        /**
         * openHelp
         */
        void openHelp();
    }

    /**
     * Presenter
     *
     */
    interface Presenter extends BasePresenter {
        /**
         * showIntelligentStatus
         */
        void showIntelligentStatus();

        /**
         * hideIntelligentStatus
         */
        void hideIntelligentStatus();

        /**
         * setTopVisible
         *
         * @param isVisible is Visible
         */
        void setTopVisible(boolean isVisible);

        /**
         * setHelpButtonState
         *
         * @param enable enable
         */
        void setHelpButtonState(boolean enable);

        /**
         * stop
         */
        void stop();

        /**
         * setToolBarParams
         *
         * @param isFeSkilling isFeSkilling
         */
        void setToolBarParams(boolean isFeSkilling);

        /**
         * onFragmentCreated
         */
        void onFragmentCreated();

        /**
         * requestFeedbackStatus
         *
         * @param intent intent
         */
        void requestFeedbackStatus(Intent intent);

        /**
         * openHelp
         */
        void openHelp();
    }
}
