/*
 * Turns callbacks from the intention executor into messages on the framework bus, choosing the
 * target module and message id for each command. onCommanderProcess first offers a command to the
 * SwitchConsumer filled in the constructor, which routes it to one of the private handlers.
 * Commands not taken there go through a switch and are sent to the assistant controller. Handlers
 * target the intention handler, the executor itself or the controller, and two of them can
 * postpone delivery by an Intent's delayTime extra. Executor results and UI updates are forwarded
 * by their own callbacks.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.TimerInfo;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.Optional;

public class IntentionExecutorCallBackImpl implements IntentionExecutorInterface.CallBack {

    public static final String TAG = "IntentionExecutorCallBackImpl";

    /**
     * Maps a CommanderCode name to its handler. It is registered once in the constructor and
     * consulted before the switch in onCommanderProcess.
     */
    public SwitchConsumer<Object> consumers = new SwitchConsumer<>();

    public IntentionExecutorCallBackImpl() {
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.CALL_DECISION_SERVICE.name(),
            (cmd) -> handleCallDecisionService(cmd));
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED.name(),
            (cmd) -> handleExecutorFinished(cmd));
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.START_TIMER.name(),
            (cmd) -> handleStartTimer(cmd));
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER.name(),
            (cmd) -> handleRemoveTimer(cmd));
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_ACTION_TO_EXECUTOR.name(),
            (cmd) -> handleSendActionToExecutor(cmd));
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_INSERT_RESULT.name(),
            (cmd) -> handleSendInsertResult(cmd));
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.UPLOAD_CLIENT_INFO.name(),
            (cmd) -> handleUploadClientInfo(cmd));
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_DIALOG_FINISHED.name(),
            (cmd) -> handleSendAppDialogFinished(cmd));
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG.name(),
            (cmd) -> handleSendAppContinueDialog(cmd));
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_POST_MESSAGE.name(),
            (cmd) -> handlePostMessage(cmd));
    }

    private void handleCallDecisionService(Object cmd) {
        FrameworkBus.msg()
            .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER, 304109,
                cmd);
    }

    /**
     * When cmd is an Intent carrying both a positive delayTime and a body Parcelable, only the
     * body is sent, after that delay; otherwise cmd itself is sent at once. Example: delayTime 300
     * with a body posts the body delayed by 300, while delayTime 0, a missing body or a non-Intent
     * cmd sends the whole cmd immediately.
     */
    private void handleExecutorFinished(Object cmd) {
        Parcelable object = null;
        long delayTime = 0;
        if (cmd instanceof Intent) {
            Intent intent = (Intent) cmd;
            delayTime = intent.getLongExtra("delayTime", 0);
            object = intent.getParcelableExtra("body");
        }
        if (delayTime > 0 && object != null) {
            FrameworkBus.msg().sendMsgDelayed(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                105011, delayTime, object);
        } else {
            FrameworkBus.msg()
                .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                    105011, cmd);
        }
    }

    private <T> void handlePostMessage(T cmd) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER,
            106014, cmd);
    }


    /**
     * Expects the Integer that START_TIMER used as its timer code. The pending self-addressed
     * message with that id is removed, which cancels the timer. Null or non-Integer input is
     * ignored.
     */
    private void handleRemoveTimer(Object cmd) {
        Optional.ofNullable(cmd)
            .filter(data -> data instanceof Integer)
            .map(data -> (Integer) data)
            .ifPresent(id -> {
                KitLog.debug(TAG, "onCommanderProcess REMOVE_TIMER {}", id);
                FrameworkBus.msg().removeMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR, id);
            });
    }

    /**
     * Sent from and to the executor module, so the action comes back to the executor through the
     * bus.
     */
    private void handleSendActionToExecutor(Object cmd) {
        FrameworkBus.msg()
            .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                305101, cmd);
    }

    private void handleSendAppContinueDialog(Object cmd) {
        FrameworkBus.msg()
            .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                105014, cmd);
    }

    /**
     * Same delay rule as handleExecutorFinished, but with message id 105013 instead of 105011.
     */
    private void handleSendAppDialogFinished(Object cmd) {
        Parcelable object = null;
        long delayTime = 0;
        if (cmd instanceof Intent) {
            Intent intent = (Intent) cmd;
            delayTime = intent.getLongExtra("delayTime", 0);
            object = intent.getParcelableExtra("body");
        }
        if (delayTime > 0 && object != null) {
            FrameworkBus.msg().sendMsgDelayed(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                105013, delayTime, object);
        } else {
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                105013, cmd);
        }
    }

    private void handleSendInsertResult(Object cmd) {
        FrameworkBus.msg()
            .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                304101, cmd);
    }

    /**
     * Posts the timer's object to this module, using the timer code as message id and delayed by
     * the timer's delay length, so handleRemoveTimer can cancel it with that code. Anything other
     * than a TimerInfo is ignored.
     */
    private void handleStartTimer(Object cmd) {
        Optional.ofNullable(cmd)
            .filter(data -> data instanceof TimerInfo)
            .map(data -> (TimerInfo) data)
            .ifPresent(timer -> {
                KitLog.debug(TAG, "onCommanderProcess START_TIMER " + timer.getTimerCode() + " "
                        + timer.getDelayTimeLength());
                FrameworkBus.msg()
                    .sendMsgDelayed(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                        timer.getTimerCode(), timer.getDelayTimeLength(), timer.getObject());
            });
    }

    private void handleUploadClientInfo(Object cmd) {
        FrameworkBus.msg()
            .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                304110, cmd);
    }

    @Override
    public void onCommanderProcess(IntentionExecutorInterface.CommanderCode instructionCode, Object cmd) {
        // A null code is dropped here, before name() would be called on it.
        if (instructionCode == null) {
            return;
        }
        // A command whose name has a registered handler stops here when process returns true, so
        // the switch below only sees the remaining codes.
        if (consumers.process(instructionCode.name(), cmd)) {
            return;
        }
        int msgId = 0;
        // Each listed code picks its own controller message id, and cmd is passed on unchanged to
        // the assistant controller.
        switch (instructionCode) {
            case START_ACQUISITION:
                msgId = 205001;
                break;
            case START_INTENT_ACQUISITION:
                msgId = 205002;
                break;
            case CANCEL_INTERRUPT_RECOGNIZE:
                msgId = 205006;
                break;
            case CANCEL_FULLDUPLEX_RECOGNIZE:
                msgId = 205009;
                break;
            case UPDATE_VOICE_CONTEXT:
                msgId = 105012;
                break;
            case RESEND_NLU:
                msgId = 105020;
                break;
            case UPDATE_EVENT:
                msgId = 105019;
                break;
            case SEND_SPEAK_DIRECTIVE:
                msgId = 105018;
                break;
            default:
                break;
        }
        FrameworkBus.msg()
            .sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER,
                msgId, cmd);
    }

    @Override
    public void onError(IntentionExecutorInterface.ErrorCode error, String errMsg) {
        // Errors are only logged; nothing is sent on the bus.
        KitLog.info(TAG, "onError = " + error + " ,errMsg: " + errMsg);
    }

    @Override
    public void onExecutorResult(IntentionExecutorInterface.ExecutorCode executorCode, Object executorResult) {
        // Only DISMISS_GUARD and CALLBACK_RESULT are forwarded, both back to the executor module;
        // all other codes are dropped.
        switch (executorCode) {
            case DISMISS_GUARD:
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                        105004, executorResult);
                break;
            case CALLBACK_RESULT:
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                        205003, executorResult);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUiProcess(Object obj) {
        // UI content goes straight to the north interface module rather than to the handler or
        // controller.
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.NORTH_INTERFACE,
                205005, obj);
    }
}
