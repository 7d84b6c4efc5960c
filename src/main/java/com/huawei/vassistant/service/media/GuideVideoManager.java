/*
 * Plays a video from a MediaSourceInterface onto a TextureView surface, creating its MediaPlayer
 * lazily in start() and dropping it on release(). Playback needs a media source with a non-null
 * Uri, a SurfaceTexture and a call to start(); bindTextureView and the surface callbacks supply
 * the texture and call start() once it appears. When the surface is destroyed the player is
 * stopped and released while the listener is kept, so a new surface starts a fresh player. Only
 * start(), stop() and release() act; pause, start(String) and startPlayUrl do nothing.
 */
package com.huawei.vassistant.service.media;

import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 视频播放管理器
 */

public class GuideVideoManager implements IMediaManager {
    private static final String TAG = "GuideVideoManager";
    private static final int STATUS_RUN = 0;
    public int audioStreamType;
    public MediaPlayer mediaPlayer;
    public TextureView.SurfaceTextureListener surfaceTextureListener;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;
    public MediaSourceInterface mediaSource;
    public MediaManagerListener mediaManagerListener;
    /**
     * -1 means no prepared player, either never started or released; it becomes STATUS_RUN after a
     * successful prepare in start().
     */
    public int playerState = -1;
    public SurfaceTexture surfaceTexture;
    public boolean looping;
    public boolean useAudioFocus;
    /**
     * When false, start() prepares the video and reports onStart without starting playback.
     */
    public boolean autoStart = false;

    /**
     * 创建MediaMediaManager
     *
     * @param useAudioFocus 是否需要抢占音频焦点
     */
    public GuideVideoManager(boolean useAudioFocus, boolean looping, boolean autoStart, int audioStreamType) {
        this.looping = looping;
        this.autoStart = autoStart;
        this.useAudioFocus = useAudioFocus;
        this.audioStreamType = audioStreamType;
        // Both listeners are built here, so they exist before bindTextureView or any focus request
        // uses them.
        initSurfaceListener();
        initAudioFocusListener();
    }

    public GuideVideoManager(int audioStreamType) {
        // Shorthand: no audio focus, looping on, and playback starts as soon as the video is
        // prepared.
        this(false, true, true, audioStreamType);
    }

