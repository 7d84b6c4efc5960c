/*
 * Turns media intents from the voice assistant into commands for a music player service, then
 * reports the outcome as speech, UI text and a song card. Each @Action method fills musicCardData
 * with a command string built from its payload and then calls doServiceManager, which replaces the
 * service manager, arms a timeout and calls init. Every reply from the service goes through
 * callback, which posts it to MusicHandler, so replies, timeouts, state changes and wait prompts
 * run one after another on one looper. The first OK reply, in STATE_INITIAL, runs the command
 * through the SwitchCommand table. The second OK reply, in STATE_WAIT_CALLBACK, voices the result
 * and ends the session, and later OK replies only refresh the card.
 */
package com.huawei.vassistant.phoneaction.actions;

import static com.huawei.vassistant.phoneaction.music.MusicResultCode.OK;
import static com.huawei.vassistant.phoneaction.music.MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
import static com.huawei.vassistant.phoneaction.music.MusicResultCode.RESULT_CODE_OUT_OF_LIST;
import static com.huawei.vassistant.phoneaction.music.MusicResultCode.RESULT_CODE_TIME_OUT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.music.MediaPlayerCapabilityUtil;
import com.huawei.vassistant.phoneaction.music.MusicCard;
import com.huawei.vassistant.phoneaction.music.MusicCardData;
import com.huawei.vassistant.phoneaction.music.MusicIntentionReportUtils;
import com.huawei.vassistant.phoneaction.music.MusicResultCode;
import com.huawei.vassistant.phoneaction.music.MusicServiceManager;
import com.huawei.vassistant.phoneaction.music.MusicServiceManagerFactory;
import com.huawei.vassistant.phoneaction.music.bean.SongItem;
import com.huawei.vassistant.phoneaction.payload.CardDisablePayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicCardPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicSearchPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.PlayerInfoResultPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.QueryPlayerPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.VoicePayload;
import com.huawei.vassistant.phoneaction.util.FastAppUtil;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.BaseDefaultAppUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PowerKitManager;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.VoiceMediaSessionManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 音乐动作组
 *
 */
