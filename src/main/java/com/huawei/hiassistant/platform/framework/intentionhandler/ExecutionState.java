/*
 * Holds one session's execution progress, with the local side and the remote (distributed) side
 * tracked separately. Each side starts at NONE and is moved to STARTED or FINISHED by its setter.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

public class ExecutionState {
    /**
     * Identifies which dialog turn this state belongs to; isSameSession compares against it.
     */
    public Session session = new Session();

    public LocalExecutionStatus localStatus = LocalExecutionStatus.NONE;

    public RemoteExecutionStatus remoteStatus = RemoteExecutionStatus.NONE;

    public LocalExecutionStatus getLocalStatus() {
        return localStatus;
    }

    public RemoteExecutionStatus getRemoteStatus() {
        return remoteStatus;
    }

    public void setLocalStatus(LocalExecutionStatus localStatus) {
        this.localStatus = localStatus;
    }

    public void setRemoteStatus(RemoteExecutionStatus remoteStatus) {
        this.remoteStatus = remoteStatus;
    }

    /**
     * Two sessions match only when interactionId, dialogId and sessionId all agree.
     * TextUtils.equals treats two null sessionIds as equal.
     */
    public boolean isSameSession(Session session) {
        return this.session.getInteractionId() == session.getInteractionId() &&
                this.session.getDialogId() == session.getDialogId() &&
                TextUtils.equals(this.session.getSessionId(), session.getSessionId());
    }

    public enum LocalExecutionStatus {
        NONE, STARTED, FINISHED
    }

    public enum RemoteExecutionStatus {
        NONE, STARTED, FINISHED
    }
}
