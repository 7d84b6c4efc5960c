/*
 * Decides that the user is speaking once a run of consecutive positive volume readings reaches a
 * threshold. start opens the check and arms a CountDown, and each reading is fed to checkVolume.
 * Reaching the threshold closes the check, cancels the timer and notifies the SpeechListener once.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.util.CountDown;

/**
 * 说话用户判断类
 * check it is user speaking
 */
public class SpeechCheck {
    public int volumeCount = 0;

    public volatile boolean speaking = false;

    public CountDown countDown = new CountDown();

    public volatile boolean checkFinished = false;

    public SpeechListener speechListener;

    public int threshold = 15;

    /**
     * 开始检测事件
     *
     * @param listener 检测是否开始收音回调函数
     * @param duration 检测时长
     */
    public void start(final CountDown.CountDownFinishListener listener, final long duration) {
        reset();
        // This line must follow reset(), which marks the check finished; clearing the flag here is
        // what lets checkVolume count again.
        checkFinished = false;
        threshold = VoiceKitContext.getInstance().get("volumeCheckThreshold", Integer.class).orElse(15);
        KitLog.debug("SpeechCheck", "start volumeCheckThreshold = " + threshold);
        countDown.start(listener, duration);
    }

    /**
     * 设置说话监听器
     *
     * @param speechListener 说话监听器
     */
    public void setSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    /**
     * 重置检测
     */
    public void reset() {
        volumeCount = 0;
        speaking = false;
        checkFinished = true;
        countDown.cancel();
    }

    /**
     * 检测收音音量
     *
     * @param volume 收到音频文件的音量
     */
    public void checkVolume(int volume) {
        if (speaking || checkFinished) {
            return;
        }
        // Any non-positive reading breaks the run. With threshold 15, fourteen positive readings
        // followed by a 0 drop the count back to 0, so fifteen more positive readings are needed.
        if (volume > 0) {
            volumeCount++;
        } else {
            volumeCount = 0;
        }
        if (volumeCount >= threshold) {
            speaking = true;
            // reset() clears speaking again but sets checkFinished, so later readings are ignored
            // until start is called again.
            reset();
            // Reading the field once into a local keeps the null check and the call on the same
            // listener even if another thread swaps the field in between.
            SpeechListener listener = speechListener;
            if (listener != null) {
                listener.onSpeaking();
            }
        }
    }

    /**
     * 定义说话监听器接口
     */
    public interface SpeechListener {
        /**
         * 说话中回调
         */
        void onSpeaking();
    }
}
