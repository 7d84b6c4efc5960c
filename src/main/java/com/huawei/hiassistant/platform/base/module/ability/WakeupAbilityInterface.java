/*
 * Declares the wake-up ability, joining AbilityInterface and ManageAbilityInterface:
 * initWakeupEngine starts from an Intent and writeAudio feeds raw audio bytes. Events reach the
 * registered Callback as init, wake-up, error and recycle reports, the last matching
 * recycleWakeupEngine.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

/**
 * Wake-up ability.
 */
public interface WakeupAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * Wake-up engine callback.
     */
    interface Callback {
        void onInit(String description);

        void onWakeup(boolean isWakeup, String description);

        void onError(int errorCode, String description);

        void onRecycleWakeupEngine();
    }

    void initWakeupEngine(Intent intent);

    void writeAudio(byte[] audioData);

    void recycleWakeupEngine();

    void registerCallback(Callback callback);
}
