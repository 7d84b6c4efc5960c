/*
 * Audio player contract: init receives a MediaFormat and the ReaderPlayerListener for events,
 * setDataSource takes an array of paths, and the other methods control playback, speed and seeking
 * and report state.
 */
package com.huawei.vassistant.service.api.reader;

import android.media.MediaFormat;

/**
 * 音频播放类
 *
 */
public interface ReaderService {
    void init(MediaFormat mediaFormat, ReaderPlayerListener mp3PlayerListener);

    void setDataSource(String[] path);

    void start();

    void pause();

    void stop();

    void release();

    void reset();

    void resume();

    boolean isSpeaking();

    void setSpeed(float speed);

    int duration(int time);

    void seekTo(int time);

    void updateAudio();

    String getState();
}
