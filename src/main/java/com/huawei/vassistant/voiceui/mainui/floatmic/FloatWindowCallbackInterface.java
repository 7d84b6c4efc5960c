package com.huawei.vassistant.voiceui.mainui.floatmic;

/**
 * Callback for when the float window view has been added.
 */
public interface FloatWindowCallbackInterface {
    /**
     * The interface that tells whether the view is added.
     */
    void onFloatWindowAdded();
}
