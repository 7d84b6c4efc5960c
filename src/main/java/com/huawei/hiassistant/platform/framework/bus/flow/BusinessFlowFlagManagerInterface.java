/*
 * Declares the business-flow flags: voice input enabled, app switching to background, business
 * aborting and timeout notified, each with a query and a setter, plus a TTS-allowed query and
 * resetAllFlags.
 */
package com.huawei.hiassistant.platform.framework.bus.flow;

/**
 * Flags of the business flow: voice input, abort, timeout and background state.
 */
public interface BusinessFlowFlagManagerInterface {
    void enableVoiceInput();

    void disableVoiceInput();

    boolean isVoiceInputEnabled();

    boolean isAppSwitchingToBackground();

    void setAppSwitchingToBackground(boolean isAppSwitchingToBackground);

    boolean isBusinessAborting();

    void setBusinessAborting(boolean isBusinessAborting);

    boolean isTimeoutNotified();

    void setTimeoutNotified(boolean isTimeoutNotified);

    boolean isTtsRequestAllowedInCurrentFlow();

    void resetAllFlags();
}
