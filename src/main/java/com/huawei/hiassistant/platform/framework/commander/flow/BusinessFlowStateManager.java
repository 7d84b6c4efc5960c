/*
 * Tracks a per-interaction business flow state machine keyed by session and interaction id, with
 * side records for recognizing, app recording and interrupts, plus a bounded queue of active
 * interactions. switchTo is the entry point. It reads the current state and applies READYING side
 * effects. It then checks the transition against the active set and a table of abnormal
 * transitions, some of which run a behavior. If the switch is allowed, it stores the new state,
 * notifies the voice-ball UI, and may cancel TTS speech when entering DATA_ACQUISITION. States,
 * recognizing flags and app-recording flags are kept only within 20 interactions of the current id
 * and capped at 20 entries, evicting the oldest; every mutation takes the static stateLock, while
 * several reads do not.
 */
package com.huawei.hiassistant.platform.framework.commander.flow;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.FixedLinkedBlockingDeque;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.InteractionIdInfoArrayMap;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 对话周期状态机管理
 */
public class BusinessFlowStateManager implements BusinessFlowStateManagerInterface {
    private static final String TAG = "BusinessFlowStateManager";

    /**
     * Static monitor for every mutation. It is reentrant, so switchTo can call saveState and
     * isInteractionActive, which lock it again.
     */
    public static final Object stateLock = new Object();

    /**
     * One cap used two ways: the maximum number of entries per record and the largest allowed gap
     * between the current interaction id and a recorded one.
     */
    private static final int RECORD_STATE_MAX_SIZE = 20;

    /**
     * Latest state per interaction. getCurrentState reports a missing key as READYING for
     * interaction 0 and as PSEUDO for any other id.
     */
    public InteractionIdInfoArrayMap<BusinessFlowState> stateMap = new InteractionIdInfoArrayMap<>(new ArrayMap<>(RECORD_STATE_MAX_SIZE));

    /**
     * Per-interaction recognizing flag. switchTo writes it through FrameworkBus.flowState(): false
     * on any READYING request and true after an accepted DATA_ACQUISITION switch.
     */
    public InteractionIdInfoArrayMap<Boolean> recognizingMap = new InteractionIdInfoArrayMap<>(new ArrayMap<>(RECORD_STATE_MAX_SIZE));

    /**
     * Per-interaction app-recording flag; isAppRecording treats a missing key as false.
     */
    public InteractionIdInfoArrayMap<Boolean> appRecordingMap = new InteractionIdInfoArrayMap<>(new ArrayMap<>(RECORD_STATE_MAX_SIZE));

    /**
     * Wrapped in synchronizedMap so getInterruptInfo can read it without stateLock; a saved entry
     * keeps switchTo from cancelling speech on DATA_ACQUISITION.
     */
    public Map<InteractionIdInfo, InterruptInfo> interruptInfoMap =
            Collections.synchronizedMap(new FixedLinkedHashMap<>(RECORD_STATE_MAX_SIZE));

    /**
     * Interactions allowed to enter DATA_ACQUISITION; isStateSwitchAllowed refuses that target for
     * any interaction not held here.
     */
    public volatile FixedLinkedBlockingDeque<InteractionIdInfo> activeInteractions =
            new FixedLinkedBlockingDeque<>(RECORD_STATE_MAX_SIZE);

    /**
     * Transition table keyed by "FROM->TO" strings and built once in the constructor. An entry
     * found here decides the switch and may run a behavior first.
     */
    public Map<String, AbnormalStateSwitch> abnormalStateSwitches;

    /**
     * Holder idiom: the single instance is created thread-safely on the first getInstance call.
     */
    private static class InstanceHolder {
        public static final BusinessFlowStateManager INSTANCE = new BusinessFlowStateManager();

        public static BusinessFlowStateManager getInstance() {
            return INSTANCE;
        }
    }

    public static BusinessFlowStateManager getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void addActiveInteraction(InteractionIdInfo interactionIdInfo) {
        synchronized (stateLock) {
            KitLog.info(TAG, "addActiveInteraction " + interactionIdInfo.getInteractionId()
                    + ",activeInteractions size " + activeInteractions.size());
            // Ids of 0 or below are never queued, so such interactions can never pass the
            // DATA_ACQUISITION check.
            if (interactionIdInfo.getInteractionId() > 0) {
                activeInteractions.offer(interactionIdInfo);
            }
        }
    }

    @Override
    public void clearActiveInteraction() {
        synchronized (stateLock) {
            KitLog.info(TAG, "clearActiveInteraction");
            activeInteractions.clear();
        }
    }

