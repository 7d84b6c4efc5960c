/*
 * Listens for slide cover changes and closes the float window, exiting the app, when the slide
 * setting is turned off or the cover reports state 0. State 2 and all other states are only
 * logged.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.SlideCoverManager;

/**
 * 接收智慧插屏状态变化
 */
public class MySlideCoverListener implements SlideCoverManager.SlideCoverListener {
    private static final String TAG = "MySlideCoverListener";

    @Override
    public void onSlideSettingChange(boolean enabled) {
        // Enabling the setting needs no action; only disabling it tears down the window.
        if (!enabled) {
            VaLog.info(TAG, "onSlideSettingChange isn't hivoice.");
            BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
        }
    }

    // 插屏状态切换,如果是收起就退出
    @Override
    public void onSlideStateChange(int newSlideState) {
        if (newSlideState == 2) {
            VaLog.info(TAG, "onSlideStateChange open.");
        } else if (newSlideState == 0) {
            VaLog.info(TAG, "onSlideStateChange close.");
            BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
        } else {
            VaLog.info(TAG, "onSlideStateChange sliding or nothing.");
        }
    }
}
