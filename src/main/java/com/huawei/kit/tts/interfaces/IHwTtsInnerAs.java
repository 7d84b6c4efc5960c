/*
 * Defines the playback source the manager drives: doInit takes AsInitParams and the inner callback
 * and returns a boolean, and doSpeak takes speak parameters with a batch wrapper.
 */
package com.huawei.kit.tts.interfaces;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.bean.HwBatchListWrapperUpgrade;

/**
 * 云侧 TTS 合成播放引擎（播放源）
 */
public interface IHwTtsInnerAs {
    boolean doInit(AsInitParams initParams, IHwTtsCallbackInner callback);

    void doSpeak(AsSpeakParams speakParams, HwBatchListWrapperUpgrade batchWrapper);

    void doSpeakStop();

    void prepare();

    void doRelease();
}
