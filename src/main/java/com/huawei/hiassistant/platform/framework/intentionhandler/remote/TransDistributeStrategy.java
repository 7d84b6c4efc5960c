/*
 * Sends a command to a remote device through the distributed service's trans command (type 3) and
 * reports the outcome. The callback's result or timeout turns into a result code for the caller's
 * callback. When the request's upload flag is set, the outcome, plus any voice context returned by
 * the device, is also pushed into the recognizer's voice context as a System/UploadClientInfo
 * entry. Each outcome ends with fullSceneReport.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.KitLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过分布式服务的trans方式将请求分发到远端设备
 */
public class TransDistributeStrategy extends AbstractDistributeStrategy {
    private static final String TAG = "DistributeWithTrans";

    @Override
    public void distribute(RemoteRequest request, Callback callback) {
        long startTime = System.currentTimeMillis();
        CommandData commandData = request.getCommandData();
        // The whole CommandData is serialized to JSON as the command body.
        String commandDataJson = GsonUtils.toJson(commandData);
        // 3：trans方式的分布式命令
        ModuleInstanceFactory.Ability.disService().sendDisCommand(3, commandDataJson,
                new DisCallbackAdapter() {
                    @Override
                    public void onResult(int type, int resultCode, String resultData) {
                        KitLog.info("DistributeWithTrans", "transToRemoteDevice result type is " + resultCode);
                        // Upload runs before callback.onDone, so the voice context is updated by
                        // the time the caller sees the result.
                        int transResultCode = parseResultCode(resultCode, resultData);
                        if (request.isUploadFlag()) {
                            String voiceContext = extractVoiceContext(resultData);
                            uploadInfos(voiceContext, transResultCode);
                        }
                        callback.onDone(transResultCode);
                        // The report receives the raw resultCode from the service, not the parsed
                        // transResultCode. The two can differ when the device returns its own
                        // resultCode.
                        fullSceneReport(startTime, commandData, resultCode);
                    }

                    @Override
                    public void onTimeout() {
                        KitLog.info("DistributeWithTrans", "transToRemoteDevice timeout");
                        if (request.isUploadFlag()) {
                            // With the upload flag set, a timeout uploads only {"errorCode":-10},
                            // with no infos.
                            reportErrorCode(ERROR_DIS_TIMEOUT);
                        }
                        callback.onDone(ERROR_DIS_TIMEOUT);
                        fullSceneReport(startTime, commandData, ERROR_DIS_TIMEOUT);
                    }
                });
    }

    private void reportErrorCode(int errorCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            KitLog.error(TAG, "put errorCode JSONException");
        }
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(null,
                String.valueOf(buildVoiceContext("System",
                        "UploadClientInfo", jsonObject.toString())));
    }

    /**
     * The payload can override the code only when the service reported 0 and returned data. For
     * example, 0 with {"resultCode":5} gives 5, 0 with data lacking resultCode stays 0, and 3
     * stays 3 whatever the data. Unparsable data yields 0.
     */
    private int parseResultCode(int originResultCode, String resultData) {
        int transResultCode = originResultCode;
        if (originResultCode == 0 && !TextUtils.isEmpty(resultData)) {
            KitLog.debug(TAG, "resultData is {}", resultData);
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                if (jsonObject.has("resultCode")) {
                    transResultCode = jsonObject.getInt("resultCode");
                }
            } catch (JSONException e) {
                KitLog.error(TAG, "JSONException");
                transResultCode = 0;
            }
        } else {
            KitLog.info(TAG, "resultData is empty");
        }
        return transResultCode;
    }

    /**
     * Returns an empty string when the data has no voiceContext field or is not a JSON object.
     */
    private String extractVoiceContext(String resultData) {
        String voiceContext = "";
        try {
            JSONObject result = new JSONObject(resultData);
            if (result.has("voiceContext")) {
                voiceContext = result.getString("voiceContext");
            }
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException");
        }
        return voiceContext;
    }

    /**
     * errorCode is always present. infos is added only when voiceContext is non-empty and parses
     * as a JSON object, and a parse failure just leaves it out.
     */
    private void uploadInfos(String voiceContext, int resultCode) {
        JSONObject infos = new JSONObject();
        try {
            infos.put("errorCode", resultCode);
        } catch (JSONException e) {
            KitLog.error(TAG, "put errorCode Exception");
        }
        if (!TextUtils.isEmpty(voiceContext)) {
            try {
                infos.put("infos", new JSONObject(voiceContext));
            } catch (JSONException e) {
                KitLog.error(TAG, "jsonException");
            }
        }
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(null,
                String.valueOf(buildVoiceContext("System",
                        "UploadClientInfo", infos.toString())));
    }

    /**
     * Wraps the JSON string as the payload of a single HeaderPayload inside a new VoiceContext and
     * serializes that context with Gson.
     */
    private String buildVoiceContext(String nameSpace, String name, String jsonObjectStr) {
        KitLog.info(TAG, "buildVoiceContext called");
        Header header = new Header(name, nameSpace);
        Payload payload = new Payload();
        payload.setJsonObject(GsonUtils.toBean(jsonObjectStr, JsonObject.class));
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        return GsonUtils.toJson(voiceContext);
    }
}
