/*
 * Records wall-clock timestamps of dialogue milestones as bus events arrive, and logs the
 * latencies between them when a session finishes or a new one starts. onReceive passes each id
 * through MessageFilter. SwitchCommand then runs the handler that the constructor registered for
 * the id's string form. Each milestone field holds -1 until its event is seen, and
 * buildDelayRecord computes a difference only when both ends are set. The sessionEnded flag stops
 * the next start from logging again a session that finishSession has already logged.
 */
package com.huawei.hiassistant.platform.framework.commander.listener;

import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageListenerInterface;

public class DelayMsgListener implements MessageListenerInterface {
    /**
     * Milestone fields hold milliseconds from System.currentTimeMillis; -1 means the milestone has
     * not occurred in the current session.
     */
    public long dialogStartTime = -1L;
    public long inputStartTime = -1L;
    public long speechStartTime = -1L;
    public long firstAsrTime = -1L;
    public long speechEndTime = -1L;
    public long lastAsrTime = -1L;
    public long nluEndTime = -1L;
    public long cardStartTime = -1L;
    public long appStartTime = -1L;
    public long ttsStartTime = -1L;
    public long cardEndTime = -1L;
    public long appEndTime = -1L;
    public long dialogEndTime = -1L;
    /**
     * True between finishSession and the next startSession; while it is set, logDelayRecord does
     * nothing.
     */
    public boolean sessionEnded = false;

    /**
     * Keyed by the event id converted to a string, which is the form dispatchMessage passes.
     */
    public SwitchCommand switchCommand = new SwitchCommand();

    /**
     * Every id registered here must also be accepted by MessageFilter, because onReceive drops
     * anything the filter rejects before dispatch.
     */
    public DelayMsgListener() {
        switchCommand.addCommand(105006, this::onSessionCompleted);
        switchCommand.addCommand(106002, this::onSessionCancelled);
        switchCommand.addCommand(108005, this::onSessionClear);
        switchCommand.addCommand(208001, this::onSessionStart);
        switchCommand.addCommand(101001, this::onInputStart);
        switchCommand.addCommand(107007, this::onSpeechStart);
        switchCommand.addCommand(102001, this::onFirstAsr);
        switchCommand.addCommand(107005, this::onAsrResult);
        switchCommand.addCommand(302102, this::onSpeechStop);
        switchCommand.addCommand(107001, this::onSpeechEnd);
        switchCommand.addCommand(107004, this::onLastAsr);
        switchCommand.addCommand(307105, this::onNluEnd);
        switchCommand.addCommand(205005, this::onCardStart);
        switchCommand.addCommand(105002, this::onAppStart);
        switchCommand.addCommand(107006, this::onTtsStart);
        switchCommand.addCommand(106008, this::onCardEnd);
        switchCommand.addCommand(105003, this::onAppEnd);
        switchCommand.addCommand(107002, this::onDialogEnd);
    }

    private void resetAllTimestamps() {
        dialogStartTime = -1L;
        inputStartTime = -1L;
        speechStartTime = -1L;
        firstAsrTime = -1L;
        speechEndTime = -1L;
        lastAsrTime = -1L;
        nluEndTime = -1L;
        cardStartTime = -1L;
        appStartTime = -1L;
        ttsStartTime = -1L;
        cardEndTime = -1L;
        appEndTime = -1L;
        dialogEndTime = -1L;
    }
    private void onSessionCompleted() {
        finishSession();
    }
    private void onSessionCancelled() {
        finishSession();
    }
    /**
     * Logs before resetting, because buildDelayRecord reads the timestamps that resetAllTimestamps
     * clears.
     */
    private void finishSession() {
        logDelayRecord();
        sessionEnded = true;
        resetAllTimestamps();
    }
    /**
     * Unlike finishSession, this clears the timestamps without logging and without touching
     * sessionEnded, so the discarded milestones never reach the log.
     */
    private void onSessionClear() {
        resetTimestamps();
    }

    private void onSessionStart() {
        startSession();
    }
    /**
     * Logs the previous session first if it was never finished, then starts timing from now.
     * Setting dialogStartTime is what later lets buildDelayRecord produce a valid record. It also
     * clears the timeout-notified flag on the framework flow.
     */
    private void startSession() {
        logDelayRecord();
        sessionEnded = false;
        resetAllTimestamps();
        dialogStartTime = System.currentTimeMillis();
        FrameworkBus.flowFlag().setTimeoutNotified(false);
    }
    private void resetTimestamps() {
        resetAllTimestamps();
    }
    private void onInputStart() {
        inputStartTime = System.currentTimeMillis();
    }

