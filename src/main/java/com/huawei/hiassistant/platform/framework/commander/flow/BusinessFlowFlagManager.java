/*
 * Holds process-wide on/off flags for the running business flow: voice input enabled, business
 * aborting, app switching to background, and timeout notified. One shared instance is reached
 * through getInstance. Within this class, voiceInputEnabled is read and written under the static
 * lock, while the other flags are volatile and are set without locking.
 * isTtsRequestAllowedInCurrentFlow asks the flow-state service for the state of the current
 * session and interaction. resetAllFlags re-enables voice input and clears the aborting and
 * background flags.
 */
package com.huawei.hiassistant.platform.framework.commander.flow;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;

/**
 * 业务流程标志位管理实现类
 *
 */
public class BusinessFlowFlagManager implements BusinessFlowFlagManagerInterface {
    private static final String TAG = "BusinessFlowFlagManager";

    /**
     * Static monitor for voiceInputEnabled; that field is not volatile, so taking this lock for
     * every read and write here is what makes a change visible to other threads.
     */
    public static final Object lock = new Object();

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads without a lock.
     */
    public volatile boolean businessAborting = false;

    /**
     * APP正在切换到后台
     */
    public volatile boolean appSwitchingToBackground = false;

    /**
     * Starts true; guarded by lock instead of being volatile.
     */
    public boolean voiceInputEnabled = true;

    /**
     * Holder idiom: INSTANCE is created when the holder class is first loaded, which is on the
     * first getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final BusinessFlowFlagManager INSTANCE = new BusinessFlowFlagManager();

        public static BusinessFlowFlagManager getInstance() {
            return INSTANCE;
        }
    }

    public static BusinessFlowFlagManager getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void disableVoiceInput() {
        synchronized (lock) {
            KitLog.info(TAG, "disableVoiceInput");
            voiceInputEnabled = false;
        }
    }

    @Override
    public void enableVoiceInput() {
        synchronized (lock) {
            KitLog.info(TAG, "enableVoiceInput");
            voiceInputEnabled = true;
        }
    }

    @Override
    public boolean isAppSwitchingToBackground() {
        return appSwitchingToBackground;
    }

    @Override
    public boolean isBusinessAborting() {
        return businessAborting;
    }

    @Override
    public boolean isTimeoutNotified() {
        return timeoutNotified;
    }

    @Override
    public boolean isTtsRequestAllowedInCurrentFlow() {
        // The key is built from the ids currently held by BusinessFlowId, so the check always
        // concerns the latest interaction, not the caller's.
        BusinessFlowState currentState = FrameworkBus.flowState()
                .getCurrentState(InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                        BusinessFlowId.getInstance().getInteractionId()));
        KitLog.info(TAG, "isTtsRequestAllowedInCurrentFlow: currentState=" + currentState);
        // TTS is allowed only while that interaction is in INTENTION_HANDLE; any other state,
        // including one reported for an unrecorded interaction, denies it.
        return currentState == BusinessFlowState.INTENTION_HANDLE;
    }

    @Override
    public boolean isVoiceInputEnabled() {
        synchronized (lock) {
            return voiceInputEnabled;
        }
    }

    @Override
    public void resetAllFlags() {
        KitLog.info(TAG, "resetAllFlags");
        // The volatile flags are cleared outside the lock and only voiceInputEnabled is set inside
        // it, so the three resets do not happen as one atomic step.
        businessAborting = false;
        synchronized (lock) {
            voiceInputEnabled = true;
        }
        appSwitchingToBackground = false;
    }

    @Override
    public void setAppSwitchingToBackground(boolean appSwitchingToBackground) {
        KitLog.info(TAG, "setAppSwitchingToBackground=" + appSwitchingToBackground);
        this.appSwitchingToBackground = appSwitchingToBackground;
    }

    @Override
    public void setBusinessAborting(boolean businessAborting) {
        KitLog.info(TAG, "setBusinessAborting=" + businessAborting);
        this.businessAborting = businessAborting;
    }

    @Override
    public void setTimeoutNotified(boolean timeoutNotified) {
        this.timeoutNotified = timeoutNotified;
    }

    /**
     * Volatile like the other flags; written only by setTimeoutNotified and read by
     * isTimeoutNotified.
     */
    public volatile boolean timeoutNotified = false;


    /**
     * Private so the holder's INSTANCE is the only instance.
     */
    private BusinessFlowFlagManager() {
    }
}
