/*
 * Routes operation messages carried in an Intent according to their receiver. Messages for
 * VoiceKit are dropped, messages for NativeDS go to the decision service as events, and all others
 * become an authenticated cloud request sent by OperationRequestClient. For the decision service,
 * the feedback event is fired without a callback. Other events get a DecisionCallBackImpl that
 * turns the service's result map or its timeout into a VoicekitCallbackInfo. For cloud requests a
 * Bundle is built first and the auth request reads its connect address from it, so the bundle must
 * be built first. The lifecycle methods do nothing, and init reports finished at once.
 */
package com.huawei.hiassistant.voice.abilityconnector.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.OperationAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils.CloudBundleUtils;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.util.Map;
import java.util.Optional;

public class OperationAbilityProxy implements OperationAbilityInterface {

    public static final String ERROR_CONTENT = "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}";

    /**
     * Error code used when the decision service's result has no string errorCode that parses, and
     * on timeout.
     */
    public static final int REPORT_DS_FAILED = -1;

    /**
     * Passed to executeEvent as the wait limit before DecisionCallBackImpl.onTimeout fires.
     */
    public static final long REPORT_DS_TIMEOUT = 1000L;

    public static final String DS_FEEDBACK_EVENT_NAME = "huawei.intent.action.feedBack";

    public static final String TAG = "OperationAbilityProxy";

    public static final String PROPERTY_NAME_UID = "uid";

    public static final String PROPERTY_NAME_HW_AT = "huaweiAT";

    @Override
    public void initConnector() {
    }

