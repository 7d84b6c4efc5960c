/*
 * Holds one AudioManager from the application context and uses it to route audio focus requests
 * through AudioFocusUtil, to mute and unmute the music stream and to read stream volumes. The
 * muted flag records whether this class muted the stream, so unmuteStream only undoes a mute made
 * by muteStream. The static block runs on first use of the class, and AppConfig.getAppContext()
 * must return a context by then.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音量工具
 *
 */
public class VolumeUtil {
    private static final String TAG = "VolumeUtil";

    /**
     * Stays null when the audio service is not an AudioManager; the volume methods check for that,
     * while the focus methods hand it to AudioFocusUtil as it is.
     */
    public static AudioManager audioManager;
    /**
     * Shared across threads; muteStream sets it and unmuteStream clears it.
     */
    public static AtomicBoolean muted = new AtomicBoolean();
    /**
     * Default listener for requestAudioFocus and abandonAudioFocus. It only logs focus changes.
     */
    public static AudioManager.OnAudioFocusChangeListener focusChangeListener =
            (focusChange) -> VaLog.logIfEnabled(TAG, "onAudioFocusChange: {}", focusChange);

    static {
        Context context = AppConfig.getAppContext();
        Object service = context.getSystemService(Context.AUDIO_SERVICE);
        if (service instanceof AudioManager) {
            audioManager = (AudioManager) service;
        }
    }

    /**
     * 停止对音频焦点的限制
     *
     * @param focusChangeListener 焦点变化监听者
     */
    public static void abandonAudioFocusWithListener(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        VaLog.logIfEnabled(TAG, "abandonAudioFocus()");
        AudioFocusUtil.abandonFocus(VolumeUtil.audioManager, focusChangeListener);
    }

    /**
     * 请求取得音频焦点
     */
    public static void requestAudioFocus() {
        VaLog.logIfEnabled(TAG, "requestAudioFocus()");
        // requestAudioFocus and abandonAudioFocus both read the public focusChangeListener field
        // at call time, so reassigning it between the two hands AudioFocusUtil different
        // listeners.
        AudioFocusUtil.requestFocus(VolumeUtil.audioManager, VolumeUtil.focusChangeListener);
    }

    /**
     * 停止对音频焦点的限制
     */
    public static void abandonAudioFocus() {
        VaLog.logIfEnabled(TAG, "abandonAudioFocus()");
        AudioFocusUtil.abandonFocus(VolumeUtil.audioManager, VolumeUtil.focusChangeListener);
    }

    /**
     * 请求获取音频焦点
     *
     * @param focusChangeListener 焦点变化监听者
     */
    public static void requestAudioFocusWithListener(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // Unlike requestAudioFocus, this neither logs nor falls back to the default listener.
        AudioFocusUtil.requestFocus(VolumeUtil.audioManager, focusChangeListener);
    }

    /**
     * 设置静音
     */
    public static void muteStream() {
        VaLog.logInfoOrError(TAG, "setMute: " + muted.get());
        // Muting while already muted returns early, so repeated calls adjust the stream only once.
        if (muted.get()) {
            VaLog.logInfoOrError(TAG, "isConnectedHeadSet:true, isInDriveMode:true, isMute:true");
            return;
        }
        if (VolumeUtil.audioManager != null) {
            VolumeUtil.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        }
        // muted is set even when no AudioManager exists, and unmuteStream then leaves it true,
        // because it needs the manager.
        muted.set(true);
    }

    /**
     * 取消静音
     */
    public static void unmuteStream() {
        VaLog.logInfoOrError(TAG, "setUnMute: " + muted.get());
        // Unmutes only after this class recorded a mute, so a mute made elsewhere is left in
        // place.
        if (muted.get() && VolumeUtil.audioManager != null) {
            VolumeUtil.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            muted.set(false);
        }
    }

    /**
     * 获取当前音量
     *
     * @param streamType 流类型
     * @return 当前音量值
     */
    public static int getStreamVolume(int streamType) {
        VaLog.logIfEnabled(TAG, "getStreamVolume streamType: {}", streamType);
        if (VolumeUtil.audioManager != null) {
            return VolumeUtil.audioManager.getStreamVolume(streamType);
        }
        // 0 is returned when no AudioManager is available, and a caller cannot tell that apart
        // from a silent stream.
        return 0;
    }

    /**
     * 获取最大音量
     *
     * @param streamType 流类型
     * @return 最大音量
     */
    public static int getStreamMaxVolume(int streamType) {
        VaLog.logIfEnabled(TAG, "getStreamMaxVolume streamType: {}", streamType);
        if (VolumeUtil.audioManager != null) {
            return VolumeUtil.audioManager.getStreamMaxVolume(streamType);
        }
        return 0;
    }
}
