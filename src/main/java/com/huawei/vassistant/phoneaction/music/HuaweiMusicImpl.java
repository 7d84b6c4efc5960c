/*
 * Drives the music app's media session for voice commands: each command either sends a transport
 * control or custom action, or opens a deeplink, and is then answered by a session callback. A
 * single pending callback and the currentStatus value are shared between the command methods and
 * the nested MediaCallback. A command stores both, and the first session event, metadata change or
 * playback change that matches the status reports the result and clears the callback, often
 * resetting the status to idle. Changes that arrive with no matching request are broadcast through
 * onStateChang instead. Until init registers mediaCallback, no session callbacks arrive here.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.music.bean.MusicInfo;
import com.huawei.vassistant.phoneaction.music.bean.SongItem;
import com.huawei.vassistant.phoneaction.music.huawei.HuaweiMusicTransparentActivity;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.VoiceMediaSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HuaweiMusicImpl extends MusicMediaController {
    private static final String TAG = "HuaweiMusicImpl";
    private static final String CUSTOM_ACTION_LIKE_STATUS = "com.huawei.music.action.LIKE_STATUS";
    private static final String CUSTOM_ACTION_LIKE = "com.huawei.music.action.LIKE";
    private static final String CUSTOM_ACTION_DISLIKE = "com.huawei.music.action.DISLIKE";
    private static final String CUSTOM_ACTION_REPEAT_MODE = "com.android.mediacenter.action.REPEAT_MODE";
    private static final String CUSTOM_ACTION_PARAM_DISABLE_TOAST = "com.huawei.music.disable.toast";
    private static final String EVENT_NO_USER_AGREEMENT = "noUserAgreement";
    /**
     * Values of the "reason" extra in a playFailed event; parseResultCode maps each to a
     * MusicResultCode, and both storage codes map to the same result.
     */
    private static final String STATUS_NETWORK_REQUIRED = "-2";
    private static final String STATUS_REMIND_MOBILE_NET = "-3";
    private static final String STATUS_VIP_PERMISSION_REQUIRED = "-4";
    private static final String STATUS_USER_LOGIN_REQUIRED = "-5";
    private static final String STATUS_NEED_TO_PAY = "-6";
    private static final String STATUS_USER_AGREEMENT_REQUIRED = "-7";
    private static final String STATUS_NO_CONTENT_FOUND = "-8";
    private static final String STATUS_STORAGE_REQUIRED1 = "-9";
    private static final String STATUS_STORAGE_REQUIRED2 = "-11";

    /**
     * Content type that toSongList labels "audio"; every other value is labelled "music".
     */
    private static final String CONTENT_TYPE_AUDIO = "19";

    /**
     * Keys read by handleContentResult from like-status and favouriteStateChange extras.
     */
    private static final String EVENT_RESULT_CODE = "result";
    private static final String EVENT_CONTENT_ID = "contentId";
    private static final String MINE_EXTRA_SONG_LIST = "song_list";
    /**
     * Liked and unliked both count as success, and only these two values add collect_state to the
     * result.
     */
    private static final int CONTENT_LIKED = 1;
    private static final int CONTENT_UNLIKED = 0;
    /**
     * Values of currentStatus. PLAY_NEXT is used by both next and previous, and QUERY by both add
     * and remove favourite; queryMusicStatus sets no status.
     */
    private static final int CURRENT_STATUS_IDLE = 0;
    private static final int CURRENT_STATUS_PLAY_NEXT = 2;
    private static final int CURRENT_STATUS_QUERY = 3;
    private static final int CURRENT_STATUS_PLAY = 4;
    private static final int CURRENT_STATUS_PLAY_SONG_LIST = 5;
    private static final String PLAY_STATE_EXTRA = "play_state";
    private static final String COLLECT_STATE_EXTRA = "collect_state";
    /**
     * Lowest music app version code that init accepts; it is parsed to a long on every init call.
     */
    private static final String MUSIC_APP_CODE_VERSION_121107309 = "121107309";

    /**
     * One listener for the whole object, registered in init and registered again after a session
     * is destroyed.
     */
    private MediaCallback mediaCallback = new MediaCallback();

    /**
     * Which request the pending callback is waiting for; the event that answers it usually resets
     * this to idle.
     */
    private int currentStatus = CURRENT_STATUS_IDLE;
    /**
     * Only quickPlayMusic keeps a link here, so a storage failure can replay it once; the other
     * play paths clear it.
     */
    private String deeplinkUrl = "";
    /**
     * Song count of the current play request; it bounds how many VIP or payment failures are
     * skipped before one is reported.
     */
    private int listSize = 1;
    /**
     * VIP or payment failures skipped during song-list playback; while it is non-zero, the next
     * reported error becomes VIP permission required.
     */
    private int failedCount = 0;

    /**
     * Routes the music session's callbacks either to the pending request or to onStateChang,
     * depending on currentStatus.
     */
    private class MediaCallback extends MediaController.Callback {
        @Override
        public void onSessionEvent(@NonNull String event, @Nullable Bundle extras) {
            super.onSessionEvent(event, extras);
            VaLog.info(TAG, "onSessionEvent event:" + event);
            // An event with no name fails the pending request with OTHER_ERROR instead of being
            // ignored; currentStatus is left unchanged.
            if (TextUtils.isEmpty(event)) {
                if (callback != null) {
                    callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                    callback = null;
                }
                return;
            }
            switch (event) {
                // The reply to a like-status query and an unprompted favourite change take the
                // same path; handleContentResult uses currentStatus to decide whether either
                // answers a request.
                case CUSTOM_ACTION_LIKE_STATUS:
                case "favoriteStateChange":
                    handleContentResult(extras);
                    break;
                case "playFailed":
                    handlePlaySessionEvent(extras);
                    break;
                // Ends whatever request is pending, whatever its status, with the user-agreement
                // result.
                case EVENT_NO_USER_AGREEMENT:
                    if (callback != null) {
                        callback.callback(MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED, new Bundle());
                        callback = null;
                    }
                    break;
                // Any other event is ignored and leaves the callback pending.
                default:
                    break;
            }
        }

        @Override
        public void onMetadataChanged(@Nullable MediaMetadata metadata) {
            VaLog.debug(TAG, "onMetadataChanged metadata:{}", metadata);
            // toSongList yields zero or one item, so the event carries at most the current song.
            ArrayList<SongItem> songList = toSongList(metadata);

            final Bundle eventExtra = new Bundle();
            eventExtra.putParcelableArrayList(MINE_EXTRA_SONG_LIST, songList);

            // A play request is answered only when new metadata arrives while the session already
            // reports playing; otherwise it stays pending until a later playback or metadata
            // change finds it playing.
            if (currentStatus == CURRENT_STATUS_PLAY || currentStatus == CURRENT_STATUS_PLAY_SONG_LIST) {
                getMediaController()
                        .map(MediaController::getPlaybackState)
                        .map(PlaybackState::getState)
                        .filter(state -> state == PlaybackState.STATE_PLAYING)
                        .ifPresent(state ->{
                            execCallback(callback, MusicResultCode.OK, eventExtra);
                            currentStatus = CURRENT_STATUS_IDLE;
                            failedCount = 0;
                            callback = null;
                        });
            } else if (currentStatus == CURRENT_STATUS_PLAY_NEXT) {
                execCallback(callback, MusicResultCode.OK, eventExtra);
                currentStatus = CURRENT_STATUS_IDLE;
                callback = null;
            } else {
                onStateChang(eventExtra);
                queryMusicStatus(new Bundle(), null);
            }
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState state) {
            VaLog.debug(TAG, "onPlaybackStateChanged state:{}", state);
            handlePlaybackState(state);
        }

        @Override
        public void onSessionDestroyed() {
            // destroy sets this status, so a session destroyed after destroy is not re-registered;
            // during a song-list request the current listener and controller are also kept.
            if (currentStatus == CURRENT_STATUS_PLAY_SONG_LIST) {
                return;
            }
            // Drops the stale controller and registers for the music package again, so a new
            // session gets the same listener; other listeners learn of the loss through
            // service_disconnect.
            VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
            mediaController = null;
            VoiceMediaSessionManager.getInstance().registerCallback(PackageNameConst.musicPackage, mediaCallback);
            Bundle extras = new Bundle();
            extras.putBoolean("service_disconnect", true);
            onStateChang(extras);
        }
    }

    public HuaweiMusicImpl(Context context) {
        super(context);
    }

    @Override
    public void init(Callback callback) {
        VaLog.info(TAG, "init");
        // Without a callback, nothing is checked or registered. An installed version code below
        // the floor gets VERSION_MISMATCH and no registration.
        if (callback == null) {
            return;
        }
        if (!PackageUtil.isAppInstalled(mContext, PackageNameConst.musicPackage)) {
            callback.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }

        if (PackageUtil.getAppLongVersionCode(mContext, PackageNameConst.musicPackage) < Long.parseLong(MUSIC_APP_CODE_VERSION_121107309)) {
            callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }

        // The controller is fetched after the listener is registered; OK is reported even if no
        // controller is returned.
        VoiceMediaSessionManager.getInstance().registerCallback(PackageNameConst.musicPackage, mediaCallback);
        mediaController = VoiceMediaSessionManager.getInstance().getMediaController();
        callback.callback(MusicResultCode.OK, new Bundle());
    }

    @Override
    public void destroy() {
        super.destroy();
        VaLog.info(TAG, "destroy");
        VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
        // With this status, onSessionDestroyed returns early, so nothing registers the listener
        // again after destroy.
        currentStatus = CURRENT_STATUS_PLAY_SONG_LIST;
    }

    @Override
    public void playMusic(Callback callback) {
        // With transport controls, the callback is stored and answered once playback is seen.
        // Without them, notifyIfNotCurrent finds a different stored callback and answers UNSUPPORT
        // at once.
        getTransportControls().ifPresent(
                mediaController -> {
                    currentStatus = CURRENT_STATUS_PLAY;
                    this.callback = callback;
                    mediaController.play();
                    VaLog.debug(TAG, "playMusic", new Object[0]);
                }
        );
        notifyIfNotCurrent(callback, MusicResultCode.RESULT_CODE_UNSUPPORT);
        // Checks the present state right away: a session that is already playing with metadata
        // answers OK here instead of waiting for a callback.
        handlePlaybackState(getMediaController()
                .map(MediaController::getPlaybackState)
                .orElse(null));
    }

    @Override
    public void pauseMusic(Callback callback) {
        // Does not wait for the session: the callback gets OK and the current song list at once,
        // whether or not controls were available.
        getTransportControls().ifPresent(mediaController -> {
            mediaController.pause();
            VaLog.debug(TAG, "pauseMusic", new Object[0]);
        });
        callbackWithSongList(callback);
    }

    @Override
    public void playNextMusic(Callback callback) {
        this.getTransportControls().ifPresent(controller -> {
            this.callback = callback;
            // Status 2 is CURRENT_STATUS_PLAY_NEXT, so the next metadata change answers OK.
            this.currentStatus = 2;
            controller.skipToNext();
            VaLog.debug(TAG, "playNextMusic", new Object[0]);
            return;
        });
        // When controls stored the callback, this.callback equals callback and nothing happens
        // here; otherwise OTHER_ERROR is reported.
        this.notifyError(callback);
    }

    @Override
    public void playPreviousMusic(Callback callback) {
        this.getTransportControls().ifPresent(controller -> {
            this.callback = callback;
            // Shares the skip status with playNextMusic, so the next metadata change answers this
            // request in the same way.
            this.currentStatus = 2;
            controller.skipToPrevious();
            VaLog.debug(TAG, "playPreviousMusic", new Object[0]);
            return;
        });
        this.notifyError(callback);
    }

    @Override
    public void queryMusicStatus(Bundle extras, Callback callback) {
        // Sends the like-status query but answers at once with the current song list. The like
        // result arrives later as a session event and is broadcast, not returned, because the
        // status is not QUERY. A null callback only sends the query.
        getTransportControls().ifPresent(mediaController -> sendCustomAction(mediaController,
                        CUSTOM_ACTION_LIKE_STATUS));
        callbackWithSongList(callback);
    }

    @Override
    public void addToFavourite(Callback callback) {
        getTransportControls().ifPresent(controller -> {
            this.callback = callback;
            // Answered by the like-status or favouriteStateChange event through
            // handleContentResult, which returns collect_state and maps result 4 to login
            // required.
            this.currentStatus = CURRENT_STATUS_QUERY;
            sendCustomAction(controller, CUSTOM_ACTION_LIKE);
        });
        this.notifyError(callback);
    }

    @Override
    public void removeFromFavourite(Callback callback) {
        getTransportControls().ifPresent(controller -> {
            this.callback = callback;
            // Status 3 is CURRENT_STATUS_QUERY, so the same event path as addToFavourite answers
            // this request.
            this.currentStatus = 3;
            sendCustomAction(controller, CUSTOM_ACTION_DISLIKE);
        });
        this.notifyError(callback);
    }

    @Override
    public void setPlayMode(PlayMode playMode, Callback callback) {
        int repeatMode = toRepeatMode(playMode);
        // An unmapped mode fails with OTHER_ERROR through a direct call, so callback must not be
        // null here. A mapped mode sends the repeat custom action and answers OK with the song
        // list without waiting.
        if (repeatMode == -1) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        } else {
            this.getTransportControls().ifPresent(controller -> {
                Bundle customExtra = new Bundle();
                customExtra.putInt("repeat_mode_key", repeatMode);
                VaLog.info(TAG, "setPlayMode: " + repeatMode);
                controller.sendCustomAction(CUSTOM_ACTION_REPEAT_MODE, customExtra);
            });
            callbackWithSongList(callback);
        }
    }

    @Override
    public void playSearchList(MusicCardData musicCardData, String page, Callback callback) {
        if (callback == null) {
            return;
        }
        // History pages are refused, and a null card or an empty deeplink fails.
        if ("history".equals(page)) {
            callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
            return;
        }
        if (musicCardData == null || TextUtils.isEmpty(musicCardData.getDirectiveUrl())) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        this.callback = callback;
        this.currentStatus = CURRENT_STATUS_PLAY_SONG_LIST;
        // listSize is 0 when the card has no list, so the first VIP or payment failure is reported
        // at once.
        listSize = Optional.ofNullable(musicCardData.getMusicList())
                        .map(List::size).orElse(0);
        failedCount = 0;
        deeplinkUrl = "";
        final String deeplink = musicCardData.getDirectiveUrl();
        playDeeplink((appendNoAgreementFlag(deeplink)));
        // Tests the raw deeplink, as appendNoAgreementFlag does. Links containing showPlayer=0
        // wait for session events; any other link is answered OK at once and the status returns to
        // idle.
        if (!deeplink.contains("showPlayer=0")) {
            currentStatus = 0;
            this.callback = null;
            callback.callback(MusicResultCode.OK, new Bundle());
        }
    }

    @Override
    public void playMusic(SongItem songItem, Callback callback) {
        if (callback == null) {
            return;
        }
        if (songItem == null) {
            // A null item is answered with a null Bundle, unlike the other error paths here.
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, null);
            return;
        }
        VaLog.debug(TAG, "playMusic: {}", songItem.getSongId());
        final String playParam = songItem.getPlayParam();
        // A missing id or play parameter falls back to resuming playback through
        // playMusic(Callback).
        if (TextUtils.isEmpty(songItem.getSongId()) || TextUtils.isEmpty(playParam)) {
            playMusic(callback);
            return;
        }
        this.callback = callback;
        this.currentStatus = CURRENT_STATUS_PLAY;
        listSize = 1;
        failedCount = 0;
        deeplinkUrl = "";
        // Rewrites showPlayer=1 to showPlayer=0 and skips appendNoAgreementFlag; with listSize 1,
        // the first VIP or payment failure is reported directly.
        playDeeplink(playParam.replace("showPlayer=1", "showPlayer=0"));
    }

    @Override
    public void quickPlayMusic(String category, Callback callback) {
        if (callback == null) {
            return;
        }
        // Uses its own version-code floor, higher than the one in init.
        if (PackageUtil.getAppLongVersionCode(mContext, PackageNameConst.musicPackage) < 121115300L) {
            callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }

        if (TextUtils.isEmpty(category)) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        // The callback is stored before getDeeplinkForCategory runs, because that method answers
        // unknown categories and version mismatches through the field. An empty link then drops
        // the stored callback without calling it again.
        this.callback = callback;
        final String deeplink = getDeeplinkForCategory(category);
        if (TextUtils.isEmpty(deeplink)) {
            this.callback = null;
            return;
        }
        this.currentStatus = CURRENT_STATUS_PLAY;
        // Kept with the agreement flag so handlePlaySessionEvent can replay it once with
        // requestPermission=1 after storage error -9.
        deeplinkUrl = appendNoAgreementFlag(deeplink);
        playDeeplink(deeplinkUrl);
    }

    @Override
    public void jumpToMusicApp(String category, String deeplink, Callback callback) {
        // Only musicPlayer is handled, and its callback is called directly, so it must not be
        // null; every other category goes to notifyError.
        if ("musicPlayer".equals(category)) {
            String deepLink = TextUtils.isEmpty(deeplink) ? "hwmediacenter://com.android.mediacenter/playMusicEx"
                    + "?contentType=1&contentInfo=[]&showPlayer=0&justShowPlayer=true"
                    : deeplink + "&justShowPlayer=true";
            // For example, the default link ending showPlayer=0&justShowPlayer=true becomes one
            // ending showPlayer=1&justShowPlayer=true; a given link gets justShowPlayer=true
            // appended before the same swap.
            String intentScheme = deepLink.replace("showPlayer=0",
                    "showPlayer=1");
            startDeeplink(intentScheme, PackageNameConst.musicPackage, true);
            // Answered OK as soon as the link is started, and then the voice UI is told to exit
            // half screen.
            callback.callback(MusicResultCode.OK, new Bundle());

            VaMessageBus.send(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            return;
        }

        notifyError(callback);
    }

    /**
     * Returns a category's deeplink, or an empty string after answering the stored callback. An
     * unknown category gets UNSUPPORT, and recommend or personalRadio below their version floor
     * get VERSION_MISMATCH.
     */
    private String getDeeplinkForCategory(String category) {
        String deeplink = "";
        final String favorite = "favourite";
        final String download = "download";
        final String local = "local";
        final String recent = "recent";
        final String recommend = "recommend";
        final String personalRadio = "personalRadio";
        switch (category) {
            case favorite:
                deeplink = "hwmediacenter://com.android.mediacenter/"
                        + "playMusicEx?contentType=412&contentInfo=-1&showPlayer=0&position=0&portal=ut&from=com.huawei.vassistant"
                        + "&needback=0&command=next"
                        + "&timeOut=5000&needGoPage=1";
                break;
            case download:
                deeplink = "hwmediacenter://com.android.mediacenter/"
                        + "playMusicEx?contentType=413&contentInfo=-1&showPlayer=0&position=0&portal=ut&from=com.huawei.vassistant"
                        + "&needback=0&command=next&timeOut=5000&needGoPage=1";
                break;
            case local:
                deeplink = "hwmediacenter://com.android.mediacenter/"
                        + "playMusicEx?contentType=411&contentInfo=-1&showPlayer=0&position=0&portal=ut&from=com.huawei.vassistant"
                        + "&needback=0&command=next&timeOut=5000&needGoPage=1";
                break;
            case recent:
                deeplink = "hwmediacenter://com.android.mediacenter/"
                        + "playMusicEx?contentType=410&contentInfo=-1&showPlayer=0&position=0&portal=ut&from=com.huawei.vassistant"
                        + "&needback=0&command=next&timeOut=5000&needGoPage=1";
                break;
            case recommend:
            case personalRadio:
                // These two categories need a higher version code than quickPlayMusic checks.
                if (PackageUtil.getAppLongVersionCode(mContext, PackageNameConst.musicPackage) < 121118351L) {
                    callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
                    return "";
                }
                // The two links differ only in their rcmScenario value.
                deeplink = TextUtils.equals(category, recommend)
                        ? "hwmediacenter://com.android.mediacenter/"
                        + "playRcmSong?rcmScenario=1&showPlayer=0&timeOut=5000&pver=121103000"
                        + "&portal=ut&from=com.huawei.vassistant&needback=0&channelid=1"
                        : "hwmediacenter://com.android.mediacenter/"
                        + "playRcmSong?rcmScenario=2&showPlayer=0&timeOut=5000&pver=121103000"
                        + "&portal=ut&from=com.huawei.vassistant&needback=0&channelid=1";

                break;
            default:
                callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
                break;
        }

        return deeplink;
    }

    /**
     * A null callback is skipped. Otherwise the answer is OK with the current song list, or an
     * empty Bundle when there is no controller or metadata.
     */
    private void callbackWithSongList(Callback callback) {
        if (callback == null) {
            return;
        }
        final Bundle songListBundle = getSongListBundle();
        callback.callback(MusicResultCode.OK, songListBundle);
    }

    /**
     * Handles playFailed. A missing reason reads "-1", which parseResultCode maps to OTHER_ERROR.
     */
    private void handlePlaySessionEvent(Bundle extras) {
        if (!SecureIntentUtil.isValidBundle(extras)) {
            return;
        }
        String errorCode = extras.getCharSequence("reason", "-1").toString();
        VaLog.debug(TAG, "handlePlaySessionEvent, reason: {} mCurrentStatus + {}", errorCode,
                currentStatus);
        MusicResultCode resultCode = parseResultCode(errorCode);
        // During a skip, a mobile-network reminder is swallowed and the skip request stays
        // pending.
        if (currentStatus == CURRENT_STATUS_PLAY_NEXT
                && resultCode == MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET) {
            VaLog.warn(TAG, "errorCode is RESULT_CODE_REMIND_MOBILE_NET");
            return;
        }
        // While a song list plays, skip over a limited number of songs that need VIP or payment
        if (currentStatus == CURRENT_STATUS_PLAY_SONG_LIST
                && (resultCode == MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED
                || resultCode == MusicResultCode.RESULT_CODE_NEED_TO_PAY)) {
            failedCount++;
            // A failure is reported once the count reaches the list size or three. With listSize
            // 5, failures 1 and 2 return here and the third goes on; with listSize 1, the first
            // goes on.
            if (!(failedCount >= listSize || failedCount >= 3)) {
                VaLog.debug(TAG, "failed count: {}, listSize: {}", failedCount, listSize);
                return;
            }
        }

        // Any earlier skipped failure turns the reported code into VIP permission required, even
        // if this failure had another reason, and resets the counter.
        if (failedCount > 0) {
            resultCode = MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED;
            failedCount = 0;
        }

        if (callback != null) {
            this.callback.callback(resultCode, new Bundle());
            callback = null;
        }
        if (resultCode != MusicResultCode.OK) {
            // The raw reason string is passed as both codes of the fault report.
            FaultEventReportAbility.getInstance().reportIntentError(PackageNameConst.musicPackage, errorCode, errorCode);
        }
        // Only storage code -9 with a quickPlayMusic link is retried. For example, a link ending
        // timeOut=5000&needGoPage=1&needReturnCodeIfNotAgree=1 loses the timeout and gains
        // requestPermission=1. The callback was already answered above, so the retry's outcome can
        // only be broadcast. Clearing deeplinkUrl prevents a second retry.
        if (TextUtils.equals(errorCode, STATUS_STORAGE_REQUIRED1) && !TextUtils.isEmpty(deeplinkUrl)) {
            deeplinkUrl = deeplinkUrl.replace("&timeOut=5000", "") + "&requestPermission=1";
            playDeeplink(deeplinkUrl);
            deeplinkUrl = "";
        }
    }

    /**
     * Does nothing when there is no controller or the metadata gives no song. Otherwise it sends
     * song_id, play_state and song_list to a waiting play request or broadcasts them.
     */
    private void handlePlaybackState(PlaybackState playbackState) {
        // A null state is treated as PlaybackState.STATE_NONE.
        int playState = PlaybackState.STATE_NONE;
        if (playbackState != null) {
            playState = playbackState.getState();
        }
        VaLog.debug(TAG, "playState: {}",  playState);

        final int state = playState;
        getMediaController()
                .map(MediaController::getMetadata)
                .map(this::toSongList)
                .filter(list -> !list.isEmpty())
                .ifPresent(list -> {
                    final Bundle extras = new Bundle();
                    String songId = list.get(0).getSongId();
                    extras.putString("song_id", songId);
                    extras.putInt(PLAY_STATE_EXTRA, state);
                    extras.putParcelableArrayList("song_list", list);
                    // Only a playing state completes PLAY or PLAY_SONG_LIST; any other state is
                    // broadcast and the request stays pending.
                    if ((currentStatus == CURRENT_STATUS_PLAY
                            || currentStatus == CURRENT_STATUS_PLAY_SONG_LIST)
                            && state == PlaybackState.STATE_PLAYING) {
                        // With no stored callback, notifyResult broadcasts the extras instead, as
                        // after a storage retry.
                        notifyResult(MusicResultCode.OK, extras);
                        currentStatus = CURRENT_STATUS_IDLE;
                        failedCount = 0;
                    } else {
                        onStateChang(extras);
                    }
                });

    }

    private void handleContentResult(Bundle extras) {
        if (!SecureIntentUtil.isValidBundle(extras)) {
            return;
        }
        // A missing result reads -1, which gives OTHER_ERROR and no collect_state; result 4 gives
        // login required.
        String songId = extras.getString(EVENT_CONTENT_ID, "");
        int resultInt = extras.getInt(EVENT_RESULT_CODE, -1);
        VaLog.debug(TAG, "contentid: {},result: {}", songId, resultInt);
        final boolean collectState = resultInt == CONTENT_LIKED;
        final MusicResultCode resultCode = resultCodeFromInt(resultInt);
        getMediaController().ifPresent(mediaController -> {
            ArrayList<SongItem> songItemList = toSongList(mediaController.getMetadata());
            Bundle eventBundle = new Bundle();
            eventBundle.putString("song_id", songId);
            // Song list and play state are added only when the event names the current song or no
            // song; song_id is then overwritten with the current song's id.
            if (!songItemList.isEmpty() && (TextUtils.equals(songItemList.get(0).getSongId(), songId)
                    || TextUtils.isEmpty(songId))) {
                eventBundle.putParcelableArrayList(MINE_EXTRA_SONG_LIST, songItemList);
                PlaybackState playbackState = mediaController.getPlaybackState();
                int playState = playbackState != null ? playbackState.getState()
                        : PlaybackState.STATE_NONE;
                eventBundle.putInt(PLAY_STATE_EXTRA, playState);
                eventBundle.putString("song_id", songItemList.get(0).getSongId());
            }
            if (resultInt == CONTENT_LIKED || resultInt == CONTENT_UNLIKED) {
                eventBundle.putBoolean(COLLECT_STATE_EXTRA, collectState);
            }
            // Only add and remove favourite set QUERY; in any other state the result is broadcast,
            // as it is after a track change.
            if (currentStatus == CURRENT_STATUS_QUERY) {
                notifyResult(resultCode, eventBundle);
                currentStatus = CURRENT_STATUS_IDLE;
            } else {
                onStateChang(eventBundle);
            }
        });
    }

    /**
     * Delivers to the pending callback once and then clears it. With no callback, only OK results
     * are broadcast and errors are dropped.
     */
    private void notifyResult(MusicResultCode resultCode, Bundle eventBundle) {
        if (callback != null) {
            this.callback.callback(resultCode, eventBundle);
            callback = null;
        } else if (resultCode == MusicResultCode.OK) {
            onStateChang(eventBundle);
        } else {
            VaLog.debug(TAG, "do not notify result.");
        }
    }

    private MusicResultCode resultCodeFromInt(int inputInt) {
        if (inputInt == CONTENT_LIKED || inputInt == CONTENT_UNLIKED) {
            return MusicResultCode.OK;
        }
        if (inputInt == 4) {
            return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
        }
        return MusicResultCode.RESULT_CODE_OTHER_ERROR;
    }

    /**
     * Links containing showPlayer=0 call delay() first and get needReturnCodeIfNotAgree=1, and all
     * others get 2. The flag is joined with &, so the link must already have a query string.
     */
    private String appendNoAgreementFlag(String deeplink) {
        if (deeplink.contains("showPlayer=0")) {
            delay();
            return  deeplink + "&needReturnCodeIfNotAgree=1";

        } else {
            return  deeplink + "&needReturnCodeIfNotAgree=2";
        }
    }

    /**
     * Any unknown string, including the default "-1", maps to OTHER_ERROR.
     */
    private MusicResultCode parseResultCode(String status) {
        switch (status) {
            case STATUS_NETWORK_REQUIRED:
                return MusicResultCode.RESULT_CODE_NETWORK_REQUIRED;
            case STATUS_REMIND_MOBILE_NET:
                return MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET;
            case STATUS_VIP_PERMISSION_REQUIRED:
                return MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED;
            case STATUS_USER_LOGIN_REQUIRED:
                return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
            case STATUS_NEED_TO_PAY:
                return MusicResultCode.RESULT_CODE_NEED_TO_PAY;
            case STATUS_USER_AGREEMENT_REQUIRED:
                return MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED;
                case STATUS_NO_CONTENT_FOUND:
                    return MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
            case STATUS_STORAGE_REQUIRED1:
            case STATUS_STORAGE_REQUIRED2:
                return MusicResultCode.RESULT_CODE_STORAGE_REQUIRED;
            default:
                return MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }
    }

    /**
     * Maps each play mode to the integer sent under repeat_mode_key; -1 marks an unmapped mode,
     * which setPlayMode rejects.
     */
    private int toRepeatMode(PlayMode playMode) {
        int repeatMode;
        switch (playMode) {
            case PLAY_MODE_REPEAT_LIST:
                repeatMode = 2;
                break;
            case PLAY_MODE_IN_ORDER:
                repeatMode = 0;
                break;
            case PLAY_MODE_RANDOM:
                repeatMode = 1;
                break;
            case PLAY_MODE_REPEAT_CURRENT_SONG:
                repeatMode = 3;
                break;
            default:
                repeatMode = -1;
                break;
        }

        return repeatMode;
    }

    /**
     * Answers the given callback at once unless it is the one just stored as pending; command
     * methods rely on this to tell that no transport controls took the request. A null callback is
     * ignored.
     */
    private void notifyIfNotCurrent(Callback callback, MusicResultCode resultCode) {
        if (this.callback == callback || callback == null) {
            return;
        }

        callback.callback(resultCode, new Bundle());
    }

    /**
     * Each custom action sent this way carries the disable-toast flag set to true.
     */
    private void sendCustomAction(MediaController.TransportControls controls, String customAction) {
        Bundle eventBundle = new Bundle();
        eventBundle.putBoolean(CUSTOM_ACTION_PARAM_DISABLE_TOAST, true);
        controls.sendCustomAction(customAction, eventBundle);
        VaLog.debug(TAG, "sendCustomAction: {}", customAction);
    }

    private void notifyError(Callback callback) {
        notifyIfNotCurrent(callback, MusicResultCode.RESULT_CODE_OTHER_ERROR);
    }

    /**
     * Returns an empty list when MusicUtil finds no info in the metadata, and a single item
     * otherwise; the icon URL and icon are copied only when present.
     */
    private ArrayList<SongItem> toSongList(MediaMetadata metadata) {
        MusicInfo musicInfo = MusicUtil.getMusicInfo(metadata);
        ArrayList<SongItem> songItemList = new ArrayList<>(10);
        if (musicInfo != null) {
            SongItem songItem = new SongItem();
            if (!TextUtils.isEmpty(musicInfo.getIconUrl())) {
                songItem.setPosterUrl(musicInfo.getIconUrl());
            }
            if (musicInfo.getIcon() != null) {
                songItem.setSongImage(musicInfo.getIcon());
            }

            songItem.setSinger(musicInfo.getSinger());
            songItem.setSongName(musicInfo.getMusicName());
            songItem.setSongId(musicInfo.getContentId());
            if (CONTENT_TYPE_AUDIO.equals(musicInfo.getContentType())) {
                songItem.setContentType("audio");
            } else {
                songItem.setContentType("music");
            }

            songItemList.add(songItem);
        }
        VaLog.debug(TAG, "list size: {}", songItemList.size());
        return songItemList;
    }

    /**
     * Returns an empty Bundle when there is no controller or no metadata; otherwise the Bundle has
     * song_list with zero or one item.
     */
    private Bundle getSongListBundle() {
        return getMediaController()
                .map(MediaController::getMetadata)
                .map(this::toSongList)
                .map(songItems -> {
                    final Bundle extras = new Bundle();
                    extras.putParcelableArrayList(MINE_EXTRA_SONG_LIST, songItems);
                    return extras;
                })
                .orElse(new Bundle());
    }

    private void startTransparentActivity(String deeplink) {
        VaLog.debug(TAG, "startTransparentActivity");
        try {
            Intent intent = new Intent(mContext, HuaweiMusicTransparentActivity.class);
            if (!TextUtils.isEmpty(deeplink)) {
                intent.putExtra("deeplink", deeplink);
            }
            // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK clears
            // any task the activity already has.
            intent.addCategory(Intent.CATEGORY_DEFAULT)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            mContext.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            VaLog.error(TAG, "cannot found activity to handle url");
            // If the activity cannot be started, the pending request fails with OTHER_ERROR.
            if(callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                callback = null;
            }
        }
    }

    private void playDeeplink(String deeplink) {
        final String topActivityPackageName = DmVaUtils.getTopActivityPackageName();
        // The transparent activity carries the link only when the settings app is on top, a voice
        // session is active and the keyguard is not locked; otherwise startDeeplink opens it for
        // the music package.
        if (PackageNameConst.PACKAGE_NAME_SETTINGS.equals(topActivityPackageName)
                && VoiceSession.isSessionActive() && !KeyguardUtil.isLocked()) {
            startTransparentActivity(deeplink);
        } else {
            startDeeplink(deeplink, PackageNameConst.musicPackage, false);
        }
    }
}
