/*
 * Adapts the reader-service calls to a player state machine. Each command becomes an
 * android.os.Message whose what code goes to the current PlayerStateMachine. Playback events come
 * back from the AudioTrackPlayer through an inner listener, which updates the speaking flag and
 * forwards them to the caller's listener. Until init runs, the state machine is a logging-only
 * subclass, so earlier commands are dropped. The data source id set by setDataSource, and cleared
 * by reset or release, decides which events reach the caller; setDataSource must therefore follow
 * init and come before the events the caller expects.
 */
package com.huawei.vassistant.service.impl.reader.player;

import android.media.MediaFormat;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.reader.ReaderPlayerListener;
import com.huawei.vassistant.service.api.reader.ReaderService;
import com.huawei.vassistant.service.impl.reader.player.listener.BaseReaderPlayerListener;
import com.huawei.vassistant.service.impl.reader.player.pseudo.PseudoReaderPlayerListener;
import com.huawei.vassistant.service.impl.reader.player.state.StateInterface;
import com.huawei.vassistant.service.impl.reader.player.state.business.PlayerStateMachine;

import java.util.Optional;
import java.util.UUID;

/**
 * Reader player service.
 * Forwards player commands to the player state machine and player events to the listener.
 *
 */
@Router(target = ReaderService.class)
public class ReaderPlayer implements ReaderService {
    private static final String TAG = "RP_" + ReaderPlayer.class.getSimpleName();

    /**
     * Non-empty only between setDataSource and the next reset or release. Apart from onDuration
     * and the state-machine message sent on error, every inner-listener callback forwards to the
     * caller only while this is non-empty.
     */
    private String dataSourceId;

    /**
     * Read by isSpeaking. Player events set and clear it, and reset and release clear it directly
     * without going through the state machine.
     */
    private boolean speaking;

    /**
     * Starts as a logging-only machine so that calls made before init hit no null field; init
     * replaces it.
     */
    private PlayerStateMachine stateMachine = new PseudoStateMachine("PseudoStateMachine");

    private AudioTrackPlayer audioTrackPlayer;

    @Override
    public int duration(int internalQueueId) {
        VaLog.info(TAG, "duration, index:" + internalQueueId);
        // This method always returns 0. A duration reaches the caller only when the inner
        // listener's onDuration forwards it.
        stateMachine.sendMessage(createMessageWithObject(13, internalQueueId));

        return 0;
    }

    @Override
    public String getState() {
        stateMachine.sendMessage(createMessage(-1000));
        // Returns the name of the current state, or an empty string when the machine reports none.
        return stateMachine
            .getCurrentState()
            .map(StateInterface::getName)
            .orElse("");
    }

    @Override
    public void init(MediaFormat format, ReaderPlayerListener listener) {
        VaLog.info(TAG, "init");
        // The wrapper listener must exist before the player, and the player before the state
        // machine that drives it.
        audioTrackPlayer = new AudioTrackPlayer(new ReaderPlayerListenerInner(listener), format);
        stateMachine = new PlayerStateMachine().build(audioTrackPlayer);
        stateMachine.sendMessage(createMessage(1));
    }

    @Override
    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    public void pause() {
        VaLog.info(TAG, "pause");
        stateMachine.sendMessage(createMessage(6));
    }

    @Override
    public void release() {
        VaLog.info(TAG, "release");
        speaking = false;
        dataSourceId = "";
        stateMachine.sendMessage(createMessage(9));
    }

    @Override
    public void reset() {
        VaLog.info(TAG, "reset");
        speaking = false;
        dataSourceId = "";
        stateMachine.sendMessage(createMessage(2));
    }

    @Override
    public void resume() {
        VaLog.info(TAG, "resume");
        stateMachine.sendMessage(createMessage(7));
    }

    @Override
    public void seekTo(int internalQueueId) {
        VaLog.info(TAG, "seekTo:" + internalQueueId);
        stateMachine.sendMessage(createMessageWithObject(8, internalQueueId));
    }

    @Override
    public void setDataSource(String[] urls) {
        VaLog.info(TAG, "setDataSource");
        // A fresh random id each call opens the event gate in the inner listener. Its value is
        // only ever tested for being empty.
        dataSourceId = UUID.randomUUID().toString();
        stateMachine.sendMessage(createMessageWithObject(3, urls));
    }

    @Override
    public void setSpeed(float speed) {
        VaLog.info(TAG, "setSpeed:" + speed);
        // The float is boxed into Message.obj as a Float, just as seekTo and duration box their
        // int argument into an Integer.
        stateMachine.sendMessage(createMessageWithObject(10, speed));
    }

    @Override
    public void start() {
        VaLog.info(TAG, "start");
        stateMachine.sendMessage(createMessage(4));
    }

