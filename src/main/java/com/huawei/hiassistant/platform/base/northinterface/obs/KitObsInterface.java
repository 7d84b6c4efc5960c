/*
 * Gives apps one upload call: a file path, an object key and string parameters, with the result
 * returned through VoicekitCallback.
 */
package com.huawei.hiassistant.platform.base.northinterface.obs;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Map;

/**
 * OBS upload part of the north interface.
 */
public interface KitObsInterface {
    void uploadData2Obs(String objectKey, Map<String, String> params, String filePath,
        VoicekitCallback voicekitCallback);
}
