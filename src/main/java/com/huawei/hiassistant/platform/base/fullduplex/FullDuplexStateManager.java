/*
 * Holds process-wide full-duplex state in one lazily created singleton: the current State, a
 * per-interaction state map, per-audio-stream context and ASR maps, the current stream id, and the
 * flags and timeout that decide when to leave full duplex. switchTo records an interaction's state
 * and makes it current, so isFullDuplexMode follows the most recent switch. resetState returns
 * everything to NONE and the defaults. Map writers, switchTo and setExitWaitIdInfo hold
 * STATUS_LOCK, while the plain setters only write volatile fields and readers take no lock.
 */
package com.huawei.hiassistant.platform.base.fullduplex;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex.State;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

public class FullDuplexStateManager implements FullDuplexStateManagerInterface {

    public static final String TAG = "FullDuplexStateManager";

    /**
     * The holder class loads on the first getInstance call, so the class-loading rules create the
     * instance lazily and exactly once.
     */
    private static class SingletonHolder {
        public static final FullDuplexStateManager INSTANCE = new FullDuplexStateManager();
    }

    /**
     * Serialises the compound updates in resetState, switchTo, the map savers and
     * setExitWaitIdInfo; it is public and static, so any holder of the class can lock the same
     * monitor.
     */
    public static final Object STATUS_LOCK = new Object();

    /**
     * Store InteractionIdInfo and the corresponding status
     */
    public FixedLinkedHashMap<InteractionIdInfo, State> stateMap = new FixedLinkedHashMap<>(20);

    /**
     * Save audioStreamId and the corresponding context
     */
    public FixedLinkedHashMap<String, String> audioContextMap = new FixedLinkedHashMap<>(20);

    /**
     * Save audioStreamId and the corresponding asrResult
     */
    public FixedLinkedHashMap<String, String> audioAsrResulttMap = new FixedLinkedHashMap<>(20);

    /**
     * Save current audioStreamId
     */
    public volatile String audioStreamId = "";

    // current full duplex state
    public volatile State currentState = State.NONE;

    /**
     * Flags deciding whether full duplex mode should be exited
     */
    public volatile boolean needExitFullDuplexByInvalidIntentions = false;
    /**
     * With these defaults (directives-finished true, invalid-intention false), needExitFullDuplex
     * stays false until the invalid-intention flag is set; resetTimeoutState restores the same
     * defaults.
     */
    public volatile boolean needExitFullDuplexByDirectivesFinished = true;
    /**
     * Starts at 10 000 ms and keeps any value from setTimeoutValueOfDirectivesFinished until the
     * next reset.
     */
    public volatile Long directivesFinishedTimeout = FullDuplex.Constants.FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT;

    // Interaction the exit from full duplex has to wait for
    public volatile InteractionIdInfo exitNeedWaitIdInfo;

    public static FullDuplexStateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public boolean isFullDuplexMode() {
        // Depends only on the last switched state, not on stateMap; any switchTo with FIRST_TURN
        // or MULTI_TURN turns the mode on.
        return currentState != State.NONE;
    }

    /**
     * get audio steamId asrResult
     *
     * @param audioStreamId 当前会话的streamId
     * @return 当前streamId对应的asrResult
     */
    @Override
    public String getAsrResultByAudioStreamId(String audioStreamId) {
        // Both a null id and an id with no entry or a null stored result yield an empty string, so
        // this never returns null.
        return Optional.ofNullable(audioStreamId).map(audioAsrResulttMap::get).orElse("");
    }

    /**
     * Obtain the context corresponding to audiostreamid
     *
     * @param audioStreamId 当前会话的streamId
     * @return 当前streamId对应的context
     */
    @Override
    public String getContextByAudioStreamId(String audioStreamId) {
        return Optional.ofNullable(audioStreamId).map(audioContextMap::get).orElse("");
    }

    /**
     * get current steamId
     *
     * @return 当前streamId
     */
    @Override
    public String getCurrentAudioStreamId() {
        return audioStreamId;
    }

    @Override
    public Optional<InteractionIdInfo> getExitWaitIdInfo() {
        return Optional.ofNullable(exitNeedWaitIdInfo);
    }

    @Override
    public Long getTimeoutValueOfDirectivesFinished() {
        return directivesFinishedTimeout;
    }

    /**
     * get current interaction state
     *
     * @param interactionIdInfo 当前会话轮的InteractionIdInfo
     * @return 会话轮对应的状态
     */
    @Override
    public State getCurrentState(InteractionIdInfo interactionIdInfo) {
        // Unlike the string lookups, this returns null, both for a null key and for an interaction
        // never switched or cleared by resetState.
        return Optional.ofNullable(interactionIdInfo).map(stateMap::get).orElse(null);
    }

    /**
     * 当前是否为首轮交互
     *
     * @param interactionIdInfo 当前会话轮的InteractionIdInfo
     * @return true：首轮，false：多轮
     */
    @Override
    public boolean isFirstDialog(InteractionIdInfo interactionIdInfo) {
        // Example: after switchTo(info, FIRST_TURN) this is true for info; after switchTo(info,
        // MULTI_TURN), or for an unknown info, it is false.
        return interactionIdInfo != null && getCurrentState(interactionIdInfo) == State.FIRST_TURN;
    }

