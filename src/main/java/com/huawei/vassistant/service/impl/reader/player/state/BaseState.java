/*
 * Base state of the reader player's state machine. Each message is routed by its what code through
 * a SwitchConsumer to a handler. The handler drives the machine's player and then moves the
 * machine to the next state. The constructor registers only reset (1), stop (2), release (9) and
 * batch index (13); the other handle methods take effect only when a subclass's registerHandlers
 * adds them. Every handler does nothing while stateMachine is null, so stateMachine must be set
 * before messages arrive.
 */
package com.huawei.vassistant.service.impl.reader.player.state;

import android.os.Message;

import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.impl.music.HuaweiUtil;
import com.huawei.vassistant.service.impl.reader.player.state.business.CompleteState;
import com.huawei.vassistant.service.impl.reader.player.state.business.EndState;
import com.huawei.vassistant.service.impl.reader.player.state.business.IdleState;
import com.huawei.vassistant.service.impl.reader.player.state.business.PausedState;
import com.huawei.vassistant.service.impl.reader.player.state.business.PlayerStateMachine;
import com.huawei.vassistant.service.impl.reader.player.state.business.PreparedState;
import com.huawei.vassistant.service.impl.reader.player.state.business.StartedState;

/**
 * 基础状态
 */
public class BaseState implements StateInterface {
    public PlayerStateMachine stateMachine;
    /**
     * Built from the runtime class, so each subclass logs under RP_ plus its own simple name.
     */
    public String tag = "RP_" + this.getClass().getSimpleName();
    public SwitchConsumer<Message> handlers;

    public BaseState() {
        // registerHandlers runs from the constructor, before any subclass field initializers, so
        // an override must not rely on subclass fields.
        init();
    }

    public final void init() {
        registerHandlers();
    }

    /**
     * 处理器注册
     * <p>
     * 若有新增消息，在子类中重载并调用
     */
    public void registerHandlers() {
        // This line creates the map, so an override should call super first and then register its
        // own codes; calling super afterwards would replace the map and drop those codes.
        handlers = new SwitchConsumer<>();
        handlers.registerByCode(1, this::handleReset);
        handlers.registerByCode(9, this::handleRelease);
        handlers.registerByCode(2, this::handleStop);
        handlers.registerByCode(13, this::handleBatchIndex);
    }

    @Override
    public void enter() {
        VaLog.debug(tag, "enter:{}", getName());
    }

    @Override
    public void exit() {
        VaLog.debug(tag, "exit:{}", getName());
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean processMessage(Message msg) {
        int what = msg.what;
        VaLog.debug(tag, "processMessage, what:{}", what);
        // Codes are looked up as strings, so the int what is converted first.
        if (!handlers.contains(String.valueOf(what))) {
            VaLog.debug(tag, "unknown msg:{}", what);
            // Unknown codes still return true, like known ones; this method never returns false.
            return true;
        }
        handlers.dispatchByCode(what, msg);
        return true;
    }

    public final void handleReset(Message msg) {
        if (stateMachine != null) {
            // Unlike handleStop, this moves to Idle without touching the player.
            stateMachine.transitionTo(stateMachine.getState(IdleState.class));
        }
    }

    public void handleSetDataSource(Message msg) {
        HuaweiUtil.castToOptional(msg.obj, String[].class).ifPresent(content -> {
            // Any msg.obj that is not a String[] is ignored. An empty array only logs a warning
            // and leaves the player and state unchanged. For example, {"a","b"} is handed to the
            // player as a two-element batch array, then the machine moves to Prepared.
            if (content.length == 0) {
                VaLog.warn(tag, "handleSetDataSource break::content invalid");
                return;
            }
            if (stateMachine != null) {
                stateMachine.getPlayer().setDataSource(content);
                stateMachine.transitionTo(stateMachine.getState(PreparedState.class));
            }
        });
    }

    public void handlePrepare(Message msg) {
        if (stateMachine != null) {
            // The player is stopped before the move to Prepared, the same target that a new data
            // source leads to.
            stateMachine.getPlayer().stop();
            stateMachine.transitionTo(stateMachine.getState(PreparedState.class));
        }
    }

    public void handleSeekAndStart(Message msg) {
        if (stateMachine != null) {
            // The transition comes before the seek. A non-Integer obj still leaves the machine in
            // Started but skips the seek.
            stateMachine.transitionTo(stateMachine.getState(StartedState.class));
            HuaweiUtil.castToOptional(msg.obj, Integer.class)
                .ifPresent(position -> stateMachine.getPlayer().seekTo(position));
        }
    }

    public void handlePause(Message msg) {
        if (stateMachine != null) {
            stateMachine.getPlayer().pause();
            stateMachine.transitionTo(stateMachine.getState(PausedState.class));
        }
    }

    public void handleResume(Message msg) {
        if (stateMachine != null) {
            stateMachine.getPlayer().resume();
            stateMachine.transitionTo(stateMachine.getState(StartedState.class));
        }
    }

    public void handleStart(Message msg) {
        if (stateMachine != null) {
            stateMachine.getPlayer().start();
            stateMachine.transitionTo(stateMachine.getState(StartedState.class));
        }
    }

    public void handleComplete(Message msg) {
        if (stateMachine != null) {
            // Only the state changes; the player is not called.
            stateMachine.transitionTo(stateMachine.getState(CompleteState.class));
        }
    }

    public final void handleRelease(Message msg) {
        if (stateMachine != null) {
            // The player is released before the machine moves to End.
            stateMachine.getPlayer().release();
            stateMachine.transitionTo(stateMachine.getState(EndState.class));
        }
    }

    public void handleSetSpeed(Message msg) {
        if (stateMachine != null) {
            // Non-Float payloads are ignored; the state never changes here.
            HuaweiUtil.castToOptional(msg.obj, Float.class)
                .ifPresent(speed -> stateMachine.getPlayer().setSpeed(speed));
        }
    }

    public final void handleStop(Message msg) {
        if (stateMachine != null) {
            // The player is reset rather than stopped, then the machine returns to Idle.
            stateMachine.getPlayer().reset();
            stateMachine.transitionTo(stateMachine.getState(IdleState.class));
        }
    }

    public final void handleBatchIndex(Message msg) {
        if (stateMachine != null) {
            // Only asks the player for that batch's duration; the state is not changed.
            HuaweiUtil.castToOptional(msg.obj, Integer.class)
                .ifPresent(index -> stateMachine.getPlayer().getDuration(index));
        }
    }
}