    @Override
    public BusinessFlowState getCurrentState(InteractionIdInfo interactionIdInfo) {
        // Read without stateLock.
        BusinessFlowState businessFlowState = stateMap.get(interactionIdInfo);
        if (businessFlowState != null) {
            return businessFlowState;
        }
        // Fallback when nothing is stored. For example, interaction 0 reports READYING, while an
        // evicted or never-switched interaction 5 reports PSEUDO.
        if (interactionIdInfo.getInteractionId() == 0) {
            return BusinessFlowState.READYING;
        }
        return BusinessFlowState.PSEUDO;
    }

    @Override
    public InterruptInfo getInterruptInfo(InteractionIdInfo interactionIdInfo) {
        return interruptInfoMap.get(interactionIdInfo);
    }

    @Override
    public boolean isAppRecording(InteractionIdInfo interactionIdInfo) {
        KitLog.debug(TAG, "isAppRecord sessionId={} interactionId={}",
                interactionIdInfo.getSessionId(), interactionIdInfo.getInteractionId());
        Boolean value = appRecordingMap.get(interactionIdInfo);
        // A missing entry counts as not recording.
        return value != null ? value : false;
    }

    @Override
    public boolean isInteractionActive(InteractionIdInfo interactionIdInfo) {
        synchronized (stateLock) {
            return activeInteractions.contains(interactionIdInfo);
        }
    }

    @Override
    public boolean isRecognizing(InteractionIdInfo interactionIdInfo) {
        Boolean value = recognizingMap.get(interactionIdInfo);
        // A missing entry counts as not recognizing.
        boolean recognizing = value != null && value;
        KitLog.debug(TAG, "isRecognizing sessionId={} interactionId={} : {}",
             interactionIdInfo.getSessionId(), interactionIdInfo.getInteractionId(), recognizing);
        return recognizing;
    }