    private void onSpeechStart() {
        speechStartTime = System.currentTimeMillis();
    }

    private void onFirstAsr() {
        firstAsrTime = System.currentTimeMillis();
    }
    /**
     * Fills firstAsrTime only when onFirstAsr has not already set it, so whichever of the two
     * events arrives first wins.
     */
    private void onAsrResult() {
        if (firstAsrTime == -1L) {
            firstAsrTime = System.currentTimeMillis();
        }
    }
    /**
     * This method and markSpeechEnd both write speechEndTime, so the later of the two events sets
     * the speech-end base for every difference in buildDelayRecord.
     */
    private void onSpeechStop() {
        speechEndTime = System.currentTimeMillis();
    }
    private void onSpeechEnd() {
        markSpeechEnd();
    }
    private void markSpeechEnd() {
        speechEndTime = System.currentTimeMillis();
    }
    private void onLastAsr() {
        markLastAsr();
    }
    private void markLastAsr() {
        lastAsrTime = System.currentTimeMillis();
    }
    private void onNluEnd() {
        markNluEnd();
    }
    private void markNluEnd() {
        nluEndTime = System.currentTimeMillis();
    }
    private void onCardStart() {
        cardStartTime = System.currentTimeMillis();
    }

    private void onAppStart() {
        appStartTime = System.currentTimeMillis();
    }

    private void onTtsStart() {
        ttsStartTime = System.currentTimeMillis();
    }

    private void onCardEnd() {
        cardEndTime = System.currentTimeMillis();
    }

    private void onAppEnd() {
        appEndTime = System.currentTimeMillis();
    }

    private void onDialogEnd() {
        dialogEndTime = System.currentTimeMillis();
    }
    /**
     * Called only from finishSession and startSession. The record is tagged with the current
     * session, dialog and turn ids and is logged only when it reports itself valid.
     */
    private void logDelayRecord() {
        if (sessionEnded) {
            return;
        }
        OperationReportConstants.DelayRecord record = buildDelayRecord();
        if (record != null && record.isValid()) {
            record.setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setDialogId(BusinessFlowId.getInstance().getDialogId())
                    .setTurnId(BusinessFlowId.getInstance().getInteractionId());
            KitLog.info("DelayMsgListener", record.toFormattedString());
        }
    }
    /**
     * Returns an invalid record when no session start was seen; otherwise each latency is set only
     * if both of its timestamps exist. Example: speechEndTime 1000 and ttsStartTime 1450 give a
     * speech-end-to-TTS value of 450 ms, while an unset appEndTime leaves that field untouched.
     */
    private OperationReportConstants.DelayRecord buildDelayRecord() {
        OperationReportConstants.DelayRecord record = new OperationReportConstants.DelayRecord(true);
        if (dialogStartTime == -1L) {
            return record.setIsValid(false);
        }
        if (speechStartTime != -1L && firstAsrTime != -1L) {
            record.setSpeechStartToFirstAsr(firstAsrTime - speechStartTime);
        }
        if (speechEndTime != -1L) {
            if (lastAsrTime != -1L) {
                record.setSpeechEndtoLastAsr(lastAsrTime - speechEndTime);
            }
            if (cardEndTime != -1L) {
                record.setSpeechEndtoCardEnd(cardEndTime - speechEndTime);
            }
            if (ttsStartTime != -1L) {
                record.setSpeechEndtoTtsStart(ttsStartTime - speechEndTime);
            }
            if (appStartTime != -1L) {
                record.setSpeechEndtoAppStart(appStartTime - speechEndTime);
            }
            if (appEndTime != -1L) {
                record.setSpeechEndtoAppEnd(appEndTime - speechEndTime);
            }
        }
        return record;
    }

    @Override
    public void onReceive(int eventID) {
        // Ids outside MessageFilter never reach switchCommand.
        if (!MessageFilter.getInstance().isAccepted(eventID)) {
            return;
        }
        dispatchMessage(eventID);
    }
    private void dispatchMessage(int eventID) {
        switchCommand.process(String.valueOf(eventID));
    }
}
