/*
 * Plays short audio clips, from app assets or a URL, through one MediaPlayer created in the
 * constructor, and forwards playback events to an optional MediaManagerListener. playerState moves
 * from -1 to STATUS_RUN once a source is being prepared, and start, stop, pause and isPlaying do
 * nothing while it is -1. When useAudioFocus is set, focus is requested on each start and
 * abandoned on stop, pause and release, and a focus loss pauses or stops playback. release hands
 * the actual player release to a background executor, after which the instance can no longer play.
 */
package com.huawei.vassistant.service.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;

import java.io.IOException;

/**
 * 媒体播放管理器
 */

public class GuideMediaManager implements IMediaManager {
    private static final String TAG = "GuideMediaManager";

    public AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public MediaPlayer mediaPlayer;

    private static final int STATUS_RUN = 0;
    // 0，初始化完成，-1，释放完成
    public int playerState = -1;

    /**
     * Set at once in release(), separately from playerState, so a second release() returns early
     * even before the background task has turned playerState back to -1.
     */
    private boolean isReleased;

    public boolean useAudioFocus;

    public MediaManagerListener mediaManagerListener;

    /**
     * Wall-clock millis of the last start from a new source; resuming through start() does not
     * update it.
     */
    public long lastStartTime;

    public GuideMediaManager() {
        // Defaults: focus used, legacy stream type 1, and pause rather than stop on focus loss.
        this(true, 1, true);
    }

    public GuideMediaManager(boolean useAudioFocus, int audioStreamType, boolean shouldPause) {
        mediaPlayer = new MediaPlayer();

        this.useAudioFocus = useAudioFocus;
        try {
            // A stream type the builder rejects only logs an error and leaves the player with its
            // default attributes.
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setLegacyStreamType(audioStreamType).build();
            mediaPlayer.setAudioAttributes(attrs);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "IllegalArgumentException");
        }

