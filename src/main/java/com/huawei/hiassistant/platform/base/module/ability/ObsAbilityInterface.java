package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Map;

/**
 * Object storage (OBS) upload ability.
 */
public interface ObsAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * 上传文件到OBS
     *
     * @param objectKey object key
     * @param params parameters
     * @param filePath file to upload
     * @param voicekitCallback result callback
     */
    void uploadData2Obs(String objectKey, Map<String, String> params, String filePath,
        VoicekitCallback voicekitCallback);
}
