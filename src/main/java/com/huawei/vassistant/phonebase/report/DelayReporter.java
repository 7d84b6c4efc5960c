/*
 * Records when named stages of a voice interaction start and end, and posts each stage as an
 * "e2eTimeStat" message to "VoiceKit" through a single shared instance. Every public report call
 * first runs updateState. It re-stamps the current session and interaction ids, clears the set of
 * stages already sent, and flushes queued wakeup stages. Wakeup stages are always queued rather
 * than sent, so they go out stamped with the next interaction's ids. A stage's type decides when
 * it is sent: type 0 at start, type 1 at end, type 2 at end with the measured duration. Timing
 * fields live on the enum constants themselves, so all callers share them.
 */
package com.huawei.vassistant.phonebase.report;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * asr识别时延上报
 *
 */
public class DelayReporter {
    /**
     * Loaded once at class initialization, so the app context must exist by then. Any ASR result
     * equal to one of these strings is never reported.
     */
    public static final List<String> ERROR_RESPONSES = Arrays
        .asList(AppConfig.getAppContext().getResources().getStringArray(R.array.error_response));
    // callback 不做处理
    public final VoicekitCallback callback = voicekitCallbackInfo -> {};
    public final String appId = IaUtils.getAppUuid();
    /**
     * Holds wakeup stages until updateState sees a new session or interaction. The queue keeps
     * offer order and has at most one entry per stage.
     */
    public final Queue<DelayState> pendingStates = new ConcurrentLinkedQueue<>();
    // 普通状态本次交互run过以后放到此处，避免重复上报
    public final Set<DelayState> reportedStates = new HashSet<>();
    /**
     * Together with interactionId, this is stamped on every payload and compared with the current
     * values to detect a new interaction.
     */
    public String sessionId;
    public int interactionId;

    private DelayReporter() {
    }

    /**
     * 拿到实例
     *
     * @return 单例
     */
    public static DelayReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 上报语音识别状态
     *
     * @param res 有问题时候或者结果为空不拼装
     */
    public void reportAsrEnd(@NonNull DelayState delayState, String res) {
        // A null result returns before updateState, so nothing is flushed. An empty,
        // whitespace-only or error result still runs updateState but sends nothing.
        if (res == null) {
            return;
        }
        updateState();
        if (ERROR_RESPONSES.contains(res) || TextUtils.isEmpty(res.trim())) {
            VaLog.logIfEnabled("DelayReporter", "is error response or empty, ignore");
            return;
        }
        if (reportedStates.contains(delayState)) {
            return;
        }
        VaLog.logIfEnabled("DelayReporter", "reportASREnd content:{}", res);
        // Only endTime is set here; startTime and duration keep whatever values the enum constant
        // already holds.
        delayState.endTime = System.currentTimeMillis();
        reportedStates.add(delayState);
        reportToVoiceKit(delayState);
    }

    public void updateState() {
        // While the current session id is empty, the old snapshot stays and queued wakeup stages
        // stay queued.
        if (TextUtils.isEmpty(BusinessSession.getSessionId())) {
            return;
        }
        // Example: with stored session "a" and interaction 3, a call that sees "a"/3 returns. Once
        // it sees "a"/4, it stores 4, clears the reported set and flushes the queue.
        if (TextUtils.equals(sessionId, BusinessSession.getSessionId())
            && BusinessDialog.getInteractionId() == interactionId) {
            return;
        }
        sessionId = BusinessSession.getSessionId();
        interactionId = BusinessDialog.getInteractionId();
        VaLog.logIfEnabled(
            "DelayReporter",
            "update updateState sessionId {}, interactionId {}",
            sessionId, interactionId);
        reportedStates.clear();
        // Flushed stages are sent after the new ids are stored, so they carry the new
        // interaction's ids.
        while (!pendingStates.isEmpty()) {
            VaLog.logIfEnabled("DelayReporter", "poll cached state");
            DelayState state = pendingStates.poll();
            if (state != null) {
                reportToVoiceKit(state);
            }
        }
    }

    /**
     * 上报状态结束的时间点
     */
    public void reportEnd(@NonNull DelayState delayState) {
        VaLog.logInfoOrError("DelayReporter", "reportEnd:" + delayState);
        updateState();
        if (isWakeupState(delayState)) {
            // 唤醒相关状态先缓存，会话更新后再上报
            pendingStates.remove(delayState);
            pendingStates.offer(delayState);
            return;
        }
        // Type 0 stages were already sent at start, so reportEnd does nothing for them.
        if (delayState.type == 1) {
            // 结束时上报
            reportEndState(delayState);
        }
        if (delayState.type == 2) {
            reportCardDisplayEnd(delayState);
        }
    }

    /**
     * 上报一个状态开始的时间点
     */
    public void reportStart(@NonNull DelayState delayState) {
        VaLog.logInfoOrError("DelayReporter", "reportStart:" + delayState);
        updateState();
        // Set before the wakeup check, so a queued wakeup stage carries this start time when it is
        // flushed.
        delayState.startTime = System.currentTimeMillis();
        if (isWakeupState(delayState)) {
            pendingStates.remove(delayState);
            pendingStates.offer(delayState);
            return;
        }
        // Wakeup stages never reach this check, so their start can be re-queued repeatedly. Other
        // stages return here if already marked in this interaction.
        if (reportedStates.contains(delayState)) {
            return;
        }
        if (delayState.type != 1) {
            reportedStates.add(delayState);
        }
        // Type 2 is only marked here. reportCardDisplayEnd requires this mark before it
        // reports. Type 1 is marked when its end is reported.
        if (delayState.type == 0) {
            // 开始时直接上报
            reportToVoiceKit(delayState);
        }
    }

