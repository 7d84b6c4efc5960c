/*
 * Uploads one local file through ObsFileUploader and reports the result asynchronously to a
 * VoicekitCallback. Invalid input is reported at once on the calling thread. No engine setup is
 * needed, so initConnector is empty and isInitEngineFinished returns true. destroy cancels through
 * the same uploader that uploadData2Obs uses.
 */
package com.huawei.hiassistant.voice.abilityconnector.obs;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.module.ability.ObsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.obs.client.ObsFileUploader;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * ObsAbilityProxy is a proxy class of obs ability. It puts one file to the address given as
 * objectKey, with params as the request headers, through ObsFileUploader.
 */
public class ObsAbilityProxy implements ObsAbilityInterface {
    public static final String TAG = "ObsAbilityProxy";

    /**
     * Shared by uploadData2Obs and destroy, so destroy cancels through the same uploader instance
     * that runs the uploads.
     */
    public ObsFileUploader obsFileUploader = new ObsFileUploader();

    @Override
    public void initConnector() {
    }

    @Override
    public boolean isInitEngineFinished() {
        return true;
    }

    /**
     * Cancels the upload still running, if any.
     */
    @Override
    public void destroy() {
        obsFileUploader.cancel();
    }

    /**
     * The callback gets VoicekitCallbackInfo.SUCCESS for a 2xx answer, the HTTP code for any other
     * answer, and COMMON_ERROR when the file is missing or the request fails.
     */
    @Override
    public void uploadData2Obs(String objectKey, Map<String, String> params, String filePath,
        VoicekitCallback voicekitCallback) {
        KitLog.info(TAG, "uploadData2Obs");
        // Checked before any network work. An empty objectKey, an empty path, or a path that is
        // missing or is a directory all give COMMON_ERROR, and the uploader is never called.
        if (TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            KitLog.error(TAG, "uploadData2Obs objectKey or file invalid");
            onResult(voicekitCallback, VoicekitCallbackInfo.COMMON_ERROR);
            return;
        }
        // A null params map becomes an empty header map, so putFile never receives null headers.
        Map<String, String> headerMap = Optional.ofNullable(params).orElseGet(HashMap::new);
        obsFileUploader.putFile(IAssistantConfig.getInstance().getAppContext(), objectKey, headerMap,
                new File(filePath), new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Submit<ResponseBody> submit, Response<ResponseBody> response) {
                        KitLog.info(TAG, "upload response " + response.getCode());
                        // A non-success answer passes its HTTP code through unchanged; for
                        // example, a 403 reaches the callback as 403.
                        onResult(voicekitCallback,
                                response.isSuccessful() ? VoicekitCallbackInfo.SUCCESS : response.getCode());
                    }

                    @Override
                    public void onFailure(Submit<ResponseBody> submit, Throwable throwable) {
                        KitLog.error(TAG, "upload failed");
                        onResult(voicekitCallback, VoicekitCallbackInfo.COMMON_ERROR);
                    }
                });
    }

    /**
     * A null callback is allowed, and the result is then dropped. Each result carries an empty
     * Bundle.
     */
    private static void onResult(VoicekitCallback voicekitCallback, int resultCode) {
        Optional.ofNullable(voicekitCallback)
                .ifPresent(callback -> callback.onCallback(new VoicekitCallbackInfo(resultCode, new Bundle())));
    }
}
