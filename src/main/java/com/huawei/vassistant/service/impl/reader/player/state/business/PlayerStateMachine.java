package com.huawei.vassistant.service.impl.reader.player.state.business;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.impl.reader.player.AudioTrackPlayer;
import com.huawei.vassistant.service.impl.reader.player.state.BaseState;
import com.huawei.vassistant.service.impl.reader.player.state.StateInterface;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * State machine of the reader player. Commands arrive as messages and are handled one at a time
 * on the machine's own thread by the current state, which acts on the player and moves the machine
 * to the next state. It starts in IdleState.
 */
public class PlayerStateMachine {
    private static final String TAG = "RP_PSM";

    private final String name;

    private final Map<Class<? extends BaseState>, BaseState> states = new LinkedHashMap<>();

    private volatile StateInterface currentState;

    private AudioTrackPlayer player;

    private Handler handler;

    public PlayerStateMachine() {
        this("PlayerStateMachine");
    }

    public PlayerStateMachine(String name) {
        this.name = name;
    }

    /**
     * Creates the states around the player, starts the machine's thread and enters IdleState.
     *
     * @param audioTrackPlayer player the states act on
     * @return this machine
     */
    public PlayerStateMachine build(AudioTrackPlayer audioTrackPlayer) {
        this.player = audioTrackPlayer;
        addState(new IdleState());
        addState(new PreparedState());
        addState(new StartedState());
        addState(new PausedState());
        addState(new CompleteState());
        addState(new EndState());
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper(), msg -> {
            processMessage(msg);
            return true;
        });
        currentState = getState(IdleState.class);
        currentState.enter();
        return this;
    }

    private void addState(BaseState state) {
        state.stateMachine = this;
        states.put(state.getClass(), state);
    }

    /**
     * Queues a command for the current state.
     *
     * @param msg command
     */
    public void sendMessage(Message msg) {
        if (handler == null) {
            VaLog.error(TAG, "sendMessage before build");
            return;
        }
        handler.sendMessage(msg);
    }

    private void processMessage(Message msg) {
        StateInterface state = currentState;
        if (state != null) {
            state.processMessage(msg);
        }
    }

    /**
     * Leaves the current state and enters the given one.
     *
     * @param state next state
     */
    public void transitionTo(StateInterface state) {
        if (state == null) {
            return;
        }
        StateInterface previous = currentState;
        if (previous != null) {
            previous.exit();
        }
        currentState = state;
        VaLog.debug(TAG, "transitionTo:{}", state.getName());
        state.enter();
        if (state instanceof EndState && handler != null) {
            handler.getLooper().quitSafely();
        }
    }

    /**
     * The state of the given type.
     *
     * @param clazz state type
     * @return the state, or null before build
     */
    public BaseState getState(Class<? extends BaseState> clazz) {
        return states.get(clazz);
    }

    public Optional<StateInterface> getCurrentState() {
        return Optional.ofNullable(currentState);
    }

    public AudioTrackPlayer getPlayer() {
        return player;
    }
}
