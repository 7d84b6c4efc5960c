package com.huawei.hiassistant.platform.base.northinterface.postoperation;

import android.content.Intent;

/**
 * Post-operation part of the north interface.
 */
public interface KitOperationInterface {
    void postMessage(Intent params, VoicekitCallback voicekitCallback);
}