        audioFocusListener = focusChange -> {
            VaLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
            // Only transient and permanent loss act; focus gain and transient loss with ducking
            // fall through unchanged.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (shouldPause) {
                    pause();
                } else {
                    stop();
                }
            }
        };
        mediaPlayer.setOnErrorListener((mp, message, what) -> {
            // The field is read once into a local because release() clears it on the executor
            // thread, so the null check and the call see the same value.
            MediaManagerListener listener = mediaManagerListener;
            if (listener != null) {
                listener.onError(message, what);
            }
            // Returning false tells MediaPlayer the error was not handled, so the completion
            // listener runs next and the listener gets onComplete after onError.
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            MediaManagerListener listener = mediaManagerListener;
            if (listener != null) {
                listener.onComplete();
            }
        });
    }

    /**
     * 创建MediaMediaManager
     *
     * @param useAudioFocus 是否需要抢占音频焦点
     * @param audioStreamType 音频流类型
     * @param shouldPause 当丢失音频焦点时是否暂停
     * @return 播放管理器
     */
    public static GuideMediaManager create(boolean useAudioFocus, int audioStreamType, boolean shouldPause) {
        return new GuideMediaManager(useAudioFocus, audioStreamType, shouldPause);
    }

    public static GuideMediaManager create(boolean useAudioFocus, int audioStreamType) {
        return new GuideMediaManager(useAudioFocus, audioStreamType, false);
    }

    public final void startFromAssets(String filePath) {
        VaLog.debug(TAG, "startMediaPlayer");
        if (TextUtils.isEmpty(filePath)) {
            VaLog.error(TAG, "empty filePath");
            return;
        }
        try {
            // A clip already playing wins: a second call during playback is ignored, not queued or
            // restarted.
            if (playerState == STATUS_RUN && mediaPlayer.isPlaying()) {
                VaLog.debug(TAG, "mediaPlayer isPlaying");
                return;
            }
            // reset() returns the player to idle so a new data source can be set, whether it was
            // stopped, paused or completed.
            mediaPlayer.reset();
            Context context = AppConfig.getAppContext();
            // The descriptor is closed when the block ends; MediaPlayer allows closing it once
            // setDataSource has returned.
            try (AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(filePath)) {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            }
            // prepare() blocks the calling thread until the clip is ready; playerState becomes
            // STATUS_RUN only if it succeeded.
            mediaPlayer.prepare();
            playerState = STATUS_RUN;
            if (useAudioFocus) {
                VolumeUtil.requestAudioFocusWithListener(audioFocusListener);
            }
            mediaPlayer.start();
            lastStartTime = System.currentTimeMillis();
            if (mediaManagerListener != null) {
                mediaManagerListener.onStart();
            }
        } catch (IOException e) {
            VaLog.error(TAG, "start IOException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "start IllegalStateException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "start IllegalArgumentException");
        }
    }

    @Override
    public void start(String filePath) {
        startFromAssets(filePath);
    }

    @Override
    public void start() {
        // Resumes the current source without reset or prepare, for example after pause(); it
        // relies on a source prepared earlier.
        if (playerState == -1) {
            VaLog.debug(TAG, "stop mediaPlayer has released");
            return;
        }
        try {
            if (!mediaPlayer.isPlaying()) {
                VaLog.debug(TAG, "mediaPlayer start");
                mediaPlayer.start();
                if (mediaManagerListener != null) {
                    mediaManagerListener.onStart();
                }
                if (useAudioFocus) {
                    VolumeUtil.requestAudioFocusWithListener(audioFocusListener);
                }
            } else {
                VaLog.debug(TAG, "mediaPlayer is playing");
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "start IllegalStateException");
        }
    }

    @Override
    public void stop() {
        if (playerState == -1) {
            VaLog.debug(TAG, "stop mediaPlayer has released");
            return;
        }
        try {
            // Only a playing player is stopped and reports onStop; a paused one is left as is.
            // After stop the source has to be prepared again, which startFromAssets and
            // startPlayUrl do through reset.
            if (mediaPlayer.isPlaying()) {
                VaLog.debug(TAG, "mediaPlayer stop");
                mediaPlayer.stop();
                if (mediaManagerListener != null) {
                    mediaManagerListener.onStop();
                }
                if (useAudioFocus) {
                    VolumeUtil.abandonAudioFocusWithListener(audioFocusListener);
                }
            } else {
                VaLog.debug(TAG, "stop mediaPlayer is not playing");
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "stop IllegalStateException");
        }
    }

    @Override
    public void pause() {
        if (playerState == -1) {
            VaLog.debug(TAG, "stop mediaPlayer has released");
            return;
        }
        try {
            // Pausing also abandons focus, so start() requests it again on resume.
            if (mediaPlayer.isPlaying()) {
                VaLog.debug(TAG, "mediaPlayer pause");
                mediaPlayer.pause();
                if (mediaManagerListener != null) {
                    mediaManagerListener.onPause();
                }
                if (useAudioFocus) {
                    VolumeUtil.abandonAudioFocusWithListener(audioFocusListener);
                }
            } else {
                VaLog.debug(TAG, "pause mediaPlayer is not playing");
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "pause IllegalStateException");
        }
    }

    @Override
    public void startPlayUrl(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            VaLog.error(TAG, "empty url");
            return;
        }
        try {
            if (playerState == STATUS_RUN && mediaPlayer.isPlaying()) {
                VaLog.debug(TAG, "mediaPlayer isPlaying");
                return;
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileUrl);
            // Playback begins in this callback once asynchronous preparation finishes, so onStart
            // and lastStartTime come after startPlayUrl has returned.
            mediaPlayer.setOnPreparedListener(mp -> {
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    VaLog.error(TAG, "start IllegalStateException");
                }
                lastStartTime = System.currentTimeMillis();

                MediaManagerListener listener = mediaManagerListener;
                if (listener != null) {
                    listener.onStart();
                }
            });
            mediaPlayer.prepareAsync();
            // playerState turns STATUS_RUN as soon as preparation is queued, before the stream is
            // ready, so stop() and pause() no longer return early but still do nothing until
            // playback has begun.
            playerState = STATUS_RUN;
            if (useAudioFocus) {
                VolumeUtil.requestAudioFocusWithListener(audioFocusListener);
            }
        } catch (IOException e) {
            VaLog.error(TAG, "start IOException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "start SecurityException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "start IllegalStateException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "start IllegalArgumentException");
        }
    }

    @Override
    public void setMediaManagerListener(MediaManagerListener listener) {
        mediaManagerListener = listener;
    }

    @Override
    public void release() {
        if (isReleased) {
            VaLog.debug(TAG, "release mediaPlayer has released");
            return;
        }
        isReleased = true;
        VaLog.debug(TAG, "mediaPlayer release");
        // The player release, the state change to -1, the listener removal and the focus abandon
        // all run later on the executor; until then other calls still see the old state.
        AppExecutors.EXECUTOR.execute(() -> {
            mediaPlayer.release();
            playerState = -1;
            mediaManagerListener = null;
            if (useAudioFocus) {
                VolumeUtil.abandonAudioFocusWithListener(audioFocusListener);
            }
        }, "GuideMediaRelease");
    }

    public boolean isPlaying() {
        // Reports false when released, and also when the player throws IllegalStateException,
        // instead of propagating it.
        if (playerState == -1) {
            VaLog.debug(TAG, "isPlaying mediaPlayer has released");
            return false;
        }
        boolean isPlaying = false;
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "isPlaying IllegalStateException");
        }
        return isPlaying;
    }
}
