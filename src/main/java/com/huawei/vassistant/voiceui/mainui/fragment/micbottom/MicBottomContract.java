/*
 * Lists the calls the mic bottom fragment exposes to its event listener and owner.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.micbottom;

import android.app.Activity;

/**
 * 底座页面契约类
 *
 */
public interface MicBottomContract {
    /**
     * pv同名接口
     */
    interface View {
        Activity getMainActivity();

        /**
         * Receives the code parsed by StateMachineType.parseStateCode in MicBottomEventListener.
         */
        void updateMicState(int stateCode);

        boolean isVisible();

        /**
         * Receives the volume parsed from a voice-volume message payload.
         */
        void setVolumeLevel(int volumeLevel);

        void setNotPerformPress();

        void setInputEnabled(boolean enable);

        void setMicEnabled(boolean enable);

        void setMicClickable(boolean enable);

        void delayShowButtons();

        void hideButtons();

        void setBottomPadding();

        void refreshDriveState(boolean isShow);
    }
}