    @Override
    public void resetFullDuplexStatus() {
        synchronized (stateLock) {
            KitLog.info(TAG, "resetFullDuplexStatus");
            // Entries are copied into a snapshot first, because switchTo below calls saveState,
            // which can remove the oldest entry and put into stateMap while it would otherwise be
            // walked.
            Iterator<Map.Entry<InteractionIdInfo, BusinessFlowState>> iterator = stateMap.getIterator();
            Map<InteractionIdInfo, BusinessFlowState> snapshot = new LinkedHashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<InteractionIdInfo, BusinessFlowState> next = iterator.next();
                snapshot.put(next.getKey(), next.getValue());
            }
            for (Map.Entry<InteractionIdInfo, BusinessFlowState> entry : snapshot.entrySet()) {
                // Only non-idle states are moved to READYING. For example, an interaction in
                // DATA_PROCESS goes through switchTo, which also clears its recognizing flag;
                // entries in INTENTION_HANDLE, READYING or PSEUDO are left as they are.
                if (!isIdleState(entry.getValue()) && entry.getKey() != null) {
                    KitLog.debug(TAG, "old state = {} ,new state = READYING，sessionId_interactionId = {}",
                            entry.getValue(),
                            entry.getKey().getSessionId() + "_" + entry.getKey().getInteractionId());
                    // The Session is built only to carry the two ids that switchTo reads.
                    Session session = new Session();
                    session.setSessionId(entry.getKey().getSessionId()).setInteractionId(entry.getKey().getInteractionId());
                    switchTo(BusinessFlowState.READYING, session);
                }
            }
        }
    }

    @Override
    public void resetState() {
        KitLog.info(TAG, "resetState");
        synchronized (stateLock) {
            // States, recognizing flags, interrupts and active interactions are cleared together
            // under the lock. Afterwards getCurrentState falls back to READYING or PSEUDO for
            // every key.
            interruptInfoMap.clear();
            stateMap.clear();
            recognizingMap.clear();
            activeInteractions.clear();
        }
    }

    @Override
    public void saveInterruptInfo(InteractionIdInfo interactionIdInfo, InterruptTtsInfo interruptTtsInfo) {
        synchronized (stateLock) {
            KitLog.info(TAG, "recordInterruptInfo =" + interactionIdInfo.getInteractionId());
            // A later save for the same key replaces the earlier InterruptInfo.
            interruptInfoMap.put(interactionIdInfo, new InterruptInfo(interruptTtsInfo));
        }
    }

    @Override
    public void setAppRecording(InteractionIdInfo interactionIdInfo, boolean appRecording) {
        synchronized (stateLock) {
            KitLog.debug(TAG, "setAppRecord sessionId={} interactionId={} recognizing={}",
                    interactionIdInfo.getSessionId(), interactionIdInfo.getInteractionId(), appRecording);
            BusinessFlowId businessFlowId = BusinessFlowId.getInstance();
            // Worked example: with current interaction 30, id 9 (gap 21) is dropped and id 10 (gap
            // 20) is kept. An id newer than the current one gives a negative gap and is kept.
            if (businessFlowId.getInteractionId() - interactionIdInfo.getInteractionId() > RECORD_STATE_MAX_SIZE) {
                return;
            }
            // When the map is full, one entry is evicted before the put, so it never grows past
            // 20.
            if (appRecordingMap.size() >= RECORD_STATE_MAX_SIZE) {
                appRecordingMap.removeOldest();
            }
            appRecordingMap.put(interactionIdInfo, appRecording);
        }
    }

    @Override
    public void setRecognizing(InteractionIdInfo interactionIdInfo, boolean recognizing) {
        synchronized (stateLock) {
            KitLog.debug(TAG, "setRecognizing sessionId={} interactionId={} recognizing={}",
                    interactionIdInfo.getSessionId(), interactionIdInfo.getInteractionId(), recognizing);
            BusinessFlowId businessFlowId = BusinessFlowId.getInstance();
            // Same gap-of-20 and eviction rules as setAppRecording.
            if (businessFlowId.getInteractionId() - interactionIdInfo.getInteractionId() > RECORD_STATE_MAX_SIZE) {
                return;
            }
            if (recognizingMap.size() >= RECORD_STATE_MAX_SIZE) {
                recognizingMap.removeOldest();
            }
            recognizingMap.put(interactionIdInfo, recognizing);
        }
    }

    @Override
    public void switchTo(BusinessFlowState state, Session session) {
        synchronized (stateLock) {
            // The interaction id arrives as a short from the session.
            short interactionId = session.getInteractionId();
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(session.getSessionId(), interactionId);

            // Read before any change; it is the "from" side of both the transition check and the
            // UI notification.
            BusinessFlowState currentBusinessFlowState = getCurrentState(interactionIdInfo);

            // The READYING side effects run before the allow check, so they take effect even when
            // the switch is then rejected.
            if (state == BusinessFlowState.READYING) {
                // 设置留音标志为默认值false
                FrameworkBus.flowState().setRecognizing(interactionIdInfo, false);

                // If OMT info exists for this interaction, its status is set to 1; when there is
                // none, nothing happens.
                Optional.ofNullable(OmtStateManager.getInstance().getOmtInfo(interactionIdInfo))
                        .ifPresent(omtInfo -> omtInfo.setStatus(1));
            }

            if (isStateSwitchAllowed(currentBusinessFlowState, state, session)) {
                saveState(interactionIdInfo, state);
                // The recognizing flag is set only after saveState has recorded the new state.
                if (state == BusinessFlowState.DATA_ACQUISITION) {
                    FrameworkBus.flowState().setRecognizing(interactionIdInfo, true);
                }
                notifyVoiceBallStateChange(currentBusinessFlowState, state, interactionIdInfo);
                // Speech is cancelled only for plain recognition: no saved interrupt, no app
                // recording, and full duplex in state NONE.
                if (state == BusinessFlowState.DATA_ACQUISITION && getInterruptInfo(interactionIdInfo) == null
                        && !FrameworkBus.flowState().isAppRecording(interactionIdInfo)
                        && FullDuplex.stateManager().getCurrentState(interactionIdInfo) == FullDuplex.State.NONE) {
                    KitLog.debug(TAG, "neither interrupt nor fullduplex , normal recognize cancel tts speak");
                    ModuleInstanceFactory.Ability.tts().cancelSpeak();
                }
                KitLog.info(TAG, "success switch from " + currentBusinessFlowState + " to " + state);
            } else {
                // A rejected switch leaves the stored state unchanged, although any READYING side
                // effects and table behavior have already run.
                KitLog.warn(TAG, "invalid state switch from " + currentBusinessFlowState + " to " + state);
            }
        }
    }

    /**
     * Builds the abnormal transition table once. The private constructor keeps the holder's
     * INSTANCE as the only instance.
     */
    private BusinessFlowStateManager() {
        abnormalStateSwitches = createAbnormalStateSwitches();
    }

    private void notifyVoiceBallStateChange(BusinessFlowState oldState, BusinessFlowState newState, InteractionIdInfo interactionIdInfo) {
        // Outside full duplex, only the interaction matching BusinessFlowId's current id may
        // update the voice ball; in full duplex, any interaction may.
        if (FullDuplex.stateManager().getCurrentState(interactionIdInfo) == FullDuplex.State.NONE
                && interactionIdInfo.getInteractionId() != BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "skip voice ball status changed while not current interaction");
            return;
        }
        // Nothing is sent when the old state's name is empty or equal to the new state's name.
        if (!TextUtils.isEmpty(oldState.getBusinessFlowState())
                && !oldState.getBusinessFlowState().equals(newState.getBusinessFlowState())) {
            BusinessFlowState uiState = resolveVoiceBallState(newState, interactionIdInfo);
            KitLog.debug(TAG, "change voice ball state from {} to {} uiState {}, sessionId_interactionId = {}",
                    oldState.getBusinessFlowState(), newState.getBusinessFlowState(), uiState,
                    interactionIdInfo.getSessionId() + "_" + interactionIdInfo.getInteractionId());
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent(uiState.getBusinessFlowState());
            VoiceKitMessage map = VoiceKitMessage.buildUiMessage(UiMessageType.SYS_FLOW_STATE, uiPayload);
            // Posted from ASSISTANT_CONTROLLER to NORTH_INTERFACE with code 208002, carrying a
            // SYS_FLOW_STATE UI message whose content is the resolved state's name.
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                    208002, map);
        } else {
            KitLog.info(TAG, "skip voice ball state change and stay in " + oldState.getBusinessFlowState());
        }
    }

    private BusinessFlowState resolveVoiceBallState(BusinessFlowState newState, InteractionIdInfo interactionIdInfo) {
        // Without full duplex, the UI shows the new state as is.
        if (FullDuplex.stateManager().getCurrentState(interactionIdInfo) == FullDuplex.State.NONE) {
            return newState;
        }
        // In full duplex, the first state present anywhere in stateMap wins, in this order:
        // DATA_ACQUISITION, DATA_PROCESS, INTENTION_UNDERSTAND, READYING, INTENTION_HANDLE,
        // otherwise PSEUDO. For example, one interaction in INTENTION_HANDLE and another in
        // DATA_PROCESS shows DATA_PROCESS.
        Iterator<Map.Entry<InteractionIdInfo, BusinessFlowState>> iterator = stateMap.getIterator();
        Set<BusinessFlowState> set = new HashSet<>(8);
        while (iterator.hasNext()) {
            Map.Entry<InteractionIdInfo, BusinessFlowState> entry = iterator.next();
            set.add(entry.getValue());
        }
        if (set.contains(BusinessFlowState.DATA_ACQUISITION)) {
            return BusinessFlowState.DATA_ACQUISITION;
        }
        if (set.contains(BusinessFlowState.DATA_PROCESS)) {
            return BusinessFlowState.DATA_PROCESS;
        }
        if (set.contains(BusinessFlowState.INTENTION_UNDERSTAND)) {
            return BusinessFlowState.INTENTION_UNDERSTAND;
        }
        if (set.contains(BusinessFlowState.READYING)) {
            return BusinessFlowState.READYING;
        }
        if (set.contains(BusinessFlowState.INTENTION_HANDLE)) {
            return BusinessFlowState.INTENTION_HANDLE;
        }
        return BusinessFlowState.PSEUDO;
    }

    private boolean isStateSwitchAllowed(BusinessFlowState from, BusinessFlowState to, Session session) {
        // A from state with an empty name, or a target with the same name as the current state, is
        // refused before the table is consulted.
        if (TextUtils.isEmpty(from.getBusinessFlowState())
                || from.getBusinessFlowState().equals(to.getBusinessFlowState())) {
            return false;
        }
        // DATA_ACQUISITION is reachable only for interactions queued by addActiveInteraction and
        // not cleared since.
        if (to == BusinessFlowState.DATA_ACQUISITION) {
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(session.getSessionId(), session.getInteractionId());
            if (!isInteractionActive(interactionIdInfo)) {
                return false;
            }
        }
        AbnormalStateSwitch abnormalStateSwitch = abnormalStateSwitches.get(AbnormalStateSwitch.keyOf(from, to));
        // Any pair missing from the table is allowed.
        if (abnormalStateSwitch == null) {
            return true;
        }
        // Any behavior runs before the verdict is returned, whether or not the switch then
        // proceeds.
        Optional.ofNullable(AbnormalStateSwitch.getBehavior(abnormalStateSwitch))
                .ifPresent(apply -> apply.apply(session));
        // The blocking flag is itself the verdict: true lets the switch proceed and false refuses
        // it. For example, DATA_ACQUISITION->INTENTION_HANDLE (true) is allowed after its behavior
        // runs, while READYING->DATA_PROCESS (false) is refused.
        return AbnormalStateSwitch.isBlocking(abnormalStateSwitch);
    }

    private void saveState(InteractionIdInfo interactionIdInfo, BusinessFlowState state) {
        // Re-enters stateLock when called from switchTo and applies the same gap-of-20 and
        // eviction rules as the recognizing and app-recording records.
        synchronized (stateLock) {
            BusinessFlowId businessFlowId = BusinessFlowId.getInstance();
            // 只保存相隔不超过20次对话的状态
            if (businessFlowId.getInteractionId() - interactionIdInfo.getInteractionId() > RECORD_STATE_MAX_SIZE) {
                return;
            }
            if (stateMap.size() >= RECORD_STATE_MAX_SIZE) {
                stateMap.removeOldest();
            }
            stateMap.put(interactionIdInfo, state);
        }
    }

    private boolean isIdleState(BusinessFlowState state) {
        // States that resetFullDuplexStatus treats as idle and leaves untouched.
        return state == BusinessFlowState.INTENTION_HANDLE
                || state == BusinessFlowState.READYING
                || state == BusinessFlowState.PSEUDO;
    }

    private Map<String, AbnormalStateSwitch> createAbnormalStateSwitches() {
        Map<String, AbnormalStateSwitch> switches = new HashMap<>();
        // DATA_ACQUISITION->INTENTION_HANDLE is allowed. For the current or a newer interaction,
        // it first sends code 108005 with the session to the DATA_ACQUISITION module and logs a
        // cancel-acquisition warning; older interactions skip both.
        AbnormalStateSwitch abnormalStateSwitchFromDataAcquisitionToKnowledge =
                new AbnormalStateSwitch(BusinessFlowState.DATA_ACQUISITION, BusinessFlowState.INTENTION_HANDLE, true,
                session -> {
            if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
                KitLog.info(TAG, "skip abnormalStateSwitches from DATA_ACQUISITION to INTENTION_HANDLE");
                return;
            }
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER,
                    PlatformModule.DATA_ACQUISITION, 108005, session);
            KitLog.warn(TAG, "cancel acquisition for status switch from "
                    + BusinessFlowState.DATA_ACQUISITION + " to " + BusinessFlowState.INTENTION_HANDLE);
        });
        switches.put(abnormalStateSwitchFromDataAcquisitionToKnowledge.getKey(), abnormalStateSwitchFromDataAcquisitionToKnowledge);

        addDataProcessAbnormalSwitch(switches);

        // Entries with flag false and no behavior simply refuse their pair. These are
        // INTENTION_UNDERSTAND->DATA_PROCESS, INTENTION_UNDERSTAND->INTENTION_UNDERSTAND (already
        // refused earlier as a same-state switch), INTENTION_HANDLE->INTENTION_UNDERSTAND and
        // READYING->INTENTION_UNDERSTAND.
        AbnormalStateSwitch abnormalStateSwitchFromKnowledgeToDataProcess =
                new AbnormalStateSwitch(BusinessFlowState.INTENTION_UNDERSTAND, BusinessFlowState.DATA_PROCESS, false, null);
        switches.put(abnormalStateSwitchFromKnowledgeToDataProcess.getKey(), abnormalStateSwitchFromKnowledgeToDataProcess);

        AbnormalStateSwitch abnormalStateSwitchFromKnowledgeToKnowledge =
                new AbnormalStateSwitch(BusinessFlowState.INTENTION_UNDERSTAND, BusinessFlowState.INTENTION_UNDERSTAND, false, null);
        switches.put(abnormalStateSwitchFromKnowledgeToKnowledge.getKey(), abnormalStateSwitchFromKnowledgeToKnowledge);

        // INTENTION_HANDLE->DATA_ACQUISITION is refused, yet its behavior still sends code 108005
        // to DATA_ACQUISITION for the current or a newer interaction.
        AbnormalStateSwitch abnormalStateSwitchFromHandleToAcquisition =
                new AbnormalStateSwitch(BusinessFlowState.INTENTION_HANDLE, BusinessFlowState.DATA_ACQUISITION, false, session -> {
            if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
                KitLog.info(TAG, "skip abnormalStateSwitches from INTENTION_HANDLE to DATA_ACQUISITION");
                return;
            }
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER,
                    PlatformModule.DATA_ACQUISITION, 108005, session);
        });
        switches.put(abnormalStateSwitchFromHandleToAcquisition.getKey(), abnormalStateSwitchFromHandleToAcquisition);

        AbnormalStateSwitch abnormalStateSwitchFromHandleToKnowledge =
                new AbnormalStateSwitch(BusinessFlowState.INTENTION_HANDLE, BusinessFlowState.INTENTION_UNDERSTAND, false, null);
        switches.put(abnormalStateSwitchFromHandleToKnowledge.getKey(), abnormalStateSwitchFromHandleToKnowledge);

        AbnormalStateSwitch abnormalStateSwitchFromReadyingToKnowledge =
                new AbnormalStateSwitch(BusinessFlowState.READYING, BusinessFlowState.INTENTION_UNDERSTAND, false, null);
        switches.put(abnormalStateSwitchFromReadyingToKnowledge.getKey(), abnormalStateSwitchFromReadyingToKnowledge);

        addReadyingToDataProcessFromVoiceFlow(switches);

        return switches;
    }

    private void addDataProcessAbnormalSwitch(Map<String, AbnormalStateSwitch> switches) {
        // DATA_PROCESS->INTENTION_HANDLE mirrors the DATA_ACQUISITION entry: it is allowed and
        // sends 108005 to DATA_ACQUISITION unless the interaction is older than the current one.
        AbnormalStateSwitch abnormalStateSwitchFromDataAcquisitionToKnowledge =
                new AbnormalStateSwitch(BusinessFlowState.DATA_PROCESS, BusinessFlowState.INTENTION_HANDLE, true,
                session -> {
            if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
                KitLog.info(TAG, "skip abnormalStateSwitches from DATA_PROCESS to INTENTION_HANDLE");
                return;
            }
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER,
                    PlatformModule.DATA_ACQUISITION, 108005, session);
            KitLog.warn(TAG, "cancel acquisition for status switch from "
                    + BusinessFlowState.DATA_PROCESS + " to " + BusinessFlowState.INTENTION_HANDLE);
        });
        switches.put(abnormalStateSwitchFromDataAcquisitionToKnowledge.getKey(), abnormalStateSwitchFromDataAcquisitionToKnowledge);
    }

    /**
     * 禁止从READYING切换到DATA_PROCESS
     */
    private void addReadyingToDataProcessFromVoiceFlow(Map<String, AbnormalStateSwitch> switches) {
        AbnormalStateSwitch abnormalStateSwitchReadyingToDataProcess =
                new AbnormalStateSwitch(BusinessFlowState.READYING, BusinessFlowState.DATA_PROCESS, false, null);
       switches.put(abnormalStateSwitchReadyingToDataProcess.getKey(), abnormalStateSwitchReadyingToDataProcess);
    }

    /**
     * One table entry. The from/to pair forms the key through each state's string form, blocking
     * is the verdict returned by isStateSwitchAllowed, and behavior is an optional action run on
     * the session, with null meaning none.
     */
    static class AbnormalStateSwitch {
        public BusinessFlowState fromState;

        public BusinessFlowState toState;

        public boolean blocking;

        public Behavior behavior;

        public AbnormalStateSwitch(BusinessFlowState fromState, BusinessFlowState toState, boolean blocking, Behavior behavior) {
            this.fromState = fromState;
            this.toState = toState;
            this.blocking = blocking;
            this.behavior = behavior;
        }

        /**
         * keyOf and getKey both go through buildKey, so lookups and insertions produce the same
         * string; for example, READYING and DATA_PROCESS give "READYING->DATA_PROCESS".
         */
        public static String keyOf(BusinessFlowState fromState, BusinessFlowState toState) {
            return buildKey(fromState, toState);
        }

        public static String buildKey(BusinessFlowState fromState, BusinessFlowState toState) {
            return fromState + "->" + toState;
        }

        public static Behavior getBehavior(AbnormalStateSwitch abnormalStateSwitch) {
            return abnormalStateSwitch.behavior;
        }

        public static boolean isBlocking(AbnormalStateSwitch abnormalStateSwitch) {
            return abnormalStateSwitch.blocking;
        }

        @FunctionalInterface
        private interface Behavior {

            void apply(Session session);
        }

        public String getKey() {
            return buildKey(fromState, toState);
        }
    }
}
