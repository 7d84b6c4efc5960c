/*
 * Declares integer codes for voice-ball animation states, plus a query for whether the animation
 * is running.
 */
package com.huawei.vassistant.voiceui.mainui.anim;

/**
 * 语音助手动效状态管理
 */
public interface AnimStateManager {
    int STATE_UNKNOWN = 0;
    int STATE_WAITING = 1;
    int STATE_INPUTTING = 2;
    int STATE_THINKING = 3;
    int STATE_TTS = 4;
    int FAKE_INPUTTING = 5;

    /**
     * 动效是否正在运行
     */
    boolean isAnimRunning();
}
