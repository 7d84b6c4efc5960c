package com.huawei.vassistant.service.api.record;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The set and reset methods return the service so calls can be chained before start(). start()
 * returns an AudioRecordState code, where 0 means success and negative values are errors.
 * DATA_BUFFER_SIZE of 640 is only a suggested chunk size, not an enforced limit.
 */
public interface AudioRecordService {

    /**
     * 建议传递的数据块的大小。
     */
    int DATA_BUFFER_SIZE = 640;

    /**
     * 开始录音。
     * @return 具体错误涵义参考AudioRecordState文件。
     */
    int start();

    /**
     * 停止录音。
     */
    void stop();


    /**
     * 停止录音。
     * @param errorReason 错误原因。
     */
    void stop(int errorReason);

    /**
     * 设置缓冲区最大占比。
     * @param percent 百分比。
     * @return AudioRecordService实例。
     */
    @NonNull
    AudioRecordService setMaxBufferSize(int percent);

    /**
     * 设置是否需要申请焦点。
     * @param requireAudioFocus 是否需要焦点。
     * @return AudioRecordService实例。
     */
    @NonNull
    AudioRecordService setRequestAudioFocus(boolean requireAudioFocus);

    /**
     * 设置录音的audio source。
     * @param resource audio source。参考AUdioSource部分。
     * @return AudioRecordService实例。
     */
    @NonNull
    AudioRecordService reset(int resource);

    /**
     * 设置AudioRecordStateListerner。
     * @param listener 录音状态监听器。
     * @return AudioRecordService实例。
     */
    @NonNull
    AudioRecordService setStateListener(@Nullable AudioRecordStateListener listener);

    /**
     * 设置AudioRecordBufferListener。
     * @param listener 录音缓冲区监听器。
     * @return AudioRecordService实例。
     */
    @NonNull
    AudioRecordService setBufferListener(@Nullable AudioRecordBufferListener listener);
}
