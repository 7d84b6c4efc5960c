package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * Post-operation ability: messages posted by the app to the services.
 */
public interface OperationAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    void postMessage(Intent intent, VoicekitCallback callback);
}
