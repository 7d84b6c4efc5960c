package com.huawei.vassistant.service.impl.reader.player.pseudo;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 伪Track
 */
public class PseudoAudioTrack extends AudioTrack {
    /**
     * Writes accept nothing and every control call logs at error level, so any use of this
     * track shows in the error log; release also frees the underlying track.
     */
    private static final String TAG = "RP_PAT";

    public PseudoAudioTrack() {
        // Default attributes and format, a 1024-byte buffer, mode 1 (AudioTrack.MODE_STREAM) and
        // session 0, which asks the platform to generate a session ID.
        this(new AudioAttributes.Builder().build(), new AudioFormat.Builder().build(), 1024, 1,
                0);
    }

    /**
     * 构造
     *
     * @param attributes          音频属性
     * @param format              音频格式
     * @param bufferSizeInBytes   缓冲区大小
     * @param mode                播放模式
     * @param sessionId           会话
     * @exception IllegalArgumentException
     */
    public PseudoAudioTrack(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes,
        int mode, int sessionId)
        throws IllegalArgumentException {
        super(attributes, format, bufferSizeInBytes, mode, sessionId);
    }

    /**
     * 写数据
     *
     * @param audioData           音频数据
     * @param offsetInBytes       音频数据偏移
     * @param sizeInBytes         音频数据长度
     * @return 写入长度
     */
    @Override
    public int write(@NonNull byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Returns AudioTrack.ERROR (-1) and consumes no bytes.
        return -1;
    }

    @Override
    public void play() throws IllegalStateException {
        VaLog.error(TAG, "play");
    }

    @Override
    public void pause() throws IllegalStateException {
        VaLog.error(TAG, "pause");
    }

    @Override
    public void stop() throws IllegalStateException {
        VaLog.error(TAG, "stop");
    }

    @Override
    public void flush() {
        VaLog.error(TAG, "flush");
    }

    @Override
    public void release() {
        VaLog.error(TAG, "release");
        super.release();
    }
}