    @Override
    public boolean needExitFullDuplex() {
        // Both flags must be true: with the defaults this returns false, and after
        // setExitFullDuplexByInvalidIntentions(true) it returns true unless directives-finished
        // was set false.
        return needExitFullDuplexByDirectivesFinished && needExitFullDuplexByInvalidIntentions;
    }

    @Override
    public boolean needExitFullDuplexByDirectivesFinished() {
        KitLog.info(TAG,"needExitFullDuplexByInvalidIntentions = " + needExitFullDuplexByInvalidIntentions + ", needExitFullDuplexByDirectivesFinished = " + needExitFullDuplexByDirectivesFinished);
        return needExitFullDuplexByDirectivesFinished;
    }

    @Override
    public boolean needExitFullDuplexByInvalidIntentions() {
        KitLog.info(TAG,"needExitFullDuplexByInvalidIntentions = " + needExitFullDuplexByInvalidIntentions + ", needExitFullDuplexByDirectivesFinished = " + needExitFullDuplexByDirectivesFinished);
        return needExitFullDuplexByInvalidIntentions;
    }

    /**
     * reset state
     */
    @Override
    public void resetState() {
        // Because the savers and switchTo share this lock, none of them can interleave with the
        // clearing below.
        synchronized (STATUS_LOCK) {
            KitLog.info(TAG,"resetState");
            currentState = State.NONE;
            audioStreamId = "";
            stateMap.clear();
            audioContextMap.clear();
            audioAsrResulttMap.clear();
            resetTimeoutState();
        }
    }

    @Override
    public void resetTimeoutState() {
        KitLog.info(TAG,"resetTimeoutState");
        needExitFullDuplexByInvalidIntentions = false;
        needExitFullDuplexByDirectivesFinished = true;
        directivesFinishedTimeout = FullDuplex.Constants.FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT;
        // This is the only place that clears the exit-wait info, since setExitWaitIdInfo ignores
        // null.
        exitNeedWaitIdInfo = null;
    }

    /**
     * save  audioStreamId and asr result
     */
    @Override
    public void saveAudioAsrResultMap(String audioStreamId, String asrResult) {
        synchronized (STATUS_LOCK) {
            KitLog.debug(TAG,"saveAudioAsrResultMap asrReslt audioStreamId ={}, asrRsult={}", audioStreamId, asrResult);
            // A null stream id is skipped silently; a null result is stored but reads back as an
            // empty string.
            Optional.ofNullable(audioStreamId).ifPresent(id -> audioAsrResulttMap.put(id, asrResult));
        }
    }

    /**
     * Save mapping from audiostreamid to context
     */
    @Override
    public void saveAudioContextMap(String audioStreamId, String context) {
        synchronized (STATUS_LOCK) {
            KitLog.debug(TAG,"saveAudioContextMap  context audioStreamId ={}, context={}", audioStreamId, context);
            // Same rule as the ASR map: a null id stores nothing, and a null context later reads
            // as an empty string.
            Optional.ofNullable(audioStreamId).ifPresent(id -> audioContextMap.put(id, context));
        }
    }

    @Override
    public void setCurrentAudioStreamId(String audioStreamId) {
        // Unlike the map writers, this takes no lock and accepts null, which
        // getCurrentAudioStreamId then returns unchanged.
        this.audioStreamId = audioStreamId;
    }

    @Override
    public void setExitFullDuplexByDirectivesFinished(boolean exitFullDuplexByDirectivesFinished) {
        this.needExitFullDuplexByDirectivesFinished = exitFullDuplexByDirectivesFinished;
    }

    @Override
    public void setExitFullDuplexByInvalidIntentions(boolean exitFullDuplexByInvalidIntentions) {
        this.needExitFullDuplexByInvalidIntentions = exitFullDuplexByInvalidIntentions;
    }

    @Override
    public void setExitWaitIdInfo(InteractionIdInfo exitWaitIdInfo) {
        synchronized (STATUS_LOCK) {
            KitLog.info(TAG,"setExitWaitIdInfo info:" + exitWaitIdInfo);
            // A null argument keeps the previous value instead of clearing it.
            Optional.ofNullable(exitWaitIdInfo).ifPresent(id -> this.exitNeedWaitIdInfo = id);
        }
    }

    @Override
    public void setTimeoutValueOfDirectivesFinished(Long directivesFinishedTimeout) {
        // Accepts any Long, including null, and getTimeoutValueOfDirectivesFinished returns it
        // unchanged.
        this.directivesFinishedTimeout = directivesFinishedTimeout;
    }

    /**
     * Save the state of the interaction and make it the current state
     */
    @Override
    public void switchTo(InteractionIdInfo interactionIdInfo, State needState) {
        synchronized (STATUS_LOCK) {
            // With no key, neither stateMap nor currentState changes.
            if (interactionIdInfo == null) {
                KitLog.error(TAG,"switchTo failed, interactionIdInfo is null");
                return;
            }
            stateMap.put(interactionIdInfo, needState);
            // The session and interaction ids are joined only for logging and are masked by
            // KitLog.getSecurityString before printing.
            String sessionId = interactionIdInfo.getSessionId() + "_" + interactionIdInfo.getInteractionId();
            // The global state takes the value of whichever interaction switched last, regardless
            // of entries already in stateMap.
            currentState = needState;
            KitLog.info(TAG, KitLog.getSecurityString(sessionId) + " switchTo " + needState + " finish, currentState is " + currentState);
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private FullDuplexStateManager() {
    }
}