    /**
     * 初始化audio focus listener
     */
    public final void initAudioFocusListener() {
        audioFocusListener = focusChange -> {
            VaLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Video cannot pause here, so any focus loss stops it; gains and ducking are
                // ignored.
                stop();
            }
        };
    }

    /**
     * 设置视频播放资源
     *
     * @param mediaSource 自定义类设置视频资源，重复调用start()方法生效
     */
    public void setMediaSource(MediaSourceInterface mediaSource) {
        this.mediaSource = mediaSource;
    }

    /**
     * 绑定视频播放控件
     *
     * @param textureView 视频播放控件
     */
    public void bindTextureView(TextureView textureView) {
        if (textureView != null) {
            // The listener is set even when the texture is not ready yet, so
            // onSurfaceTextureAvailable starts playback later.
            textureView.setSurfaceTextureListener(surfaceTextureListener);
            if (textureView.isAvailable()) {
                this.surfaceTexture = textureView.getSurfaceTexture();
                start();
            } else {
                VaLog.error(TAG, "setVideoView not AVAILABLE");
            }
        }
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Also returns early for a manager that never prepared a video, since playerState starts
        // at -1.
        if (playerState == -1) {
            VaLog.debug(TAG, "release videoMediaPlayer has released");
            return;
        }
        VaLog.debug(TAG, "videoMediaPlayer release");
        // The current player is captured before the field is cleared, so the background task
        // releases that instance while the next start() creates a new one.
        Optional optional = Optional.of(mediaPlayer);
        AppExecutors.EXECUTOR.execute(() -> {
            optional.ifPresent((Consumer<MediaPlayer>) mp -> {
                VaLog.debug(TAG, "videoMediaPlayer release success");
                mp.release();
            });
        }, "GuideVideoRelease");
        // These fields change at once on the calling thread, unlike the player release itself.
        playerState = -1;
        mediaPlayer = null;
        mediaManagerListener = null;
        if (useAudioFocus) {
            VolumeUtil.abandonAudioFocusWithListener(audioFocusListener);
        }
    }

    /**
     * 设置播放监听器
     *
     * @param listener 监听器
     */
    @Override
    public void setMediaManagerListener(MediaManagerListener listener) {
        mediaManagerListener = listener;
    }

    /**
     * 开始播放音频
     */
    @Override
    public void start() {
        if (mediaSource == null) {
            VaLog.error(TAG, "empty mediaSourceInterface");
            return;
        }
        Uri videoUri = mediaSource.getSourceUri();
        if (videoUri == null) {
            VaLog.error(TAG, "empty filePath");
            return;
        }
        // Without a surface the call is skipped; onSurfaceTextureAvailable calls start() again
        // once one exists.
        if (surfaceTexture == null) {
            VaLog.error(TAG, "empty surfaceTexture");
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer();
        }

        try {
            // With autoStart false the player is prepared but not playing, so a repeated start()
            // resets and prepares the video again instead of returning.
            if (playerState == STATUS_RUN && mediaPlayer.isPlaying()) {
                VaLog.debug(TAG, "videoMediaPlayer isPlaying");
                return;
            }
            mediaPlayer.reset();
            Surface surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            surface.release();
            // The Uri is resolved against the application context, with no extra headers.
            mediaPlayer.setDataSource(AppConfig.getAppContext(), videoUri, null);
            mediaPlayer.prepare();
            playerState = STATUS_RUN;
            if (useAudioFocus) {
                VolumeUtil.requestAudioFocusWithListener(audioFocusListener);
            }
            if (autoStart) {
                mediaPlayer.start();
            }
            // Looping is applied after start(); onStart fires even when autoStart kept the video
            // from playing.
            mediaPlayer.setLooping(looping);
            if (mediaManagerListener != null) {
                mediaManagerListener.onStart();
            }
        } catch (IOException e) {
            VaLog.error(TAG, "start IOException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "start IllegalStateException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "start IllegalArgumentException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "start SecurityException");
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        if (playerState == -1) {
            VaLog.debug(TAG, "stop videoMediaPlayer has released");
            return;
        }
        try {
            // Only a playing video is stopped; playerState stays STATUS_RUN, so release() still
            // works afterwards.
            if (mediaPlayer.isPlaying()) {
                VaLog.debug(TAG, "videoMediaPlayer stop");
                mediaPlayer.stop();
                if (mediaManagerListener != null) {
                    mediaManagerListener.onStop();
                }
                if (useAudioFocus) {
                    VolumeUtil.abandonAudioFocusWithListener(audioFocusListener);
                }
            } else {
                VaLog.debug(TAG, "stop videoMediaPlayer is not playing");
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "stop IllegalStateException");
        }
    }

    /**
     * 不支持暂停播放
     */
    @Override
    public void pause() {
    }

    /**
     * 不支持播放指定路径文件
     *
     * @param filePath filePath
     */
    @Override
    public void start(String filePath) {
    }

    /**
     * 不支持播放指定url
     *
     * @param videoUrl videoUrl
     */
    @Override
    public void startPlayUrl(String videoUrl) {
    }

    /**
     * 初始化surface listener
     */
    public final void initSurfaceListener() {
        surfaceTextureListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                VaLog.info(TAG, "onSurfaceTextureAvailable");
                // The new texture is stored before start() because start() returns early without
                // it.
                surfaceTexture = surface;
                start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                VaLog.info(TAG, "onSurfaceTextureDestroyed");
                // release() clears mediaManagerListener, so it is saved here and put back, letting
                // the same listener hear about the player created for the next surface.
                MediaManagerListener listener = mediaManagerListener;
                stop();
                release();
                mediaManagerListener = listener;
                // Clearing the texture makes start() skip until a new surface arrives; returning
                // true lets TextureView release the destroyed SurfaceTexture itself.
                surfaceTexture = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        };
    }

    /**
     * 创建MediaPlayer
     *
     * @return MediaPlayer对象
     */
    public final MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setLegacyStreamType(audioStreamType).build();
            mediaPlayer.setAudioAttributes(attrs);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "IllegalArgumentException");
        }
        // Returning false makes MediaPlayer call the completion listener after an error, so focus
        // is abandoned then as well.
        mediaPlayer.setOnErrorListener((mp, message, what) -> {
            MediaManagerListener listener = mediaManagerListener;
            if (listener != null) {
                listener.onError(message, what);
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            MediaManagerListener listener = mediaManagerListener;
            if (listener != null) {
                listener.onComplete();
            }
            if (useAudioFocus) {
                VolumeUtil.abandonAudioFocusWithListener(audioFocusListener);
            }
        });
        return mediaPlayer;
    }
}
