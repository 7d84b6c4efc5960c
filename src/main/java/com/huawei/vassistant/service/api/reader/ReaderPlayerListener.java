/*
 * Callbacks for playback events: start and completion per index with a success flag, current and
 * total duration, errors, and state changes.
 */
package com.huawei.vassistant.service.api.reader;

/**
 * 播放状态监听器
 *
 */
public interface ReaderPlayerListener {
    void onPlayComplete(int index, boolean success);

    void onPlayStart(int index);

    void onDuration(int duration, int totalDuration);

    void onError(int what);

    void onStop();

    void onPause();

    void onSpeedChange(float speed);

    void onSeekTo(int time);

    void onResume();

    void onPrepared();
}
