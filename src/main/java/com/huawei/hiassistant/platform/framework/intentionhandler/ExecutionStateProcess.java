/*
 * Decides when the end of a session or dialog may be announced, by checking the local and remote
 * execution state of that session. sendSessionFinished and sendDialogFinished send their messages
 * right away if the session counts as finished. Otherwise they queue a message for
 * INTENTION_HANDLER. processStatusChange updates the matching ExecutionState from status events,
 * and on any stop event it drains the queue. A session must be registered through
 * addExecutionState before its state can be seen as finished.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.intentionhandler.ExecutionState.LocalExecutionStatus;
import com.huawei.hiassistant.platform.framework.intentionhandler.ExecutionState.RemoteExecutionStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 根据本地和远端的执行状态，判断是否需要发送执行结束等消息，未结束时缓存消息
 */
public class ExecutionStateProcess {
    /**
     * Searched in insertion order; only the first entry whose session matches is read or updated.
     */
    public List<ExecutionState> executionStates = new ArrayList<>();

    /**
     * FIFO queue shared by all sessions. It is emptied as a whole on any stop event, whatever
     * session the entries belong to.
     */
    public Queue<PendingMessage> pendingMessages = new LinkedList<>();

    /**
     * 端上和远端都执行完毕后，发送执行结束消息，否则缓存该消息
     *
     * @param session session
     */
    public void sendSessionFinished(Session session) {
        boolean finished = isSessionFinished(session);
        KitLog.info(ExecutionStateProcess.class.getSimpleName(), "isFinished is " + finished);
        if (finished) {
            // On the finished path, code 105001 with the session goes to both ASSISTANT_CONTROLLER
            // and INTENTION_HANDLER.
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER,
                    105001, session);

            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                    105001, session);
        } else {
            // The deferred path queues a different code (105011) for INTENTION_HANDLER only. The
            // two 105001 sends are not queued.
            PendingMessage<Session> pendingMessageList = new PendingMessage<>(
                    105011, session, PlatformModule.INTENTION_HANDLER);

            pendingMessages.add(pendingMessageList);
        }
    }

    /**
     * 端上和远端都执行完毕后，发送DialogFinished消息，否则缓存该消息
     *
     * @param session session
     * @param intent intent
     */
    public void sendDialogFinished(Session session, Intent intent) {
        boolean finished = isSessionFinished(session);
        KitLog.debug(ExecutionStateProcess.class.getSimpleName(),
                "isFinished is " + finished + "; intent=" + intent);

        // Built before the check so the same message object is either sent now or queued. When a
        // null intent is given, the message carries no intent.
        VoiceKitMessage voiceKitMessage = buildDialogFinishedMessage(session, intent);

        if (finished) {
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.NORTH_INTERFACE,
                    205005, voiceKitMessage);
        } else {
            // Deferred as code 105013 to INTENTION_HANDLER, not as 205005 to NORTH_INTERFACE.
            PendingMessage<VoiceKitMessage> pendingMessageList = new PendingMessage<>(
                    105013, voiceKitMessage, PlatformModule.INTENTION_HANDLER);

            pendingMessages.add(pendingMessageList);
        }
    }

    private boolean isSessionFinished(Session session) {
        for (ExecutionState executionState : executionStates) {
            if (executionState.isSameSession(session)) {
                LocalExecutionStatus localExecutionStatus = executionState.getLocalStatus();
                RemoteExecutionStatus remoteExecutionStatus = executionState.getRemoteStatus();

                // NONE counts as finished, so a side that never started does not block. Example:
                // local FINISHED and remote STARTED gives false, so the message is queued.
                boolean localFinished = localExecutionStatus == LocalExecutionStatus.FINISHED
                        || localExecutionStatus == LocalExecutionStatus.NONE;
                boolean distributeFinished = remoteExecutionStatus == RemoteExecutionStatus.NONE
                        || remoteExecutionStatus == RemoteExecutionStatus.FINISHED;

                return localFinished && distributeFinished;
            }
        }

        // A session with no registered ExecutionState is treated as unfinished, so its messages
        // are always queued.
        return false;
    }

    private VoiceKitMessage buildDialogFinishedMessage(Session session, Intent intent) {
        UiPayload payload = new UiPayload();
        payload.setContent("DialogFinished");

        if (intent != null) {
            payload.setIntent(intent);
        }

        return VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL,payload, session);
    }

    /**
     * 根据状态变化，更新对应会话的ExecutionState状态，执行停止时发送缓存的消息
     *
     * @param session session
     * @param statusType statusType
     * @param directiveType directiveType
     */
    public void processStatusChange(Session session, int statusType, int directiveType) {
        KitLog.info(ExecutionStateProcess.class.getSimpleName(), "processStatusChange："
                + "statusType is " + statusType + " directiveType is " + directiveType);

        // statusType 1 means start and any other value means finish for the chosen side.
        // directiveType picks the side.
        for (ExecutionState executionState : executionStates) {
            if (executionState.isSameSession(session)) {
                KitLog.info(ExecutionStateProcess.class.getSimpleName(), "session is same");

                // 1：本地执行，2：远端分发执行
                if (directiveType == 1) {
                    updateLocalStatus(statusType, executionState);
                } else if (directiveType == 2) {
                    updateRemoteStatus(statusType, executionState);
                } else {
                    KitLog.info(ExecutionStateProcess.class.getSimpleName(), "invalid directiveType");
                }

                // Stops after the first match, so duplicate registrations of the same session are
                // never updated.
                break;
            }
        }

        // 2：执行停止
        if (statusType == 2) {
            // Runs even when no state matched or the directiveType was invalid. It sends every
            // queued message to its stored target with its stored code, in queue order.
            while (!pendingMessages.isEmpty()) {
                PendingMessage pendingMessage = pendingMessages.poll();
                if (pendingMessage == null) {
                    KitLog.error(ExecutionStateProcess.class.getSimpleName(), "message is null");
                    continue;
                }
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, pendingMessage.getTarget(),
                        pendingMessage.getCode(), pendingMessage.getContent());
            }
        }
    }

    /**
     * Any statusType other than 1, such as 0 or 2, sets FINISHED.
     */
    private void updateLocalStatus(int statusType, ExecutionState executionState) {
        // 1：执行开始
        if (statusType == 1) {
            executionState.setLocalStatus(LocalExecutionStatus.STARTED);
        } else {
            executionState.setLocalStatus(LocalExecutionStatus.FINISHED);
        }
    }

    private void updateRemoteStatus(int statusType, ExecutionState executionState) {
        // 1：执行开始
        if (statusType == 1) {
            executionState.setRemoteStatus(RemoteExecutionStatus.STARTED);
        } else {
            executionState.setRemoteStatus(RemoteExecutionStatus.FINISHED);
        }
    }

    public void addExecutionState(ExecutionState executionState) {
        this.executionStates.add(executionState);
    }

    /**
     * Records the code, payload and target module of a deferred bus message so it can be replayed
     * later.
     */
    private class PendingMessage<T> {
        public int code;

        public T content;

        public PlatformModule target;

        public PendingMessage(int code, T content, PlatformModule target) {
            this.code = code;
            this.content = content;
            this.target = target;
        }

        /**
         * get消息的code
         *
         * @return 消息的code
         */
        public int getCode() {
            return code;
        }

        /**
         * get消息的内容
         *
         * @return 消息的内容
         */
        public T getContent() {
            return content;
        }

        /**
         * get消息接收方模块
         *
         * @return 消息接收方模块
         */
        public PlatformModule getTarget() {
            return target;
        }
    }
}
