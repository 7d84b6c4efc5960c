/*
 * Declares the platform state contract: voice input switching, app identifiers, per-interaction
 * interrupt info, session state and engine and SDK readiness flags.
 * ModuleInstanceFactory.State.platformState() returns the registered implementation, or
 * PseudoPlatformState when none is registered.
 */
package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;

public interface PlatformStateInterface {

    void disableVoiceInput();

    void enableVoiceInput();

    String getAppPrivacyUdid();

    String getAppUuid();

    InterruptInfo getInterruptInfo(InteractionIdInfo interactionIdInfo);

    SessionState getSessionState();

    boolean isAiEngineInit();

    boolean isSdkCreated();

    boolean isTtsAllowedByPlatform();

    void setAppPrivacyUdid(String appPrivacyUdid);

    void setAppUuid(String appUuid);

    void setRecognizeEngineInit(boolean engineStatus);

    void setSdkCreated(boolean isSdkCreated);

    void setTtsEngineInit(boolean isTtsEngineInit);
}
