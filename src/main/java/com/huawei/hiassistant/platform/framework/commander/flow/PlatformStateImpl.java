/*
 * Holds platform-wide state: the session state object, app identifiers, and whether the SDK and
 * the recognition and TTS engines are initialized. Voice-input toggling, interrupt lookup and the
 * TTS permission check are forwarded to the flow-flag and flow-state services on FrameworkBus
 * rather than stored here. The stored fields are plain, non-volatile values with no locking.
 */
package com.huawei.hiassistant.platform.framework.commander.flow;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.module.PlatformStateInterface;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 平台状态实现类
 *
 */
public class PlatformStateImpl implements PlatformStateInterface {
    public SessionState sessionState;

    /**
     * Starts as an empty string, while appPrivacyUdid has no initial value and reads null until it
     * is set.
     */
    public String appUuid = "";

    public String appPrivacyUdid;

    public boolean sdkCreated;

    public boolean ttsEngineInit;

    public boolean recognizeEngineInit;

    public PlatformStateImpl() {
        // Each instance creates its own SessionState, which getSessionState returns as is.
        sessionState = new SessionState();
    }

    @Override
    public void disableVoiceInput() {
        // Delegated, so the flag lives in the flow-flag service and not in this object.
        FrameworkBus.flowFlag().disableVoiceInput();
    }

    @Override
    public void enableVoiceInput() {
        FrameworkBus.flowFlag().enableVoiceInput();
    }

    @Override
    public String getAppPrivacyUdid() {
        return appPrivacyUdid;
    }

    @Override
    public String getAppUuid() {
        return appUuid;
    }

    @Override
    public InterruptInfo getInterruptInfo(InteractionIdInfo interactionIdInfo) {
        // Read straight from the flow-state service; a null result means no interrupt was saved
        // for that interaction.
        return FrameworkBus.flowState().getInterruptInfo(interactionIdInfo);
    }

    @Override
    public SessionState getSessionState() {
        return sessionState;
    }

    @Override
    public boolean isAiEngineInit() {
        // Both engines must be initialized. For example, recognition ready but TTS not yields
        // false.
        return recognizeEngineInit && ttsEngineInit;
    }

    @Override
    public boolean isSdkCreated() {
        return sdkCreated;
    }

    @Override
    public boolean isTtsAllowedByPlatform() {
        KitLog.info("PlatformStateImpl", "isTtsAllowedByPlatform: "
                + "isAppSwitchingToBackground=" + FrameworkBus.flowFlag().isAppSwitchingToBackground()
                + ", isBusinessAborting=" + FrameworkBus.flowFlag().isBusinessAborting());
        // TTS is allowed only when the current interaction's flow state permits it, the app is not
        // switching to background, and no business abort is in progress; any one failing condition
        // gives false.
        return FrameworkBus.flowFlag().isTtsRequestAllowedInCurrentFlow()
                && !FrameworkBus.flowFlag().isAppSwitchingToBackground()
                && !FrameworkBus.flowFlag().isBusinessAborting();
    }

    @Override
    public void setAppPrivacyUdid(String appPrivacyUdid) {
        this.appPrivacyUdid = appPrivacyUdid;
    }

    @Override
    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    @Override
    public void setRecognizeEngineInit(boolean init) {
        recognizeEngineInit = init;
    }

    @Override
    public void setSdkCreated(boolean sdkCreated) {
        this.sdkCreated = sdkCreated;
    }

    @Override
    public void setTtsEngineInit(boolean init) {
        ttsEngineInit = init;
    }
}
