package com.huawei.vassistant.platform.ui.mainui.presenter.mainpages;

import android.content.Intent;

import com.huawei.vassistant.platform.ui.interaction.api.FsPageInterface;
import com.huawei.vassistant.platform.ui.mainui.fragment.ResizeKeyboardBackground;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

/**
 * main page
 *
 */
public interface IassistantMainPage extends FsPageInterface {
    /**
     * initView
     *
     * @param isCreated isCreated
     * @param startLaunchMode startLaunchMode
     */
    void initView(boolean isCreated, String startLaunchMode);

    /**
     * update ContentView
     */
    void updateContentView();

    /**
     * ProcessNewIntent
     *
     * @param intent init data
     */
    void onNewIntent(Intent intent);

    /**
     * onStop
     */
    void onStop();

    /**
     * onDestroy
     */
    void onDestroy();

    /**
     * onResume
     */
    void onResume();

    /**
     * get content view
     *
     * @return ContentContract.View
     */
    ContentContract.View getContentView();

    /**
     * get mKeyboardBackgroundListener
     *
     * @return mKeyboardBackgroundListener
     */
    ResizeKeyboardBackground getmKeyboardBackgroundListener();

    /**
     * set mKeyboardBackgroundListener
     */
    void setmKeyboardBackgroundListener();

    /**
     * get top presenter
     *
     * @return TopContract.Presenter
     */
    TopContract.Presenter getTopPresenter();

    /**
     * resetPageReadyCondition
     */
    void resetPageReadyCondition();

    /**
     * toDialogContent
     */
    default void toDialogContent() {
    }
}