public class MusicActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "MusicActionGroup";

    public static final String MUSIC_PACKAGE_NAME_COMMON = "common";

    /**
     * Timeout in ms for the play-control commands listed in isPlayControlCommand; every other
     * command gets CALLBACK_TIME_OUT and also spoken wait prompts.
     */
    public static final int PLAY_CONTROL_TIME_OUT = 5 * 1000;

    /**
     * Delay in ms before the first wait prompt and between later ones; handleMusicUserWaitTts also
     * divides the elapsed time by it to pick which prompt to use.
     */
    public static final int USER_WAIT_TTS_TIME_OUT = 4 * 1000;

    /**
     * Timeout in ms for service init and for commands that are not play controls; when it fires,
     * MusicHandler reports RESULT_CODE_TIME_OUT through handleCallbackFailed.
     */
    public static final int CALLBACK_TIME_OUT = 15 * 1000;

    /**
     * Intent names matched by isVoiceIntent; for these the song card is not shown, and search
     * commands may open the float view.
     */
    public static final String INTENT_NAME_LISTEN_VOICE = "LISTEN_VOICE";

    public static final String INTENT_NAME_SEARCH_VOICE = "SEARCH_VOICE";

    public static final String INTENT_NAME_UPDATE_VOICE = "UPDATE_VOICE_PARAM";

    public static final String INTENT_NAME_HISTORY_VOICE = "LISTEN_HISTORY_VOICE";

    /**
     * processCommandSelectMusic checks this bound to choose RESULT_CODE_OUT_OF_LIST.
     */
    public static final int MUSIC_PLAY_LIST_MAX_SIZE = 15;

    public static final String CONTENT_TYPE_MUSIC = "music";

    public static final String CONTENT_TYPE_AUDIO = "audio";

    // 命令参数
    public static final String API_COMMAND_RESUME = "resume"; // 继续播放

    public static final String API_COMMAND_PAUSE = "pause"; // 暂停播放

    public static final String API_COMMAND_REPLAY = "replay"; // 重新播放

    public static final String API_COMMAND_CLOSE = "close"; // 关闭音乐

    public static final String API_COMMAND_COLLECT = "collect"; // 音乐收藏

    public static final String API_COMMAND_DISCOLLECT = "discollect"; // 音乐不收藏

    public static final String API_COMMAND_MUSIC_SEARCH = "music.search"; // 播放音乐

    public static final String API_COMMAND_VOICE_HISTORY_SEARCH = "voice.history.search"; // 语音历史搜索

    public static final String API_COMMAND_MUSIC_SINGLELOOP = "music.singleloop"; // 单曲循环

    public static final String API_COMMAND_MUSIC_LISTLOOP = "music.listloop"; // 列表循环

    public static final String API_COMMAND_MUSIC_SHUFFLE = "music.shuffle"; // 随机播放

    public static final String API_COMMAND_MUSIC_NORMAL = "music.normal"; // 顺序播放

    public static final String API_COMMAND_MUSIC_SEARCH_COLLECTION = "music.searchCollection"; // 播放收藏音乐

    public static final String API_COMMAND_MUSIC_SEARCH_DOWNLOAD = "music.searchDownload"; // 播放下载的音乐

    public static final String API_COMMAND_MUSIC_SEARCH_LOCAL = "music.searchLocal"; // 播放本地音乐

    public static final String API_COMMAND_MUSIC_SEARCH_RECENT = "music.searchRecent"; // 播放最近音乐

    public static final String API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO = "music.playPersonalRadio"; // 播放私人电台

    public static final String API_COMMAND_MUSIC_PLAY_RECOMMEND = "music.playRecommend"; // 播放推荐歌曲

    /**
     * Chosen by audioVideoShowCard for the list template; processCommandSelectMusic then plays the
     * song at the 1-based play index.
     */
    public static final String API_COMMAND_PLAYLIST = "PlayList"; // 播放列表中选中的歌曲

    public static final String API_COMMAND_PREV = "previous"; // 前一首

    public static final String API_COMMAND_NEXT = "next"; // 下一首

    public static final String API_COMMAND_MUSIC_RECOGNIZE = "musicRecognize"; //识曲

    /**
     * Message codes handled by MusicHandler; TIMEOUT and USER_WAIT_TTS are posted with a delay,
     * CALLBACK and STATE_CHANGE are posted at once from service callbacks.
     */
    public static final int MSG_HANDLE_EVENT_TIMEOUT = 1; // 超时

    public static final int MSG_HANDLE_EVENT_CALLBACK = 2; // 响应

    public static final int MSG_HANDLE_EVENT_STATE_CHANGE = 3; // 状态改变

    public static final int MSG_HANDLE_EVENT_USER_WAIT_TTS = 4; // 请稍等tts

    // 状态
    public static final int STATE_INITIAL = 0; // 初始状态

    /**
     * doServiceManager sets INITIAL, sending the command sets WAIT_CALLBACK, and a failure or a
     * player change sets COMPLETE; handleCallbackSuccess picks its branch from this value.
     */
    public static final int STATE_WAIT_CALLBACK = 1; // 等待回调

    public static final int STATE_COMPLETE = 2; // 执行语句完成

    /**
     * After a successful command in this list, "cancelContiuousDialog" is cached as true. Pause,
     * close, collect, play-mode and recognize commands are not listed, so they leave that cache
     * unchanged.
     */
    public static final List<String> NEED_LOAD_COMMAND_LIST = Arrays.asList(
            API_COMMAND_MUSIC_SEARCH,
            API_COMMAND_MUSIC_SEARCH_COLLECTION,
            API_COMMAND_MUSIC_SEARCH_DOWNLOAD,
            API_COMMAND_MUSIC_SEARCH_LOCAL,
            API_COMMAND_VOICE_HISTORY_SEARCH,
            API_COMMAND_NEXT,
            API_COMMAND_PREV,
            API_COMMAND_RESUME,
            API_COMMAND_REPLAY,
            API_COMMAND_MUSIC_SEARCH_RECENT,
            API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO,
            API_COMMAND_MUSIC_PLAY_RECOMMEND,
            API_COMMAND_PLAYLIST
    );

    /**
     * volatile, so every thread that reads the status sees the latest write.
     */
    public volatile int mCurrentStatus = STATE_INITIAL; // 当前状态

    /**
     * Current player connection. Each doServiceManager call replaces it and releaseMusicService
     * sets it to null, so several members check it for null before use.
     */
    public MusicServiceManager musicServeManager;

    public MusicCardData musicCardData = new MusicCardData(); // 卡片信息

    /**
     * Builds card data from payloads and holds the play and collect state of the songs shown on
     * the card.
     */
    public MusicCard musicCard = new MusicCard();

    /**
     * Set when a session starts. processResult reports the current time minus this as the delay,
     * and handleMusicUserWaitTts derives the prompt index from it.
     */
    public long startTime;

    /**
     * Maps each API_COMMAND string to its processCommand method;
     * executeInteractionApiWithMusicService runs the entry for the current command.
     */
    public SwitchCommand commands = new SwitchCommand();

    /**
     * True until initMusicCardEntry has queried the player status once in this session;
     * doServiceManager sets it back to true.
     */
    public boolean isFirstDisplayCard = true;

    /**
     * Becomes true once the command result is voiced, the session fails, or the group is cleared.
     * After that, OK replies go to handleSongStateChange and failures become toasts, unless the
     * session itself failed.
     */
    public boolean isSessionComplete = false;

    /**
     * Set when the session ends by failure. It stops the song list from being shown, and later
     * failures are ignored rather than shown as toasts.
     */
    public boolean isCommandFailed = false;

    /**
     * Posts player state changes to the handler as MSG_HANDLE_EVENT_STATE_CHANGE, so they are
     * handled on the same looper, in order with the callback replies; a null bundle or a missing
     * handler drops the event.
     */
    public MusicServiceManager.MusicListener mStateListener = new MusicServiceManager.MusicListener() {
        @Override
        public void onChange(Bundle extra) {
            if (handler == null || extra == null) {
                return;
            }
            Message msg = handler.obtainMessage(MSG_HANDLE_EVENT_STATE_CHANGE);
            msg.setData(extra);
            handler.sendMessage(msg);
        }
    };

    /**
     * Registers one processCommand method for each command string; a command string not registered
     * here has no processCommand method.
     */
    public MusicActionGroup() {
        VaLog.i(TAG, "init");
        // register api
        commands.register(API_COMMAND_PREV, this::processCommandPlayPrevious);
        commands.register(API_COMMAND_NEXT, this::processCommandPlayNext);
        commands.register(API_COMMAND_PAUSE, this::processCommandPause);
        commands.register(API_COMMAND_CLOSE, this::processCommandClose);
        commands.register(API_COMMAND_RESUME, this::processCommandResume);
        commands.register(API_COMMAND_REPLAY, this::processCommandReplay);
        commands.register(API_COMMAND_COLLECT, this::processCommandCollect);
        commands.register(API_COMMAND_DISCOLLECT, this::processCommandDisCollect);
        commands.register(API_COMMAND_MUSIC_SEARCH, this::processCommandMusicSearch);
        commands.register(API_COMMAND_MUSIC_SINGLELOOP, this::processCommandPlayModeSingleLoop);
        commands.register(API_COMMAND_MUSIC_LISTLOOP, this::processCommandPlayModeListLoop);
        commands.register(API_COMMAND_MUSIC_SHUFFLE, this::processCommandPlayModeShuffle);
        commands.register(API_COMMAND_MUSIC_NORMAL, this::processCommandPlayModeNormal);
        commands.register(API_COMMAND_MUSIC_SEARCH_COLLECTION,
                this::processCommandSearchCollection);
        commands.register(API_COMMAND_MUSIC_SEARCH_DOWNLOAD, this::processCommandSearchDownload);
        commands.register(API_COMMAND_MUSIC_SEARCH_LOCAL, this::processCommandSearchLocal);
        commands.register(API_COMMAND_MUSIC_SEARCH_RECENT, this::processCommandSearchRecent);
        commands.register(API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO,
                this::processCommandPlayPersonalRadio);
        commands.register(API_COMMAND_MUSIC_PLAY_RECOMMEND, this::processCommandPlayRecommend);
        commands.register(API_COMMAND_VOICE_HISTORY_SEARCH, this::processCommandVoiceSearchHistory);
        commands.register(API_COMMAND_MUSIC_RECOGNIZE, this::processCommandMusicRecognize);
        commands.register(API_COMMAND_PLAYLIST, this::processCommandSelectMusic);
    }

    /**
     * Built during construction on the constructing thread's looper, so every reply, timeout and
     * prompt is handled on that thread.
     */
    public Handler handler = new MusicHandler(this, Looper.myLooper());

    /**
     * Opens the profile settings and shows the float view. Setting the status to COMPLETE makes a
     * later failure for the old session return early in handleCallbackFailed.
     */
    private int changePlayer(MusicPayload payload) {
        jumpToSettingDefaultSourceActivity();
        startFloatView();
        mCurrentStatus = STATE_COMPLETE;
        return 0;
    }

    /**
     * Removes pending timeout, wait-prompt and callback messages but leaves queued state-change
     * messages, so card updates still arrive after the session ends.
     */
    private void currentSessionClose() {
        VaLog.d(TAG, "currentSessionClose");
        isSessionComplete = true;
        handler.removeMessages(MSG_HANDLE_EVENT_TIMEOUT);
        handler.removeMessages(MSG_HANDLE_EVENT_USER_WAIT_TTS);
        handler.removeMessages(MSG_HANDLE_EVENT_CALLBACK);
    }

    /**
     * Shows the card only for a non-voice intent with a non-empty song list. The manager's
     * hashCode goes into the card so that handleMusicCardDisable can tell whether a card belongs
     * to the current manager.
     */
    private void displayMusicCard() {
        if (musicCardData.getMusicList().isEmpty() || isVoiceIntent()) {
            VaLog.i(TAG, "music list is empty or voice intent.");
            return;
        }
        // Registers the state listener and, on the first display in a session, queries the player
        // status; that reply comes back through callback.
        initMusicCardEntry();
        String hashCode = "";
        if (musicServeManager != null) {
            hashCode = String.valueOf(musicServeManager.hashCode());
        }
        VaLog.d(TAG, "[displayMusicCard] hashCode = {}", hashCode);
        DisplayCardPayload musicCardPayload =
                musicCard.buildDisplayCard(musicCardData, hashCode).build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, musicCardPayload);
    }

    /**
     * Starts a session: resets the per-session flags, drops the old manager and creates one for
     * the payload's package. It returns 3 if no manager can be created, or if the list template
     * arrives with no songs. Otherwise it arms the 15 s timeout, calls init and returns 1; the
     * init reply then reaches handleCallbackSuccess in STATE_INITIAL.
     */
    private int doServiceManager() {
        isFirstDisplayCard = true;
        isSessionComplete = false;
        isCommandFailed = false;
        // Destroying the old manager first means the field never points at a manager from an
        // earlier session.
        releaseMusicService();
        MusicServiceManagerFactory.create(musicCardData.getPackageName(),
                        AppConfig.getAppContext())
                .ifPresent(musicServiceManager -> musicServeManager = musicServiceManager);
        // releaseMusicService has already set the field to null, so an empty Optional from the
        // factory leaves it null here.
        if (musicServeManager == null) {
            VaLog.e(TAG, "create music service fail, packageName: " + musicCardData.getPackageName());
            return 3;
        }
        if (TextUtils.equals(
                musicCardData.getTemplateType(), "audioVideo-musicList")
                && musicCardData.getMusicList().size() == 0) {
            VaLog.e(TAG, "get play list fail, packageName: " + musicCardData.getPackageName());
            return 3;
        }
        // The timeout is armed before init, so a player that never replies still ends the session
        // through handleCallbackFailed.
        mCurrentStatus = STATE_INITIAL;
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_HANDLE_EVENT_TIMEOUT, CALLBACK_TIME_OUT);
        musicServeManager.setIntentionExecutorCallBack(intentionExecutorCallBack);
        musicServeManager.init(callback);
        return 1;
    }

    /**
     * Moves to STATE_WAIT_CALLBACK so the next OK reply counts as the command's result, then arms
     * the matching timeout and starts the delay report. With no manager the command is not run,
     * and the armed timeout later ends the session as a failure.
     */
    private void executeInteractionApiWithMusicService(String api) {
        mCurrentStatus = STATE_WAIT_CALLBACK;
        setTimeOut(api);
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        if (musicServeManager == null) {
            return;
        }
        commands.execute(api);
    }

    /**
     * Routes a reply from the handler: an OK reply after the session has ended only updates the
     * card, an OK reply during the session moves the state machine on, and any other code goes to
     * the failure path. A reply with a null bundle is dropped.
     */
    private void handleCallbackEvent(MusicResultCode resultCode, Bundle extra) {
        if (extra == null) {
            return;
        }
        VaLog.d(TAG, "resultCode: {}, extra: {}", resultCode, extra);
        if (resultCode == OK) {
            if (isSessionComplete) {
                handleSongStateChange(extra);
            } else {
                handleCallbackSuccess(extra);
            }
        } else {
            handleCallbackFailed(resultCode);
        }
    }

    /**
     * Handles three cases: a failure after a successful session only shows a toast, a repeated
     * failure after COMPLETE is ignored, and the first failure of a running session is voiced as
     * the command result and closes the session.
     */
    private void handleCallbackFailed(MusicResultCode resultCode) {
        // For example, a failed card button press after the song already played shows a toast and
        // leaves the session state unchanged.
        if (isSessionComplete && !isCommandFailed) {
            handleFailedToast(resultCode);
            return;
        }
        // Stops a second failure for the same session, such as a timeout after an error reply,
        // from reporting twice.
        if (mCurrentStatus == STATE_COMPLETE) {
            return;
        }
        mCurrentStatus = STATE_COMPLETE;
        isSessionComplete = true;
        isCommandFailed = true;
        // The executor is told the result is in; the boolean passed is the negation of
        // isNeedUploadResult.
        intentionExecutorCallBack.onExecutorResult(
                IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT,
                !musicCardData.isNeedUploadResult());
        processResult(resultCode);
        // When the result is uploaded, the spoken text comes from elsewhere: an active session
        // drops the stored wait-prompt id, and an inactive one sends an empty utterance.
        if (musicCardData.isNeedUploadResult()) {
            if (VoiceSession.isSessionActive()) {
                sharedDataMap.remove("ignoreTtsId");
            } else {
                sendTextToSpeak("");
            }
        }
        currentSessionClose();
    }

    /**
     * An OK reply in STATE_INITIAL is the init reply and triggers the command; in
     * STATE_WAIT_CALLBACK it is the command result; in COMPLETE it is ignored.
     */
    private void handleCallbackSuccess(Bundle extra) {
        switch (mCurrentStatus) {
            case STATE_INITIAL:
                handleMusicServiceInitCallback();
                break;
            case STATE_WAIT_CALLBACK:
                handleMusicServiceExecDirectiveCallback(extra);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the TTS text keyed by the result code's name; nothing is shown when the app context
     * is missing or that text is empty.
     */
    private void handleFailedToast(MusicResultCode resultCode) {
        if (AppConfig.getAppContext() == null) {
            return;
        }
        String ttsText = musicCardData.getTtsText(resultCode.toString());
        if (TextUtils.isEmpty(ttsText)) {
            VaLog.w(TAG, "text empty, resultCode: " + resultCode);
            return;
        }
        ToastUtil.showOverlayToast(ttsText);
    }

    /**
     * Speaks and displays the recognition result for the musicRecognize command.
     */
    private void handleMusicRecognizeResult(Bundle extra) {
        if (extra == null) {
            return;
        }
        String text;
        // Both song_name and singer_name must be present. album_name is optional and is filled
        // only when the template contains its placeholder, and a missing value becomes an empty
        // string.
        if (extra.containsKey("song_name")
                && extra.containsKey("singer_name")) {
            text = musicCardData.getTtsText("RESULT_CODE_FIND_MEDIAINFO")
                    .replace("#{music.artistName}",
                            extra.getString("singer_name", ""))
                    .replace("#{music.contentName}",
                            extra.getString("song_name", ""));
            if (text.contains("#{music.albumName}")) {
                text = text.replace("#{music.albumName}",
                        extra.getString("album_name", ""));
            }
        } else {
            // With no match, the not-found text is spoken and a new recognition is started in the
            // music app by broadcast.
            text = musicCardData.getTtsText("RESULT_CODE_NOT_FIND_MEDIAINFO");
            startMusicRecognize();
        }
        sendTextToSpeak(text);
        sendRobotContentToUi(text);
    }

    /**
     * Handles the command's own OK reply: voices the result once, marks the session complete and
     * shows the song list unless the session already failed.
     */
    private void handleMusicServiceExecDirectiveCallback(Bundle extra) {
        // Takes the list from the reply only if the card data has none yet; a list supplied by the
        // payload is kept.
        setMusicList(extra);
        if (!isSessionComplete) {
            processResult(OK);
            if (API_COMMAND_MUSIC_RECOGNIZE.equals(musicCardData.getCommand())) {
                handleMusicRecognizeResult(extra);
            } else {
                sendRobotContentToUi(musicCardData.getDisplayText(OK.toString()));
                String ttsText = musicCardData.getTtsText(OK.toString());
                // In an active session an empty OK text speaks nothing and drops the stored
                // wait-prompt id. Otherwise the text is spoken, even an empty one when no session
                // is active.
                if (TextUtils.isEmpty(ttsText) && VoiceSession.isSessionActive()) {
                    sharedDataMap.remove("ignoreTtsId");
                } else {
                    sendTextToSpeak(ttsText);
                }
            }
            // Set only after the result is voiced, so later OK replies from this manager go to
            // handleSongStateChange.
            isSessionComplete = true;
            if (isNeedCancelDialog()) {
                MemoryCache.putCached("cancelContiuousDialog", true);
            }
        }
        // A session that already failed shows no list, even if a late OK reply carries one.
        if (!isCommandFailed) {
            sendMusicListToUi();
        }
    }

    /**
     * The init reply carries no command result. It triggers sending the stored command, or closes
     * the session when no command is stored.
     */
    private void handleMusicServiceInitCallback() {
        if (musicCardData.getCommand() == null) {
            VaLog.w(TAG, "directive invalid.");
            currentSessionClose();
            return;
        }
        executeInteractionApiWithMusicService(musicCardData.getCommand());
    }

    /**
     * Speaks the next "please wait" prompt while a long command is pending, and reschedules itself
     * every USER_WAIT_TTS_TIME_OUT until the prompt array runs out.
     */
    private void handleMusicUserWaitTts() {
        Context context = VassistantConfig.getLocaleContext();
        if (context == null) {
            return;
        }
        // Example: with 4000 ms steps, a call at 4500 ms elapsed gives 500 and index 0, and a call
        // at 8500 ms gives 4500 and index 1, so each call uses the next prompt.
        long waitTime = System.currentTimeMillis() - startTime;
        if (waitTime >= USER_WAIT_TTS_TIME_OUT) {
            waitTime -= USER_WAIT_TTS_TIME_OUT;
        }
        if (waitTime < 0) {
            VaLog.w(TAG, "error waitTime: " + waitTime);
            return;
        }
        // Any elapsed time between 4000 and 7999 ms maps to index 0 because of the subtraction
        // above.
        int index = (int)(waitTime / USER_WAIT_TTS_TIME_OUT);
        VaLog.d(TAG, "waitTime: {}, index: {}", waitTime, index);
        String[] waitTtsArray = context.getResources().getStringArray(R.array.user_wait_tts_array);
        if (index < waitTtsArray.length) {
            String appName = AppUtil.getAppName(musicCardData.getPackageName());
            // The prompt is a format string that takes the player app's name as its argument.
            String ttsText = String.format(Locale.ROOT, waitTtsArray[index], appName);
            sendRobotContentToUi(ttsText);
            // When no voice session is active, the utterance id is stored as "ignoreTtsId" so that
            // the success and failure paths can drop it from sharedDataMap.
            if (!VoiceSession.isSessionActive()) {
                String utteranceId = UUID.randomUUID().toString();
                sharedDataMap.put("ignoreTtsId", utteranceId);
                Intent param = new Intent();
                param.putExtra("utteranceId", utteranceId);
                sendTextToSpeak(ttsText, param);
            }
            index++;
        }
        // Example: with a two-entry array, index 1 becomes 2 after speaking, so no further prompt
        // is scheduled.
        if (index < waitTtsArray.length) {
            handler.sendEmptyMessageDelayed(MSG_HANDLE_EVENT_USER_WAIT_TTS,
                    USER_WAIT_TTS_TIME_OUT);
        }
    }

    /**
     * Handles updates after the command result: play or collect state changes and player
     * disconnects. It applies them to the card and redisplays it.
     */
    private void handleSongStateChange(Bundle extra) {
        if (extra == null) {
            return;
        }
        // A disconnect clears the card's play state before any song data in the same bundle is
        // applied.
        if (extra.containsKey("service_disconnect")) {
            musicCard.resetPlayState();
        }
        List<SongItem> songList = null;
        // Reading the parcelable list can throw ArrayIndexOutOfBoundsException; the exception is
        // caught and the state is handled as if no list came.
        try {
            songList =
                    extra.getParcelableArrayList("song_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            VaLog.e(TAG, "handleSongStateChange ArrayIndexOutOfBoundsException");
        }
        // Only the first song in the list is used to update the card.
        if (songList != null && !songList.isEmpty()) {
            musicCard.updateSongItem(songList.get(0));
        }
        updateSongState(extra);
        displayMusicCard();
    }

    /**
     * True when the current command is in NEED_LOAD_COMMAND_LIST; a null command gives false.
     */
    private boolean isNeedCancelDialog() {
        return NEED_LOAD_COMMAND_LIST.contains(musicCardData.getCommand());
    }

    /**
     * The six transport commands that get the shorter timeout and no wait prompts.
     */
    private boolean isPlayControlCommand(String command) {
        return API_COMMAND_CLOSE.equals(command)
                || API_COMMAND_RESUME.equals(command)
                || API_COMMAND_REPLAY.equals(command)
                || API_COMMAND_PREV.equals(command)
                || API_COMMAND_NEXT.equals(command)
                || API_COMMAND_PAUSE.equals(command);
    }

    /**
     * True for the four voice intent names; voice intents get no song card.
     */
    private boolean isVoiceIntent() {
        String intentName = musicCardData.getIntentName();
        return INTENT_NAME_LISTEN_VOICE.equals(intentName)
                || INTENT_NAME_SEARCH_VOICE.equals(intentName)
                || INTENT_NAME_UPDATE_VOICE.equals(intentName)
                || INTENT_NAME_HISTORY_VOICE.equals(intentName);
    }

    private void jumpToSettingDefaultSourceActivity() {
        VaLog.d(TAG, "jump to setting activity.");
        ProfileUtil.startProfileSettings(AppConfig.getAppContext());
    }

    /**
     * Closes the player app directly. No service manager is created and no timeout is armed, and
     * the result is reported as OK right after the close request. Always returns 1.
     */
    private int processCloseApp(MusicPayload payload) {
        startTime = System.currentTimeMillis();
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_CLOSE, payload);
        String packageName = musicCardData.getPackageName();
        // A package that FastAppUtil recognises is replaced by a fixed host package name, so that
        // the host app is the one closed.
        packageName = FastAppUtil.isFastApp(packageName) ? "com.huawei.fastapp"
                : packageName;
        DmVaUtils.closeAppByPackageName(AppConfig.getAppContext(), packageName);
        processResult(OK);
        sendTextToSpeak("");
        return 1;
    }

    /**
     * Pauses with a null callback, so no reply is awaited, and posts OK itself so the session
     * finishes at once.
     */
    private void processCommandClose() {
        musicServeManager.pauseMusic(null);
        callback.callback(OK, new Bundle());
    }

    private void processCommandCollect() {
        musicServeManager.addToFavourite(callback);
    }

    private void processCommandDisCollect() {
        musicServeManager.removeFromFavourite(callback);
    }

    private void processCommandMusicRecognize() {
        musicServeManager.recognizeMusic(callback);
    }

    /**
     * The "none" argument is passed to playSearchList as given. For voice intents in an active
     * session, the float view is also started.
     */
    private void processCommandMusicSearch() {
        musicServeManager.playSearchList(musicCardData, "none", callback);
        startFloatUiIfNeeded();
    }

    private void processCommandPause() {
        musicServeManager.pauseMusic(callback);
    }

    private void processCommandPlayModeListLoop() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_REPEAT_LIST, callback);
    }

    private void processCommandPlayModeNormal() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_IN_ORDER, callback);
    }

    private void processCommandPlayModeShuffle() {
        musicServeManager.setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_RANDOM, callback);
    }

    private void processCommandPlayModeSingleLoop() {
        musicServeManager
                .setPlayMode(MusicServiceManager.PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG, callback);
    }

    private void processCommandPlayNext() {
        musicServeManager.playNextMusic(callback);
    }

    /**
     * Returns without calling the service when the manager is null, and the armed timeout then
     * ends the session.
     */
    private void processCommandPlayPersonalRadio() {
        if (musicServeManager == null) {
            return;
        }
        musicServeManager.quickPlayMusic("personalRadio", callback);
    }

    private void processCommandPlayPrevious() {
        musicServeManager.playPreviousMusic(callback);
    }

    private void processCommandPlayRecommend() {
        musicServeManager.quickPlayMusic("recommend", callback);
    }

    private void processCommandReplay() {
        musicServeManager.replayMusic(callback);
    }

    private void processCommandResume() {
        musicServeManager.playMusic(callback);
    }

    private void processCommandSearchCollection() {
        musicServeManager.quickPlayMusic("favourite", callback);
    }

    private void processCommandSearchDownload() {
        musicServeManager.quickPlayMusic("download", callback);
    }

    private void processCommandSearchLocal() {
        musicServeManager.quickPlayMusic("local", callback);
    }

    private void processCommandSearchRecent() {
        musicServeManager.quickPlayMusic("recent", callback);
    }

    /**
     * Plays the song chosen by a 1-based index from the card's list. For a bad index it speaks an
     * error text and reports OK, so the session ends at once instead of timing out.
     */
    private void processCommandSelectMusic() {
        int index = NumberUtil.parseInt(musicCardData.getPlayIndex());
        int listSize = musicCardData.getMusicList().size();
        VaLog.d(TAG, "checkIndexValidInDataList, index: {}, song list size: {}", index, listSize);
        // Example with a 3-song list: index 0 or an unparsable index gives NO_CONTENT_FOUND and
        // index 5 gives OUT_OF_LIST. A valid index with a null manager keeps OK, unless the index
        // is above 15, which gives OUT_OF_LIST.
        if (index > listSize || index <= 0 || musicServeManager == null) {
            VaLog.e(TAG, "index or size invalid");
            MusicResultCode code = OK;
            if (index <= 0) {
                code = RESULT_CODE_NO_CONTENT_FOUND;
            } else if (index > listSize || index > MUSIC_PLAY_LIST_MAX_SIZE) {
                code = RESULT_CODE_OUT_OF_LIST;
            }
            String ttsText = musicCardData.getTtsText(code.toString());
            sendTextToSpeak(ttsText);
            sendRobotContentToUi(ttsText);
            callback.callback(OK, new Bundle());
            return;
        }
        // Converts the 1-based index to the list position: index 2 plays the item at position 1.
        SongItem songItem = musicCardData.getMusicList().get(index - 1);
        musicServeManager.playMusic(songItem, callback);
    }

    private void processCommandVoiceSearchHistory() {
        musicServeManager.playSearchList(musicCardData, "history",
                callback);
        startFloatUiIfNeeded();
    }

    /**
     * Records the command's outcome. When upload is requested it stores a Media/CommandResult
     * voice context holding the code name, app name and package, then reports the result and the
     * delay since startTime.
     */
    private void processResult(MusicResultCode resultCode) {
        if (musicCardData.isNeedUploadResult()) {
            JsonObject json = new JsonObject();
            json.addProperty("errorMsg", resultCode.toString());
            json.addProperty("appName",
                    AppUtil.getAppName(musicCardData.getPackageName()));
            json.addProperty("packageName",
                    musicCardData.getPackageName());
            sharedDataMap.put("voiceContext",
                    BaseDialogContextUtil.buildVoiceContextJson("Media",
                            "CommandResult", json));
        }
        // A pause without upload stops here, so it sends no result report and does not end the
        // OPERATION_APP delay report.
        if (API_COMMAND_PAUSE.equals(musicCardData.getCommand())
                && !musicCardData.isNeedUploadResult()) {
            VaLog.i(TAG, "pause command not upload result.");
            return;
        }

        long delay = System.currentTimeMillis() - startTime;
        MusicIntentionReportUtils.reportMusicResult(musicCardData.getPackageName(), resultCode,
                delay);
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
    }

    /**
     * Destroys the manager and sets the field to null; calling this with no manager does nothing.
     */
    private void releaseMusicService() {
        if (musicServeManager != null) {
            musicServeManager.destroy();
            musicServeManager = null;
        }
    }

    /**
     * Shows the card only when the song list is not empty; displayMusicCard checks again and also
     * skips voice intents.
     */
    private void sendMusicListToUi() {
        if (musicCardData.getMusicList().isEmpty()) {
            return;
        }
        displayMusicCard();
    }

    /**
     * Fills the card's list from the reply only when it is still empty, then applies the play and
     * collect state carried in the same bundle.
     */
    private void setMusicList(Bundle extra) {
        if (!musicCardData.getMusicList().isEmpty()) {
            return;
        }
        List<SongItem> songList = null;
        try {
            songList = extra.getParcelableArrayList("song_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            VaLog.e(TAG, "sendMusicListToUi ArrayIndexOutOfBoundsException");
        }
        if (songList == null || songList.isEmpty()) {
            return;
        }
        musicCardData.getMusicList().addAll(songList);
        updateSongState(extra);
    }

    /**
     * Play controls get one 5 s timeout. Other commands get a 15 s timeout and a wait prompt after
     * 4 s; callback removes both when any reply arrives.
     */
    private void setTimeOut(String action) {
        if (isPlayControlCommand(action)) {
            handler.sendEmptyMessageDelayed(MSG_HANDLE_EVENT_TIMEOUT, PLAY_CONTROL_TIME_OUT);
        } else {
            handler.sendEmptyMessageDelayed(MSG_HANDLE_EVENT_TIMEOUT, CALLBACK_TIME_OUT);
            handler.sendEmptyMessageDelayed(MSG_HANDLE_EVENT_USER_WAIT_TTS, USER_WAIT_TTS_TIME_OUT);
        }
    }

    /**
     * The float view opens only for a voice intent while a voice session is active.
     */
    private void startFloatUiIfNeeded() {
        if (isVoiceIntent() && VoiceSession.isSessionActive()) {
            startFloatView();
        }
    }

    /**
     * Asks the music app to start recognition by an ordered broadcast on an explicit package that
     * needs the interaction permission.
     */
    private void startMusicRecognize() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.android.mediacenter.ACTION_HUMSEARCH");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even if it is in the
        // stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(PackageNameConst.musicPackage);
        // Asks for the player to be unfrozen, then blocks the calling thread for 300 ms before the
        // broadcast is sent.
        PowerKitManager.getInstance().applyForHuaweiMusicUnfreeze();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            VaLog.d(TAG,"wait interrupted.");
        }
        // The initial result code passed is 0, so if no receiver sets another code the receiver
        // below sees 0 and speaks the failure text.
        context.sendOrderedBroadcast(intent, "com.android.mediacenter.permission.INTERACTION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int result = getResultCode();
                VaLog.i(TAG, "startMusicRecognize onReceive getResultCode: " + result);
                if (result == 0) {
                    sendTextToSpeak(context.getString(R.string.direcitve_execute_failed));
                }
            }
        }, null, 0, null, null);
    }

    /**
     * Play state and collect state are each applied only when their key is present, matched to the
     * card by song_id.
     */
    private void updateSongState(Bundle extra) {
        if (extra.containsKey("play_state")) {
            musicCard.updatePlayState(extra.getString("song_id"),
                    extra.getInt("play_state"));
        }
        if (extra.containsKey("collect_state")) {
            musicCard.updateCollectState(extra.getString("song_id"),
                    extra.getBoolean("collect_state"));
        }
    }

    /**
     * Releases the manager and marks the session complete, so any reply still queued on the
     * handler is handled as a state change or a toast.
     */
    @Override
    public void clear() {
        super.clear();
        releaseMusicService();
        isSessionComplete = true;
        VaLog.i(TAG, "clear");
    }

    /**
     * Cancels pending timeout, prompt and callback messages but keeps the manager, so the card can
     * still receive state changes.
     */
    @Override
    public void stop() {
        super.stop();
        currentSessionClose();
    }

    @Action(name = "Pause", nameSpace = "Media.Voice")
    public int voicePause(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    /**
     * Stop is sent as the pause command.
     */
    @Action(name = "Stop", nameSpace = "Media.Voice")
    public int voiceStop(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    /**
     * Switch is sent as the next command.
     */
    @Action(name = "Switch", nameSpace = "Media.Voice")
    public int voiceSwitch(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    @Action(name = "Resume", nameSpace = "Media.Voice")
    public int voiceResume(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    /**
     * Replay in this namespace sends API_COMMAND_RESUME.
     */
    @Action(name = "Replay", nameSpace = "Media.Voice")
    public int voiceReplay(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    /**
     * Close skips the service manager and closes the app package directly.
     */
    @Action(name = "Close", nameSpace = "Media.Voice")
    public int voiceClose(MusicPayload payload) {
        return processCloseApp(payload);
    }

    @Action(name = "Previous", nameSpace = "Media.Voice")
    public int voicePrevious(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PREV, payload);
        return doServiceManager();
    }

    @Action(name = "Next", nameSpace = "Media.Voice")
    public int voiceNext(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    /**
     * The intent name is set to INTENT_NAME_HISTORY_VOICE, so isVoiceIntent is true: no card is
     * shown and the float view may open.
     */
    @Action(name = "SearchHistory", nameSpace = "Media.Voice")
    public int voiceSearchHistory(VoicePayload payload) {
        musicCardData = musicCard.buildFromVoicePayload(API_COMMAND_VOICE_HISTORY_SEARCH, payload);
        musicCardData.setIntentName(INTENT_NAME_HISTORY_VOICE);
        return doServiceManager();
    }

    /**
     * Card data from a voice payload is played through the music search command.
     */
    @Action(name = "MediaCardData", nameSpace = "Media.Voice")
    public int playVoiceContent(MusicCardPayload payload) {
        musicCardData = musicCard.buildFromCardPayload(API_COMMAND_MUSIC_SEARCH, payload);
        return doServiceManager();
    }

    @Action(name = "Collect", nameSpace = "Media.AudioVideo")
    public int audioVideoCollect(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_COLLECT, payload);
        return doServiceManager();
    }

    @Action(name = "Discollect", nameSpace = "Media.AudioVideo")
    public int audioVideoDisCollect(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_DISCOLLECT, payload);
        return doServiceManager();
    }

    @Action(name = "Pause", nameSpace = "Media.AudioVideo")
    public int audioVideoPause(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Stop", nameSpace = "Media.AudioVideo")
    public int audioVideoStop(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Resume", nameSpace = "Media.AudioVideo")
    public int audioVideoResume(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    @Action(name = "Replay", nameSpace = "Media.AudioVideo")
    public int audioVideoReplay(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    @Action(name = "Close", nameSpace = "Media.AudioVideo")
    public int audioVideoClose(MusicPayload payload) {
        return processCloseApp(payload);
    }

    @Action(name = "Previous", nameSpace = "Media.AudioVideo")
    public int audioVideoPrevious(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PREV, payload);
        return doServiceManager();
    }

    @Action(name = "Next", nameSpace = "Media.AudioVideo")
    public int audioVideoNext(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    @Action(name = "Switch", nameSpace = "Media.AudioVideo")
    public int audioVideoSwitchnext(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    /**
     * The list template plays a song chosen from the payload's list; any other template is treated
     * as a music search.
     */
    @Action(name = "MediaCardData", nameSpace = "Media.AudioVideo")
    public int audioVideoShowCard(MusicCardPayload payload) {
        if (TextUtils.equals(payload.getTemplateType(),
                "audioVideo-musicList")) {
            musicCardData =
                    musicCard.buildFromMusicCardPayload(API_COMMAND_PLAYLIST, payload);
        } else {
            musicCardData = musicCard
                    .buildFromCardPayload(API_COMMAND_MUSIC_SEARCH, payload);
        }
        return doServiceManager();
    }

    @Action(name = "Close", nameSpace = "Media.Music")
    public int musicClose(MusicPayload payload) {
        return processCloseApp(payload);
    }

    @Action(name = "Collect", nameSpace = "Media.Music")
    public int musicCollect(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_COLLECT, payload);
        return doServiceManager();
    }

    @Action(name = "Discollect", nameSpace = "Media.Music")
    public int musicDisCollect(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_DISCOLLECT, payload);
        return doServiceManager();
    }

    @Action(name = "Next", nameSpace = "Media.Music")
    public int musicNext(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    @Action(name = "Pause", nameSpace = "Media.Music")
    public int musicPause(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "PlayPersonalRadio", nameSpace = "Media.Music")
    public int musicPlayPersonalRadio(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_PLAY_PERSONAL_RADIO, payload);
        return doServiceManager();
    }

    @Action(name = "PlayRecommend", nameSpace = "Media.Music")
    public int musicPlayRecommend(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_PLAY_RECOMMEND, payload);
        return doServiceManager();
    }

    @Action(name = "Play", nameSpace = "Media.Music")
    public int musicPlayShowCard(MusicSearchPayload payload) {
        musicCardData = musicCard.buildFromSearchPayload(API_COMMAND_MUSIC_SEARCH, payload);
        return doServiceManager();
    }

    @Action(name = "Previous", nameSpace = "Media.Music")
    public int musicPrevious(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PREV, payload);
        return doServiceManager();
    }

    /**
     * Reports the payload's package for event 65997, then switches the package to "common" before
     * the manager is created, so the factory is asked for the common manager.
     */
    @Action(name = "Replay", nameSpace = "Media.Music")
    public int musicReplay(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_REPLAY, payload);
        ReportUtils.reportEvent(65997, "pkg", musicCardData.getPackageName());
        musicCardData.setPackageName(MUSIC_PACKAGE_NAME_COMMON);
        return doServiceManager();
    }

    /**
     * Resumes playback and reports for event 65997 which kind of media session the target package
     * has before resuming.
     */
    @Action(name = "Resume", nameSpace = "Media.Music")
    public int musicResume(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_RESUME, payload);
        // 上报目标应用的媒体会话状态
        int sessionState;
        // The state is 3 when the active media session belongs to the target package, 2 when the
        // target has some media session, and 1 otherwise.
        if (VoiceMediaSessionManager.getInstance().getActiveSession(AppConfig.getAppContext()).isPresent()
                && TextUtils.equals(VoiceMediaSessionManager.getInstance()
                .getActivePackageName(AppConfig.getAppContext()), musicCardData.getPackageName())) {
            sessionState = 3;
        } else if (VoiceMediaSessionManager.getInstance()
                .hasMediaSession(AppConfig.getAppContext(), musicCardData.getPackageName())) {
            sessionState = 2;
        } else {
            sessionState = 1;
        }
        ReportUtils.reportEvent(65997, "state", String.valueOf(sessionState));
        ReportUtils.reportEvent(65997, "pkg", musicCardData.getPackageName());
        // Only an empty package falls back to "common"; a named package is kept.
        if (TextUtils.isEmpty(musicCardData.getPackageName())) {
            musicCardData.setPackageName(MUSIC_PACKAGE_NAME_COMMON);
        }
        return doServiceManager();
    }

    @Action(name = "Search", nameSpace = "Media.Music")
    public int musicSearch(MusicSearchPayload payload) {
        musicCardData = musicCard.buildFromSearchPayload(API_COMMAND_MUSIC_SEARCH, payload);
        return doServiceManager();
    }

    @Action(name = "SearchCollection", nameSpace = "Media.Music")
    public int musicSearchCollection(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_SEARCH_COLLECTION, payload);
        return doServiceManager();
    }

    @Action(name = "SearchDownload", nameSpace = "Media.Music")
    public int musicSearchDownload(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_SEARCH_DOWNLOAD, payload);
        return doServiceManager();
    }

    @Action(name = "SearchLocal", nameSpace = "Media.Music")
    public int musicSearchLocal(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_SEARCH_LOCAL, payload);
        return doServiceManager();
    }

    @Action(name = "SearchHistory", nameSpace = "Media.Music")
    public int musicSearchRecent(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_SEARCH_RECENT, payload);
        return doServiceManager();
    }

    @Action(name = "Stop", nameSpace = "Media.Music")
    public int musicStop(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Switch", nameSpace = "Media.Music")
    public int musicSwitch(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    @Action(name = "ListLoop", nameSpace = "Media.Music")
    public int listLoop(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_LISTLOOP, payload);
        return doServiceManager();
    }

    @Action(name = "Normal", nameSpace = "Media.Music")
    public int normalPlay(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_NORMAL, payload);
        return doServiceManager();
    }

    @Action(name = "Shuffle", nameSpace = "Media.Music")
    public int shufflePlay(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_SHUFFLE, payload);
        return doServiceManager();
    }

    @Action(name = "SingleLoop", nameSpace = "Media.Music")
    public int singleLoop(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_SINGLELOOP, payload);
        return doServiceManager();
    }

    /**
     * Recognition always runs through the "common" manager; the reported package is
     * PackageNameConst.musicPackage.
     */
    @Action(name = "QueryMediaInfo", nameSpace = "Media.Music")
    public int queryMediaInfo(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_MUSIC_RECOGNIZE, payload);
        ReportUtils.reportEvent(65997, "pkg", PackageNameConst.musicPackage);
        musicCardData.setPackageName(MUSIC_PACKAGE_NAME_COMMON);
        return doServiceManager();
    }

    @Action(name = "Close", nameSpace = "Media.News")
    public int newsClose(MusicPayload payload) {
        return processCloseApp(payload);
    }

    @Action(name = "Next", nameSpace = "Media.News")
    public int newsNext(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    @Action(name = "Pause", nameSpace = "Media.News")
    public int newsPause(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Previous", nameSpace = "Media.News")
    public int newsPrevious(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PREV, payload);
        return doServiceManager();
    }

    @Action(name = "Resume", nameSpace = "Media.News")
    public int newsResume(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_RESUME, payload);
        return doServiceManager();
    }

    @Action(name = "Stop", nameSpace = "Media.News")
    public int newsStop(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_PAUSE, payload);
        return doServiceManager();
    }

    @Action(name = "Switch", nameSpace = "Media.News")
    public int newsSwitchnext(MusicPayload payload) {
        musicCardData = musicCard.buildFromMusicPayload(API_COMMAND_NEXT, payload);
        return doServiceManager();
    }

    /**
     * Only the ChangePlayer action is handled, returning 0; any other action returns 3 without
     * doing anything.
     */
    @Action(name = "Instruction", nameSpace = "Media")
    public int mediaInstruction(MusicPayload payload) {
        if ("ChangePlayer".equals(payload.getAction())) {
            return changePlayer(payload);
        }
        return 3;
    }

    /**
     * Publishes the installed candidate players for the media type, with the capabilities and
     * version of each, and the current default, as a Media/PlayerInfoResult voice context. Any
     * media type other than "Music" uses the audio source key. Always returns 0.
     */
    @Action(name = "QueryPlayerInfo", nameSpace = "Media")
    public int queryPlayerInfo(QueryPlayerPayload payload) {
        String sourceKey;
        if ("Music".equals(payload.getMediaType())) {
            sourceKey = "key_profile_default_music_source";
        } else {
            sourceKey = "key_profile_default_audio_source";
        }
        List<String> packageList = BaseDefaultAppUtils.getInstalledCandidates(sourceKey);
        PlayerInfoResultPayload resultPayload = new PlayerInfoResultPayload();
        resultPayload.setMediaType(payload.getMediaType());
        for (String packageName : packageList) {
            List<String> capabilities = MediaPlayerCapabilityUtil.getCapabilities(packageName);
            // A package with no known capabilities is left out of the list.
            if (capabilities.isEmpty()) {
                continue;
            }
            PlayerInfoResultPayload.PlayerCapability capability = new PlayerInfoResultPayload.PlayerCapability();
            capability.setAppName(AppUtil.getAppName(packageName));
            capability.setVersion(PackageUtil.getAppVersionName(AppConfig.getAppContext(), packageName));
            capability.setPackageName(packageName);
            capability.setCapabilities(capabilities);
            resultPayload.getPlayerCapabilityList().add(capability);
        }
        resultPayload.setPlayerDecision(BaseDefaultAppUtils.getDefaultApp(sourceKey));
        AppManager.SDK.updateVoiceContext(BaseDialogContextUtil.buildVoiceContextJson("Media", "PlayerInfoResult",
                GsonUtils.toJsonElement(resultPayload).getAsJsonObject()));
        return 0;
    }

    /**
     * Handles taps on the song card using the current manager. The index is 1-based in the payload
     * and becomes 0-based here; an empty or unparsable index falls back to 0. For example, "3"
     * becomes 2.
     */
    @Action(name = "MusicCard_musicdisplay", nameSpace = "UiOperator")
    public int handleMusicCardEvent(MusicCardPayload musicCardPayload) {
        VaLog.i(TAG, "handleMusicCardEvent: " + musicCardPayload.getClickResult());
        String clickResult = musicCardPayload.getClickResult();
        int index = 0;
        if (!TextUtils.isEmpty(musicCardPayload.getIndex())) {
            try {
                index = Integer.parseInt(musicCardPayload.getIndex()) - 1;
            } catch (NumberFormatException e) {
                VaLog.e(TAG, "error index: " + musicCardPayload.getIndex());
            }
        }
        VaLog.d(TAG, "index: {}", index);
        switch (clickResult) {
            case "item":
                musicCard.handleItemClick(musicServeManager, index, callback);
                break;
            case "img2":
                musicCard.handleCollectControl(musicServeManager, index, callback);
                break;
            case "img3":
                musicCard.handlePlayControl(musicServeManager, index, callback);
                break;
            case "img4":
                musicCard.playPrevious(musicServeManager, callback);
                break;
            case "img5":
                musicCard.playNext(musicServeManager, callback);
                break;
            default:
                VaLog.i(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    /**
     * Releases the manager when the card is destroyed; later card taps then receive a null
     * manager.
     */
    @Action(name = "MusicCard_musicdisplay_DESTROY", nameSpace = "UiOperator")
    public int handleMusicCardDestroy(Payload payload) {
        VaLog.i(TAG, "handleMusicCardDestroy");
        releaseMusicService();
        return 0;
    }

    /**
     * Releases the manager only after the session has ended and only if the hashCode matches, so
     * disabling an older card does not release the manager behind a newer one.
     */
    @Action(name = "MusicCard_musicdisplay_DISABLE", nameSpace = "UiOperator")
    public int handleMusicCardDisable(CardDisablePayload cardDisablePayload) {
        String hashCode = "";
        if (cardDisablePayload != null) {
            hashCode = cardDisablePayload.getHashCode();
        }
        VaLog.d(TAG, "[handleMusicCardDisable]isSessionComplete = {} , hashCode = {}",
                isSessionComplete, hashCode);
        if (isSessionComplete && musicServeManager != null
                && TextUtils.equals(hashCode, String.valueOf(musicServeManager.hashCode()))) {
            releaseMusicService();
        }
        return 0;
    }

    /**
     * Queries the player status again when the card resumes; the reply arrives as an OK callback
     * after the session and refreshes the card.
     */
    @Action(name = "MusicCard_musicdisplay_RESUME", nameSpace = "UiOperator")
    public int handleMusicCardRefresh(Payload payload) {
        VaLog.i(TAG, "handleMusicCardRefresh");
        if (musicCardData != null && musicServeManager != null) {
            musicServeManager.queryMusicStatus(new Bundle(), callback);
        }
        return 0;
    }

    /**
     * Registers the state listener on every call, but queries the player status only once per
     * session.
     */
    public void initMusicCardEntry() {
        VaLog.i(TAG, "initMusicCardEntry");
        if (musicServeManager == null) {
            VaLog.e(TAG, "initMusicCardEntry data iInvalid.");
            return;
        }
        musicServeManager.registerMusicListener(mStateListener);
        if (isFirstDisplayCard) {
            musicServeManager.queryMusicStatus(new Bundle(), callback);
            isFirstDisplayCard = false;
        }
    }

    /**
     * 带有播放器信息的响应回调
     */
    public MusicServiceManager.Callback callback = (resultCode, extra) -> {
        // Removes the pending timeout, wait prompt and any older reply that was not yet handled
        // before posting this one. As a result the newest reply wins, and a timeout cannot fire
        // after a reply has arrived.
        VaLog.i(TAG, "resultCode:" + resultCode);
        handler.removeMessages(MSG_HANDLE_EVENT_TIMEOUT);
        handler.removeMessages(MSG_HANDLE_EVENT_USER_WAIT_TTS);
        handler.removeMessages(MSG_HANDLE_EVENT_CALLBACK);
        Message msg = handler.obtainMessage(MSG_HANDLE_EVENT_CALLBACK, resultCode);
        msg.setData(extra);
        handler.sendMessage(msg);
    };

    /**
     * Runs the group's reply, timeout, state-change and prompt handling on the looper it was
     * given. It holds the group only weakly and drops messages once the group has been collected.
     */
    private static class MusicHandler extends Handler {
        public WeakReference<MusicActionGroup> groupRef;

        private MusicHandler(MusicActionGroup musicActionGroup, Looper myLooper) {
            super(myLooper);
            groupRef = new WeakReference<>(musicActionGroup);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicActionGroup actionGroup = groupRef.get();
            if (msg == null || actionGroup == null) {
                return;
            }
            VaLog.i(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_HANDLE_EVENT_TIMEOUT:
                    // Clears every pending message, including queued replies and state changes,
                    // before the timeout is reported as a failure.
                    this.removeCallbacksAndMessages(null);
                    actionGroup.handleCallbackFailed(RESULT_CODE_TIME_OUT);
                    break;
                case MSG_HANDLE_EVENT_CALLBACK:
                    // msg.obj carries the MusicResultCode; a message without one is dropped.
                    ClassUtil.castNonNullOptional(msg.obj, MusicResultCode.class).ifPresent(
                            code -> actionGroup.handleCallbackEvent(code, msg.getData()));
                    break;
                case MSG_HANDLE_EVENT_STATE_CHANGE:
                    actionGroup.handleSongStateChange(msg.getData());
                    break;
                case MSG_HANDLE_EVENT_USER_WAIT_TTS:
                    actionGroup.handleMusicUserWaitTts();
                    break;
                default:
                    break;
            }
        }
    }
}