    @Override
    public void stop() {
        VaLog.info(TAG, "stop");
        stateMachine.sendMessage(createMessage(5));
    }

    @Override
    public void updateAudio() {
        // Before init the player is null. Unlike the other commands, this one calls the player
        // directly instead of going through the state machine.
        if (audioTrackPlayer == null) {
            VaLog.error(TAG, "updateAudio before init");
            return;
        }
        audioTrackPlayer.clear();
    }

    private Message createMessage(int evtId) {
        final Message msg = Message.obtain();
        msg.what = evtId;
        return msg;
    }

    /**
     * Example: seekTo(3) produces a pooled Message with what 8 and obj Integer 3.
     */
    private Message createMessageWithObject(int evtId, Object obj) {
        final Message msg = Message.obtain();
        msg.what = evtId;
        msg.obj = obj;
        return msg;
    }

    /**
     * Wraps the caller's listener. Each callback updates speaking and forwards only while a data
     * source id is set, so events arriving after reset or release stay internal.
     */
    private class ReaderPlayerListenerInner extends BaseReaderPlayerListener {

        private ReaderPlayerListener listener;

        public ReaderPlayerListenerInner(ReaderPlayerListener listener) {
            // A null listener is replaced by a no-op one, so the callbacks below need no null
            // checks.
            this.listener = Optional.ofNullable(listener).orElse(new PseudoReaderPlayerListener());
        }

        @Override
        public void onError(int errorCode) {
            VaLog.error(TAG, "onError, errorCode:" + errorCode);
            // Only the caller notification is gated. The state machine gets message 11 on every
            // error, even after reset.
            if (!TextUtils.isEmpty(dataSourceId)) {
                speaking = false;
                listener.onError(errorCode);
            }
            stateMachine.sendMessage(createMessage(11));
        }

        @Override
        public void onPause() {
            if (!TextUtils.isEmpty(dataSourceId)) {
                VaLog.debug(TAG, "onPause");
                speaking = false;
                listener.onPause();
            }
        }

        @Override
        public void onPlayComplete(int internalQueueId, boolean isAllFinish) {
            VaLog.debug(TAG, "onPlayComplete, batchId:{}, isAllFinish:{}", internalQueueId, isAllFinish);
            // Only the final completion clears speaking and notifies the state machine.
            // Completions of single items only reach the listener.
            if (isAllFinish) {
                stateMachine.sendMessage(createMessage(11));
                speaking = false;
            }
            if (!TextUtils.isEmpty(dataSourceId)) {
                listener.onPlayComplete(internalQueueId, isAllFinish);
            }
        }

        @Override
        public void onPlayStart(int internalQueueId) {
            if (!TextUtils.isEmpty(dataSourceId)) {
                VaLog.debug(TAG, "onPlayStart, batchId:{}", internalQueueId);
                speaking = true;
                listener.onPlayStart(internalQueueId);
            }
        }

        @Override
        public void onPrepared() {
            if (!TextUtils.isEmpty(dataSourceId)) {
                VaLog.debug(TAG, "onPrepared");
                listener.onPrepared();
            }
        }

        @Override
        public void onResume() {
            if (!TextUtils.isEmpty(dataSourceId)) {
                VaLog.debug(TAG, "onResume");
                speaking = true;
                listener.onResume();
            }
        }

        @Override
        public void onSeekTo(int internalQueueId) {
            if (!TextUtils.isEmpty(dataSourceId)) {
                VaLog.debug(TAG, "onSeekTo, new position:{}", internalQueueId);
                speaking = true;
                listener.onSeekTo(internalQueueId);
            }
        }

        @Override
        public void onSpeedChange(float internalQueueId) {
            if (!TextUtils.isEmpty(dataSourceId)) {
                VaLog.debug(TAG, "onSpeedChange, new speed:{}", internalQueueId);
                listener.onSpeedChange(internalQueueId);
            }
        }

        @Override
        public void onStop() {
            if (!TextUtils.isEmpty(dataSourceId)) {
                VaLog.debug(TAG, "onStop");
                speaking = false;
                listener.onStop();
            }
        }

        @Override
        public void onDuration(int internalQueueId, int duration) {
            // Unlike the other callbacks, this is not gated on the data source id and does not
            // touch speaking.
            VaLog.info(TAG, "onDuration, duration:" + duration);
            listener.onDuration(internalQueueId, duration);
        }
    }

    /**
     * Drops every message after logging it; used only until init builds the real machine.
     */
    private static class PseudoStateMachine extends PlayerStateMachine {
        public PseudoStateMachine(String name) {
            super(name);
        }

        @Override
        public void sendMessage(Message msg) {
            VaLog.error(TAG, "PseudoStateMachine#sendMessage");
        }
    }
}
