/*
 * Holds the speaker for prerecorded playback, read only through getSpeaker.
 */
package com.huawei.kit.tts.constants;

/**
 * 预录音频播报的初始化参数（音色）
 */
public class RecordInitParams {
    private int speaker;

    public int getSpeaker() {
        return speaker;
    }
}
