/*
 * Gives callers the cloud TTS contract: init, prepare and speak take Intent parameters and return
 * int codes.
 */
package com.huawei.kit.tts.interfaces;

import android.content.Intent;

/**
 * 云侧 TTS 对外接口（TTSCloudManager）
 */
public interface IHwTtsAs {
    int doInit(Intent params);

    void doRelease();

    int doSpeak(String text, Intent params);

    void doSpeakStop();

    boolean isSpeaking();

    int prepare(Intent params);

    long getSupportMaxLength();

    String getVersion();
}