    /**
     * The five wakeup stages mix types 1 and 0, but since they are queued first, their type never
     * selects a branch in reportStart or reportEnd.
     */
    public final boolean isWakeupState(DelayState state) {
        return state == DelayState.FIRST_VOICE_WAKEUP
            || state == DelayState.SECOND_VOICE_WAKEUP
            || state == DelayState.BUTTON_WAKEUP
            || state == DelayState.ICON_WAKEUP
            || state == DelayState.CLICK_VOICE_BALL;
    }

    /**
     * Every value is sent as a string, with -1 meaning unset. Example: name "T210", startTime
     * "-1", endTime "1000", duration "-1".
     */
    public final void reportToVoiceKit(DelayState delayState) {
        Map<String, String> content = new ArrayMap<>();
        content.put("appId", appId);
        content.put("sessionId", sessionId);
        content.put("interactionId", String.valueOf(interactionId));
        content.put("name", delayState.name);
        content.put("startTime", String.valueOf(delayState.startTime));
        content.put("endTime", String.valueOf(delayState.endTime));
        content.put("duration", String.valueOf(delayState.duration));
        Intent intent =
            new Intent()
                .putExtra("messageName", "e2eTimeStat")
                .putExtra("receiver", "VoiceKit")
                .putExtra("sender", "hiVoiceApp")
                .putExtra("OperationMsg", GsonUtils.toJson(content));
        VaLog.logInfoOrError("DelayReporter", "reportToVoiceKit:" + delayState);
        VaLog.logIfEnabled(
            "DelayReporter", "reportToVoiceKit:content->{}", GsonUtils.toJson(content));
        AppManager.SDK.postCrossComponent(intent, callback);
    }

    /**
     * A type 2 stage is sent only if reportStart marked it first. Example: start 1000 and end 1250
     * give duration 250; the mark is removed so another start/end pair can be sent in this
     * interaction.
     */
    public final void reportCardDisplayEnd(DelayState delayState) {
        if (!reportedStates.contains(delayState)) {
            return;
        }
        VaLog.logInfoOrError("DelayReporter", "reportCardDisplayEnd");
        delayState.endTime = System.currentTimeMillis();
        if (delayState.endTime > delayState.startTime) {
            // 让卡片展示的end时间减去start时间
            delayState.duration = delayState.endTime - delayState.startTime;
            reportToVoiceKit(delayState);
            reportedStates.remove(delayState);
        } else {
            // When end is not after start, as in the same millisecond, the times reset to -1,
            // nothing is sent and the mark stays.
            VaLog.logError("DelayReporter", "delay state error");
            delayState.clearState();
        }
    }

    /**
     * 清空状态
     */
    public void resetState() {
        VaLog.logIfEnabled("DelayReporter", "clearState");
        // The -1 and empty ids make the next non-empty session look new, so updateState re-stamps
        // ids. The timing fields on the enum constants are not cleared here.
        sessionId = "";
        interactionId = -1;
        pendingStates.clear();
        reportedStates.clear();
    }

    /**
     * Type 1 end reports go out once per interaction. duration is not computed here, so it is sent
     * as the stage's current value.
     */
    public final void reportEndState(DelayState delayState) {
        if (reportedStates.contains(delayState)) {
            return;
        }
        delayState.endTime = System.currentTimeMillis();
        reportedStates.add(delayState);
        reportToVoiceKit(delayState);
    }

    /**
     * 状态
     */
    public enum DelayState {
        // 语音唤醒
        FIRST_VOICE_WAKEUP("T101", 1),
        // 第二次语音唤醒
        SECOND_VOICE_WAKEUP("T102", 1),
        // 按钮唤醒
        BUTTON_WAKEUP("T001-2", 0),
        // 拉起图标
        ICON_WAKEUP("T001-3", 0),
        // 点击语音球
        CLICK_VOICE_BALL("T001-4", 0),
        // 第一次给出识别结果
        FIRST_ASR("T210", 1),
        // 展示识别结果
        DISPLAY_ASR("T401", 1),
        // 卡片展示时间
        CARD_DISPLAY("T402", 1),
        // 能力操作时间
        OPERATION_APP("T411", 2),
        ;

        /**
         * Sent as the "name" field of each payload.
         */
        public final String name;
        // 0：开始时上报，1：结束时上报，2：结束时上报开始到结束的时长
        public final int type;
        /**
         * These mutable fields on shared enum constants persist across interactions until
         * overwritten or cleared by clearState.
         */
        public long startTime = -1;
        public long endTime = -1;
        public long duration = -1;

        DelayState(String name, int type) {
            this.name = name;
            this.type = type;
        }

        /**
         * In this class, only reportCardDisplayEnd calls this, when the end time is not after the
         * start time.
         */
        public void clearState() {
            startTime = -1;
            endTime = -1;
            duration = -1;
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * built once, on first use.
     */
    private static class SingletonHolder {
        public static final DelayReporter INSTANCE = new DelayReporter();

        public SingletonHolder() {
        }

        public static DelayReporter getInstance() {
            return INSTANCE;
        }
    }
}
