/*
 * Implements PlatformStateInterface as a single shared object that stores nothing: setters only
 * log, and getters log and return fixed values. Because no state is kept, a write is never seen by
 * a later read. For example, setSdkCreated(true) followed by isSdkCreated() still returns false.
 * Callers obtain the instance through getInstance.
 */
package com.huawei.hiassistant.platform.base.module.pseudo;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.module.PlatformStateInterface;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.hiassistant.platform.base.util.KitLog;

public class PseudoPlatformState implements PlatformStateInterface {
    private static final String TAG = "PseudoPlatformState";

    /**
     * The JVM initialises this holder class once, on the first getInstance call, so INSTANCE is
     * created lazily and every caller gets the same object without locking.
     */
    private static class SingletonHolder {
        public static final PseudoPlatformState INSTANCE = new PseudoPlatformState();

        public static PseudoPlatformState getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private so that the holder's INSTANCE is the only object of this class.
     */
    private PseudoPlatformState() {
    }

    public static PseudoPlatformState getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void setSdkCreated(boolean isCreated) {
        KitLog.error(TAG, "setSdkCreated: unexpected method call");
    }

    @Override
    public boolean isSdkCreated() {
        KitLog.error(TAG, "isSdkCreated: unexpected method call");
        return false;
    }

    @Override
    public void setAppPrivacyUdid(String privacyUdid) {
        KitLog.error(TAG, "setAppPrivacyUdid: unexpected method call");
    }

    @Override
    public String getAppPrivacyUdid() {
        KitLog.error(TAG, "getAppPrivacyUdid: unexpected method call");
        return "";
    }

    @Override
    public void setAppUuid(String appUuid) {
        KitLog.error(TAG, "setAppUuid: unexpected method call");
    }

    @Override
    public String getAppUuid() {
        KitLog.error(TAG, "getAppUuid: unexpected method call");
        return "";
    }

    @Override
    public InterruptInfo getInterruptInfo(InteractionIdInfo interactionId) {
        KitLog.error(TAG, "getInteractionStatus: unexpected method call");
        // Returns null, not an empty InterruptInfo, so callers must check the result before using
        // it.
        return null;
    }

    @Override
    public void setRecognizeEngineInit(boolean isInit) {
        KitLog.error(TAG, "setRecognizeEngineInit: unexpected method call");
    }

    @Override
    public boolean isAiEngineInit() {
        KitLog.error(TAG, "isAiEngineInit: unexpected method call");
        return false;
    }

    @Override
    public void setTtsEngineInit(boolean isInit) {
        KitLog.error(TAG, "setTtsEngineInit: unexpected method call");
    }

    @Override
    public boolean isTtsAllowedByPlatform() {
        KitLog.error(TAG, "isTtsAllowedByPlatform: unexpected method call");
        // The only getter here that returns true, so TTS is not blocked by this state object.
        return true;
    }

    @Override
    public void enableVoiceInput() {
        KitLog.error(TAG, "enableVoiceInput: unexpected method call");
    }

    @Override
    public void disableVoiceInput() {
        KitLog.error(TAG, "disableVoiceInput: unexpected method call");
    }

    @Override
    public SessionState getSessionState() {
        KitLog.debug(TAG, "getSessionState: unexpected method call");
        // Builds a fresh SessionState per call and logs at debug rather than error; changes a
        // caller makes to it are not kept.
        return new SessionState();
    }
}
