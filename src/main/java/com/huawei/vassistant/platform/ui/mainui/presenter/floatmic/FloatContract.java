package com.huawei.vassistant.platform.ui.mainui.presenter.floatmic;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.platform.ui.mainui.presenter.BasePresenter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;

import java.util.List;
import java.util.Map;

/**
 * FloatContract
 *
 */
public interface FloatContract {
    /**
     * View
     *
     */
    interface View {
        /**
         * showSoftInputView
         */
        void showSoftInputView();

        /**
         * hideChipsAndAsr
         *
         * @param fullScreen fullScreen
         */
        void hideChipsAndAsr(boolean fullScreen);

        /**
         * setEnterButtonVisiable
         *
         * @param flag enter button visiable
         */
        void setEnterButtonVisiable(boolean flag);

        /**
         * doShowChips
         *
         * @param chipsEntry chipsEntry
         */
        void doShowChips(HelpTipsEntry chipsEntry);

        /**
         * hideAsr
         */
        void hideAsr();

        /**
         * displayErrorToast
         *
         * @param resourceId resourceId
         */
        void displayErrorToast(int resourceId);

        /**
         * doHideSoftInput
         */
        void doHideSoftInput();

        /**
         * set cloud chips
         *
         * @param chipsMap chips map
         */
        void setCloudChips(Map<String, List<OperateChips>> chipsMap);

        /**
         * setTouchFullscreenText
         *
         * @param isFullScreenText open fullScreen
         */
        void setTouchFullscreenText(boolean isFullScreenText);

        /**
         * handleText
         *
         * @param text text
         */
        void handleText(DisplayAsrPayload text);

        /**
         * notifyVolumeChange when volumeChange
         *
         * @param value volumechange value
         */
        void notifyVolumeChange(int value);

        /**
         * drawLayoutAgain
         */
        void drawLayoutAgain();

        /**
         * adapterSversionClick
         */
        void adapterSversionClick();
    }

    /**
     * Presenter
     *
     */
    interface Presenter extends BasePresenter {
        /**
         * destroy
         */
        void destroy();

        /**
         * stop
         */
        void stop();

        /**
         * setMicEnabled
         *
         * @param flag setMicEnabled
         */
        void setMicEnabled(boolean flag);

        /**
         * processSecuredScreenUnlocked
         */
        void processSecuredScreenUnlocked();
    }
}
