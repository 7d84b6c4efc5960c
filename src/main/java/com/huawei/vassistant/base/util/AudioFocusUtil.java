/*
 * Requests and releases Android audio focus for a caller-supplied listener, building
 * AudioFocusRequest objects through two builder helpers. requestFocus picks a legacy stream type
 * from whether music is already playing and asks for transient focus; abandonFocus builds a
 * separate non-transient request for the same listener and passes it to abandonAudioFocusRequest.
 * Both entry points log and return without effect when the manager or the listener is null, and no
 * state is kept between calls.
 */
package com.huawei.vassistant.base.util;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 音频焦点工具类
 *
 */
public class AudioFocusUtil {
    /**
     * 请求音频焦点
     *
     * @param audioManager 系统服务提供的音频管理类
     * @param audioFocusListener 音频焦点监听器
     */
    public static void requestFocus(AudioManager audioManager,
                                    AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        // The null checks must come before the builders, because a request that accepts delayed
        // gain cannot be built without a listener.
        if (audioManager == null) {
            VaLog.debug("AudioFocusUtil", "audioManager is null");
            return;
        }
        if (audioFocusListener == null) {
            VaLog.debug("AudioFocusUtil", "audioFocusListener is null");
            return;
        }
        Optional<AudioFocusRequest> focusRequestOpt;
        // While music is playing, the request is tagged with the music stream; otherwise it uses
        // the system stream.
        if (audioManager.isMusicActive()) {
            VaLog.debug("AudioFocusUtil", "requestAudioFocus, STREAM_MUSIC");
            focusRequestOpt = buildFocusRequest(audioFocusListener, AudioManager.STREAM_MUSIC);
        } else {
            focusRequestOpt = buildFocusRequest(audioFocusListener, AudioManager.STREAM_SYSTEM);
        }
        // A lambda cannot assign a local variable, so the AtomicInteger carries the result code
        // out of ifPresent. It keeps its initial 0 only if no request were built.
        AtomicInteger requestId = new AtomicInteger();
        focusRequestOpt.ifPresent(
            focusRequest -> requestId.set(audioManager.requestAudioFocus(focusRequest)));
        // The logged value is the requestAudioFocus result code, whichever stream was chosen.
        VaLog.debug("AudioFocusUtil", "requestAudioFocus, stream system = {}", requestId.get());
    }

    /**
     * 丢弃音频焦点
     *
     * @param audioManager 系统服务提供的音频管理类
     * @param audioFocusListener 音频焦点监听器
     */
    public static void abandonFocus(AudioManager audioManager,
                                    AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        VaLog.debug("AudioFocusUtil", "abandonAudioFocus()");
        if (audioManager == null) {
            VaLog.debug("AudioFocusUtil", "audioManager is null");
            return;
        }
        if (audioFocusListener == null) {
            VaLog.debug("AudioFocusUtil", "audioFocusListener is null");
            return;
        }
        // buildTransientFocusRequest always returns a present Optional, so request is non-null on
        // every path that reaches this point.
        Optional<AudioFocusRequest> focusRequestOpt = buildTransientFocusRequest(audioFocusListener);
        AudioFocusRequest request =
            focusRequestOpt.isPresent() ? focusRequestOpt.get() : null;
        if (request != null) {
            audioManager.abandonAudioFocusRequest(request);
        }
    }

    /**
     * Wraps the stream type in AudioAttributes and builds an AUDIOFOCUS_GAIN_TRANSIENT request
     * that accepts delayed gain and reports focus changes to the listener. The Optional is always
     * present.
     */
    public static Optional<AudioFocusRequest> buildFocusRequest(
            AudioManager.OnAudioFocusChangeListener audioFocusListener, int legacyStreamType) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(legacyStreamType)
                .build();
        AudioFocusRequest focusRequest = new AudioFocusRequest
                .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build();
        return Optional.of(focusRequest);
    }

    /**
     * Builds the same kind of request with the stream type fixed to STREAM_SYSTEM and the gain set
     * to AUDIOFOCUS_GAIN. A null listener would make build() throw, because delayed gain requires
     * one.
     */
    public static Optional<AudioFocusRequest> buildTransientFocusRequest(
            AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build();
        AudioFocusRequest focusRequest = new AudioFocusRequest
                .Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build();
        return Optional.of(focusRequest);
    }
}
