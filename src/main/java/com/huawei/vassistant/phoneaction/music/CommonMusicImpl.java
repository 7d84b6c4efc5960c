/*
 * Drives whichever media session is active through the platform MediaController API and answers
 * each music command through a MusicServiceManager.Callback. init registers mediaCallback with
 * VoiceMediaSessionManager for the active package and takes its controller. The play, next,
 * previous and replay commands store the caller's callback, set playbackPhase to the playing value
 * (3) and send a transport command. The answer then arrives later through mediaCallback, once the
 * session reports playing. Packages in directCallbackPackages are answered at once, and
 * reportNoActiveSession answers with a no-session code when a command found no controls to store
 * its callback against. destroy sets the phase to 5 so that a later session loss no longer
 * re-registers.
 */
package com.huawei.vassistant.phoneaction.music;

import android.app.Instrumentation;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phoneaction.music.bean.SongItem;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.VoiceMediaSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CommonMusicImpl extends MusicMediaController {

    private static final String TAG = "CommonMusicImpl";

    /**
     * Packages that get a short wait before being paused
     */
    public static final List<String> musicAppPackages = new ArrayList<String>() {{
        // Checked in pauseMusic against the package of the held controller; a match gives up audio
        // focus and waits 500 ms before pause is sent.
        add("com.huawei.himovie");
        add("com.kugou.android");
        add("com.huawei.fastapp");
        add("bubei.tingshu");
        add("com.douban.radio");
        add("com.netease.cloudmusic");
        add("cmccwm.mobilemusic");
        add("com.yibasan.lizhifm");
        add("cn.kuwo.player");
    }};

    /**
     * Packages whose commands are answered right away instead of waiting for a state change
     */
    public static final List<String> directCallbackPackages = new ArrayList<String>() {{
        // Checked by completeForDirectPackage: commands sent to these packages are answered right
        // after the transport call, without waiting for mediaCallback.
        add("bubei.tingshu");
        add("cmccwm.mobilemusic");
    }};

    /**
     * Internal phase: 3 waits for playing, 1 answers on the next state change, 0 is idle, 5 is destroyed
     */
    public int playbackPhase = 2;

    /**
     * Package name handed over on creation, or "common"
     */
    public String currentPackageName = "";

    /**
     * Listens to the active media session
     */
    public MediaController.Callback mediaCallback = new MediaController.Callback() {
        // Answers OK with an empty bundle on every metadata change, except while a command waits
        // for playing (phase 3). In that case it answers only if the controller already reports
        // STATE_PLAYING, then resets the phase to 0 so handlePlaybackState does not answer the
        // same wait again.
        @Override
        public void onMetadataChanged(@Nullable MediaMetadata metadata) {
            VaLog.debug(TAG, "onMetadataChanged metadata:{}", metadata);
            Bundle bundle = new Bundle();
            if (playbackPhase == PlaybackState.STATE_PLAYING) {
                getMediaController()
                        .map(MediaController::getPlaybackState)
                        .map(PlaybackState::getState)
                        .filter(state -> state == PlaybackState.STATE_PLAYING)
                        .ifPresent(state -> {
                            execCallback(callback, MusicResultCode.OK, bundle);
                            playbackPhase = PlaybackState.STATE_NONE;
                        });
                return;
            }
            execCallback(callback, MusicResultCode.OK, bundle);
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState state) {
            VaLog.debug(TAG, "onPlaybackStateChanged state:{}", state);
            handlePlaybackState(state);
        }

        // Unless destroy has run (phase 5), drops the dead controller, re-registers mediaCallback
        // for PackageNameConst.musicPackage, and passes a bundle with service_disconnect set to
        // true to onStateChang.
        @Override
        public void onSessionDestroyed() {
            if (playbackPhase != 5) {
                VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
                mediaController = null;
                VoiceMediaSessionManager.getInstance().registerCallback(PackageNameConst.musicPackage,
                        mediaCallback);
                Bundle bundle = new Bundle();
                bundle.putBoolean("service_disconnect", true);
                onStateChang(bundle);
            }
        }

        @Override
        public void onSessionEvent(@NonNull String event, @Nullable Bundle extras) {
            super.onSessionEvent(event, extras);
            VaLog.debug(TAG, "onSessionEvent event:{}, extras:{}", event, extras);
        }
    };

    /**
     * Constructor
     *
     * @param context Context
     * @param originPackage package name, or "common"
     */
    public CommonMusicImpl(Context context, String originPackage) {
        // The value "common" makes playMusic use the session already held instead of looking one
        // up by package name.
        super(context);
        currentPackageName = originPackage;
    }

    /**
     * Answers the pending callback once the expected playback state is reached
     *
     * @param state   playback state
     */
    public final void handlePlaybackState(PlaybackState state) {
        // A null state counts as STATE_NONE (0). The pending callback is answered only when a
        // command waits (phase 3) and the session reports STATE_PLAYING (3), or on any change in
        // phase 1; the phase then drops to 0, so later changes answer nothing. Example: after
        // playNextMusic, a session reporting buffering and then playing is answered once, on the
        // playing state. The starting phase 2 matches neither branch.
        int playState =
                Optional.ofNullable(state).map(PlaybackState::getState).orElse(PlaybackState.STATE_NONE);
        VaLog.debug(TAG, "playState: {}", playState);
        if ((playbackPhase == PlaybackState.STATE_PLAYING && playState == PlaybackState.STATE_PLAYING)
                || (playbackPhase == 1)) {
            notifySuccess(callback);
            playbackPhase = PlaybackState.STATE_NONE;
        }
    }

    /**
     * Waits 500 ms
     */
    public final void sleepBriefly() {
        // Blocks the calling thread; on interrupt it only logs and returns early.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            VaLog.error(TAG, "interrupt: " + e.getClass());
        }
    }

    /**
     * Fallback for playMusic when no transport controls are held: posts a synthetic media play key
     * press to mHandler and answers success once it is sent. With mHandler null nothing is sent
     * and the callback is not answered.
     */
    public final void sendPlayKeyEvent(final MusicServiceManager.Callback callback) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_PLAY);
                    notifySuccess(callback);
                }
            });
        }
    }

    /**
     * Setting phase 5 before unregistering makes onSessionDestroyed skip its re-registration if
     * the session ends afterwards.
     */
    @Override
    public void destroy() {
        VaLog.info(TAG, "destroy");
        super.destroy();
        playbackPhase = 5;
        VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
    }

    @Override
    public void init(MusicServiceManager.Callback callback) {
        VaLog.info(TAG, "init");
        super.init(callback);
        // A null callback also skips registration, so no controller is taken.
        if (callback == null) {
            return;
        }

        String currentPackage = VoiceMediaSessionManager.getInstance()
                .getActivePackageName(AppConfig.getAppContext());
        VaLog.info(TAG, "current package: " + currentPackage);
        // With no active package nothing is registered and mediaController is not set, yet the
        // caller still gets OK.
        if (TextUtils.isEmpty(currentPackage)) {
            callback.callback(MusicResultCode.OK, new Bundle());
        } else {
            VoiceMediaSessionManager.getInstance().registerCallback(currentPackage, mediaCallback);
            mediaController = VoiceMediaSessionManager.getInstance().getMediaController();
            callback.callback(MusicResultCode.OK, new Bundle());
        }
    }

    /**
     * Pause is answered at once rather than through mediaCallback; the callback is stored only so
     * reportNoActiveSession can tell that a session was found.
     */
    @Override
    public void pauseMusic(MusicServiceManager.Callback callback) {
        getMediaController().map(MediaController::getPackageName).filter(musicAppPackages::contains)
                .ifPresent(pkg -> {
                    VolumeUtil.abandonAudioFocus();
                    sleepBriefly();
                });

        getTransportControls().ifPresent(control -> {
            control.pause();
            VaLog.debug(TAG, "pauseMusic");
            this.callback = callback;
            notifySuccess(callback);
        });

        reportNoActiveSession(callback);
    }

    @Override
    public void playMusic(SongItem songItem, MusicServiceManager.Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * Stores the callback and sets phase 3, so the answer comes from mediaCallback once the next
     * track reports playing.
     */
    @Override
    public void playNextMusic(MusicServiceManager.Callback callback) {
        getTransportControls().ifPresent(control -> {
            this.callback = callback;
            playbackPhase = PlaybackState.STATE_PLAYING;
            control.skipToNext();
            VaLog.debug(TAG, "playNextMusic");
        });

        // Answers at once for direct-callback packages; mediaCallback may still answer the same
        // stored callback when playing is reported.
        completeForDirectPackage(callback);
        // Sends RESULT_CODE_NO_ACTIVE_MEDIA_SESSION when no transport controls were found, because
        // this.callback was then not replaced by this command's callback.
        reportNoActiveSession(callback);
    }

    @Override
    public void playPreviousMusic(MusicServiceManager.Callback callback) {
        getTransportControls().ifPresent(control -> {
            VaLog.debug(TAG, "playPreviousMusic");
            this.callback = callback;
            playbackPhase = PlaybackState.STATE_PLAYING;
            control.skipToPrevious();
        });

        completeForDirectPackage(callback);
        reportNoActiveSession(callback);
    }

    @Override
    public void playSearchList(MusicCardData musicCardData, String packageName, MusicServiceManager.Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * Always answers OK. The bundle carries song, singer and album names from the active metadata
     * when there is any, and is empty otherwise; the report event is sent only when metadata was
     * found.
     */
    @Override
    public void recognizeMusic(MusicServiceManager.Callback callback) {
        VoiceMediaSessionManager sessionManager = VoiceMediaSessionManager.getInstance();
        final Bundle bundle = new Bundle();
        sessionManager.getActiveMetadata(AppConfig.getAppContext())
                .map(MusicUtil::getMusicInfo)
                .ifPresent(musicInfo -> {
                    bundle.putString("song_name", musicInfo.getMusicName());
                    bundle.putString("singer_name", musicInfo.getSinger());
                    bundle.putString("album_name", musicInfo.getAlbumName());
                    ReportUtils.reportEvent(65997, "pkg",
                            sessionManager.getActivePackageName(AppConfig.getAppContext()));
                });
        execCallback(callback, MusicResultCode.OK, bundle);
    }

    @Override
    public void replayMusic(MusicServiceManager.Callback callback) {
        getTransportControls().ifPresent(control -> {
            playbackPhase = PlaybackState.STATE_PLAYING;
            this.callback = callback;
            control.seekTo(0);
            VaLog.debug(TAG, "replayMusic");
        });

        int playState =
                getMediaController()
                        .map(MediaController::getPlaybackState)
                        .map(PlaybackState::getState)
                        .orElse(PlaybackState.STATE_NONE);
        // A paused session is also sent play(), so that it reaches the playing state that the
        // phase-3 wait answers on.
        if (playState == PlaybackState.STATE_PAUSED) {
            VaLog.info(TAG, "already paused");
            getTransportControls().ifPresent(control -> {
                control.play();
                VaLog.debug(TAG, "replayMusic");
            });
        }

        completeForDirectPackage(callback);
        reportNoActiveSession(callback);
    }

    @Override
    public void playMusic(MusicServiceManager.Callback callback) {
        // 1.check current state, if already playing, return
        int playState =
                getMediaController()
                        .map(MediaController::getPlaybackState)
                        .map(PlaybackState::getState)
                        .orElse(PlaybackState.STATE_NONE);
        if (playState == PlaybackState.STATE_PLAYING) {
            VaLog.info(TAG, "already playing");
            notifySuccess(callback);
            return;
        }
        // 2.a specific package: play through its active session
        VaLog.debug(TAG, "[playMusic]currentPackageName = {}", currentPackageName);
        // A named package is driven through its own active session, looked up by package name.
        // completeForDirectPackage still checks the controller held since init, and
        // reportNoActiveSession checks this.callback.
        if (!"common".equals(currentPackageName)) {
            Optional<MediaController> controller =
                    VoiceMediaSessionManager.getInstance()
                            .findActiveSession(mContext, currentPackageName);
            // Without a session for the package, this.callback stays unchanged, so
            // reportNoActiveSession answers with the no-session code.
            if (controller.isPresent()) {
                playbackPhase = PlaybackState.STATE_PLAYING;
                this.callback = callback;
                controller.get().getTransportControls().play();
            }
            completeForDirectPackage(callback);
            reportNoActiveSession(callback);
            return;
        }

        // 3.common type: use the current transport controls, else send a play key event
        Optional<MediaController.TransportControls> optional = getTransportControls();
        if (optional.isPresent()) {
            playbackPhase = PlaybackState.STATE_PLAYING;
            MediaController.TransportControls control = optional.get();
            control.play();
            VaLog.debug(TAG, "playMusic");
            this.callback = callback;
            completeForDirectPackage(callback);
        } else {
            sendPlayKeyEvent(callback);
        }
    }

    /**
     * Answers success right away when the held controller belongs to a directCallbackPackages
     * entry; otherwise does nothing.
     */
    public final void completeForDirectPackage(MusicServiceManager.Callback callback) {
        getMediaController()
                .map(MediaController::getPackageName)
                .filter(directCallbackPackages::contains)
                .ifPresent(pkg -> notifySuccess(callback));
    }

    /**
     * Null callbacks are ignored; otherwise answers OK with an empty bundle.
     */
    public final void notifySuccess(MusicServiceManager.Callback callback) {
        if (callback == null) {
            return;
        }
        Bundle params = new Bundle();
        callback.callback(MusicResultCode.OK, params);
    }

    /**
     * Commands store their callback in this.callback only when controls were found, so a different
     * stored callback means no session handled this command. Stays silent for a null callback, and
     * also when the same callback object was already stored by an earlier command.
     */
    public final void reportNoActiveSession(MusicServiceManager.Callback callback) {
        if (this.callback != callback && callback != null) {
            Bundle params = new Bundle();
            callback.callback(MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION, params);
        }
    }
}