    @Override
    public boolean isInitEngineFinished() {
        return true;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void postMessage(Intent intent, VoicekitCallback operationCallback) {
        KitLog.info(TAG, "postMessage");
        // Invalid input is only logged; without a callback there is nobody to report to, so the
        // caller never hears back.
        if (intent == null || operationCallback == null) {
            KitLog.error(TAG, "postOperationMessage operationInfo or callBack is Null");
            return;
        }
        String sender = intent.getStringExtra("sender");
        String receiver = intent.getStringExtra("receiver");
        if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(receiver)) {
            KitLog.error(TAG, "post message params error: sender or receiver is empty.");
            return;
        }
        if ("VoiceKit".equals(receiver)) {
            // 发往VoiceKit的消息不在此处理
        } else if ("NativeDS".equals(receiver)) {
            // Mapping missing extras to "" lets the single emptiness check below reject both null
            // and empty values.
            String eventName = Optional.ofNullable(intent.getStringExtra("eventName")).orElse("");
            String dataId = Optional.ofNullable(intent.getStringExtra("dataId")).orElse("");
            String postInfo = Optional.ofNullable(intent.getStringExtra("postInfo")).orElse("");
            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(dataId) || TextUtils.isEmpty(postInfo)) {
                KitLog.warn(TAG, "eventName or dataId or postInfo is empty.");
                return;
            }
            Map<String, Object> map = new ArrayMap<>();
            map.put("content", postInfo);
            // The feedback event uses the overload with no callback, so operationCallback is never
            // invoked for it.
            if (DS_FEEDBACK_EVENT_NAME.equals(eventName)) {
                ModuleInstanceFactory.Ability.decisionService().executeEvent(eventName, dataId, map, false);
            } else {
                // Each call gets its own DecisionCallBackImpl instance, so a later post leaves the
                // callback of an earlier post that may still be waiting for its result in place.
                DecisionCallBackImpl callbackImpl = new DecisionCallBackImpl();
                callbackImpl.setCallBack(operationCallback);
                ModuleInstanceFactory.Ability.decisionService().executeEvent(eventName, dataId, map,
                        callbackImpl, REPORT_DS_TIMEOUT);
            }
        } else {
            handleOperationRequest(intent, operationCallback);
        }
    }

    /**
     * The intent must carry non-empty messageName and OperationMsg extras; if either is missing
     * the method only logs and the callback is never called.
     */
    private void handleOperationRequest(Intent intent, VoicekitCallback operationCallback) {
        KitLog.info(TAG, "handleOperationRequest");
        String sender = intent.getStringExtra("sender");
        String receiver = intent.getStringExtra("receiver");
        String messageName = intent.getStringExtra("messageName");
        String operationInfoStr = intent.getStringExtra("OperationMsg");
        if (TextUtils.isEmpty(messageName) || TextUtils.isEmpty(operationInfoStr) || TextUtils.isEmpty(sender)
                || TextUtils.isEmpty(receiver)) {
            KitLog.error(TAG, "postOperationMessage params error");
            return;
        }
        KitLog.debug(TAG, "handleOperationRequest " + operationInfoStr);
        // 获取身份认证头部信息
        Bundle requestBundle = getRequestBundle(operationInfoStr, messageName, sender, receiver, intent);
        AuthRequest authRequest = buildAuthRequest(requestBundle, intent);
        // The auth request is serialised after hwAt and uid are set, so the JSON stored under
        // "authRequestBody" includes them when both were supplied.
        requestBundle.putString("authRequestBody", GsonUtils.toJson(authRequest));
        Context context = IAssistantConfig.getInstance().getAppContext();
        OperationRequestClient client =
                new OperationRequestClient(operationCallback, authRequest, context, requestBundle);
        // 发送请求
        client.sendRequest();
    }

    /**
     * Starts from the common auth request and replaces hwAt and uid only when both extras are
     * non-empty; if either is missing, neither is set.
     */
    private AuthRequest buildAuthRequest(Bundle bundle, Intent intent) {
        AuthRequest request = CommonDataUtil.buildAuthRequest(VoiceKitSdkContext.getInstance());
        String hwAt = intent.getStringExtra(PROPERTY_NAME_HW_AT);
        String uid = intent.getStringExtra(PROPERTY_NAME_UID);
        if (!TextUtils.isEmpty(hwAt) && !TextUtils.isEmpty(uid)) {
            KitLog.info(TAG, "valid hwAT");
            request.setHwAt(hwAt);
            request.setUid(uid);
        } else {
            KitLog.info(TAG, "invalid hwAT");
        }
        request.setConnectAddress(bundle.getString("recognizeUrl"));

        return request;
    }

    private Bundle getRequestBundle(String operationInfoStr, String messageName, String sender,
                                    String receiver, Intent intent) {
        Bundle bundle = CloudBundleUtils.createBundle();
        bundle.putString("requestBody", operationInfoStr);
        String event = intent.getStringExtra("event");
        // With no "event" extra, the request event defaults to "postOperationMessage".
        if (!TextUtils.isEmpty(event)) {
            bundle.putString("requestEvent", event);
        } else {
            bundle.putString("requestEvent", "postOperationMessage");
        }
        bundle.putString("messageName", messageName);
        bundle.putString("sender", sender);
        bundle.putString("receiver", receiver);
        bundle.putString("sessionId", BusinessFlowId.getInstance().getSessionId());
        String interactionId = String.valueOf(BusinessFlowId.getInstance().getInteractionId());
        bundle.putString("interactionId", interactionId);

        // The TRS address depends on whether the device is in real-machine status, and it is
        // stored here for buildAuthRequest to read.
        bundle.putString("recognizeUrl", GrsHelper.getInstance().getTrsAddress(
                IAssistantConfig.getInstance().getAppContext(),
                RealMachineStatusManager.getInstance().isRealMachineStatus(),
                DeviceUtil.getDeviceName()));
        return bundle;
    }

    /**
     * Adapts the decision service's reply to a VoicekitCallback; each post gets its own instance
     * holding that post's callback.
     */
    private static class DecisionCallBackImpl implements DecisionCallbackAdapter {
        public VoicekitCallback callBack;

        public VoicekitCallback getCallBack() {
            return callBack;
        }

        @Override
        public void onResult(Map resultMap) throws RemoteException {
            KitLog.info(TAG, "onResult.");
            KitLog.debug(TAG, "ds post result: {}", GsonUtils.toJson(resultMap));
            // Worked cases: {"errorCode":"0"} gives 0; a missing key falls back to "-1" and gives
            // -1; a non-String value such as an Integer skips parsing and stays -1; "abc" throws
            // NumberFormatException and also stays -1.
            Object error = Optional.ofNullable(resultMap.get("errorCode")).orElse(String.valueOf(REPORT_DS_FAILED));
            Object content = Optional.ofNullable(resultMap.get("content")).orElse("");
            int errorCode = REPORT_DS_FAILED;
            if (error instanceof String) {
                try {
                    errorCode = Integer.parseInt((String) error);
                } catch (NumberFormatException e) {
                    KitLog.error(TAG, "isResultValid NumberFormatException");
                }
            }
            Bundle result = new Bundle();
            // Content is serialised with Gson, so a String content "ok" becomes the JSON text
            // "\"ok\"", and missing content becomes "\"\"".
            result.putString("operationResponse", GsonUtils.toJson(content));
            VoicekitCallbackInfo voicekitCallbackInfo = new VoicekitCallbackInfo(errorCode, result);
            Optional.ofNullable(callBack).ifPresent(action -> action.onCallback(voicekitCallbackInfo));
        }

        @Override
        public void onTimeout() {
            KitLog.error(TAG, "onTimeout.");
            // On timeout the bundle is empty, so unlike onResult it carries no "operationResponse"
            // key.
            VoicekitCallbackInfo voicekitCallbackInfo = new VoicekitCallbackInfo(REPORT_DS_FAILED, new Bundle());
            Optional.ofNullable(callBack).ifPresent(action -> action.onCallback(voicekitCallbackInfo));
        }

        public void setCallBack(VoicekitCallback callBack) {
            this.callBack = callBack;
        }
    }
}
