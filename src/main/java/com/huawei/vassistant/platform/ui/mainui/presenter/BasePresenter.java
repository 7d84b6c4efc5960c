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

    /**
     * presenter pause
     */
    default void pause() {
    }

    /**
     * presenter stop
     */
    default void stop() {
    }

    /**
     * presenter destroy
     */
    default void destroy() {
    }
}
