/*
 * Handles System and Common namespace actions by turning each payload into control messages,
 * timers or commander calls on the inherited intentionExecutorCallBack. The two interrupt handlers
 * work as a pair. Both read the interrupt state for the current session and interaction ids from
 * BusinessFlowId and check whether TTS is still speaking. ASREnded arms timer 205004 with the
 * interrupt wait time. CleanInterruptStatus removes that timer once speech has ended, or restarts
 * recording while speech continues. The remaining handlers start a continuous-listening
 * full-duplex dialog, fetch access info synchronously into a voice context update, and forward a
 * login utterance.
 */
package com.huawei.hiassistant.platform.commonaction.abilityaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.commonaction.payload.system.CleanInterruptStatus;
import com.huawei.hiassistant.platform.commonaction.payload.system.HmsLoginPayload;
import com.huawei.hiassistant.platform.commonaction.payload.system.StartNewFullDuplexDialog;
import com.huawei.hiassistant.platform.commonaction.util.CommonUtil;

import java.util.Objects;

/**
 * actions for system
 */
public class SystemActionGroup extends BaseActionGroup {
    public static final String TAG = "SystemActionGroup";

    /**
     * The TTS check runs first. If speech has already ended, timer 205004 is dropped and
     * CALLBACK_RESULT true is reported even when isInterruptRecord is false. START_RECORD is sent,
     * and 1 is returned, only if all of these hold: TTS is still speaking, recording is requested,
     * interrupt info with TTS info exists for this session and interaction, and the SDK config
     * supports interrupt. Every other path returns 0 and sends nothing.
     */
    @Action(name = "CleanInterruptStatus", nameSpace = "System")
    public int handleInterruptFail(CleanInterruptStatus cleanInterruptStatus) {
        KitLog.debug(TAG, "handleInterruptFail");
        // 如果tts播放已经结束
        if (!ModuleInstanceFactory.Ability.tts().isSpeaking()) {
            KitLog.info(TAG, "handleInterruptFail tts completed");
            // The timer is removed before the callback, so the pending 205004 message cannot fire
            // after the result has been reported.
            removeTimer(205004);
            // 回调通知业务层执行结果
            intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
            return 0;
        }

        // no need interrupt, just return action
        if (!cleanInterruptStatus.isInterruptRecord()) {
            KitLog.info(TAG, "handleInterruptFail no need interrupt again");
            return 0;
        }

        // tts播放没结束，则发开始录音的指令
        InterruptInfo interruptInfo = ModuleInstanceFactory.State.platformState()
                .getInterruptInfo(InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(), BusinessFlowId.getInstance().getInteractionId()));
        if (Objects.isNull(interruptInfo)) {
            return 0;
        }

        InterruptTtsInfo interruptTtsInfo = interruptInfo.getInterruptTtsInfo();
        if (Objects.isNull(interruptTtsInfo) || !IAssistantConfig.getInstance().sdkConfig().isSupportInterrupt()) {
            return 0;
        }
        KitLog.info(TAG, "handleInterruptFail tts not completed");
        Intent intent = new Intent();
        // The extra named interruptInfo carries only the InterruptTtsInfo, not the enclosing
        // InterruptInfo.
        intent.putExtra("interruptInfo", interruptTtsInfo);
        sendControlMessage("START_RECORD", intent);
        return 1;
    }

    /**
     * The payload is not read; the decision rests on shared platform state. The timer is armed
     * only when interrupt TTS info exists, TTS has stopped speaking and the interrupt status is
     * not 2. The method returns 0 on every path.
     */
    @Action(name = "ASREnded", nameSpace = "System")
    public int handleAsrEnded(Payload owPayload) {
        KitLog.debug(TAG, "handleAsrEnded");

        InterruptInfo interruptInfo = ModuleInstanceFactory.State.platformState()
                .getInterruptInfo(InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(), BusinessFlowId.getInstance().getInteractionId()));
        if (Objects.isNull(interruptInfo)) {
            KitLog.info(TAG, "handleAsrEnded interruptTtsInfo is null");
            //未触发打断，返回默认状态，不停止行为
            return 0;
        }
        InterruptTtsInfo interruptTtsInfo = interruptInfo.getInterruptTtsInfo();
        if (Objects.isNull(interruptTtsInfo)) {
            KitLog.info(TAG, "handleAsrEnded interruptTtsInfo is null");
            //未触发打断，返回默认状态，不停止行为
            return 0;
        }

        if (ModuleInstanceFactory.Ability.tts().isSpeaking()) {
            KitLog.info(TAG, "handleAsrEnded tts not finished");
            return 0;
        }

        if (interruptInfo.getInterruptStatus() == 2) {
            KitLog.info(TAG, "handleAsrEnded not normal");
            return 0;
        }

        KitLog.info(TAG, "handleAsrEnded fire timeout message");
        // Any earlier pending 205004 timer is cleared before a new one is started, with
        // getInterruptWaitTime as its delay.
        removeTimer(205004);
        startTimer(interruptTtsInfo.getInterruptWaitTime(), 205004);
        return 0;
    }

    /**
     * 处理全双工新对话指令
     *
     * @param startNewFullDuplexDialog 指令参数
     * @return 处理结果
     */
    @Action(name = "StartNewFullDuplexDialog", nameSpace = "System")
    public int handleRejectRecognize(StartNewFullDuplexDialog startNewFullDuplexDialog) {
        KitLog.debug(TAG, "handleRejectRecognize startNewFullDuplexDialog={}", startNewFullDuplexDialog);
        if (intentionExecutorCallBack == null) {
            KitLog.error(TAG, "intentionExecutorCallBack is null.");
            return 0;
        }
        // 不是连续对话模式，直接取消拾音
        if (!startNewFullDuplexDialog.isContinuousListening()) {
            KitLog.info(TAG, "handleRejectRecognize isContinuousListening = false");
            intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.CANCEL_FULLDUPLEX_RECOGNIZE, null);
            return 0;
        }

        ModuleInstanceFactory.Ability.visible().getVisibleInfo();
        String rejection = startNewFullDuplexDialog.getRejection();
        KitLog.info(TAG, "handleRejectRecognize rejection = " + rejection);
        Intent intent = new Intent();
        RecognizeContext recognizeContext = new RecognizeContext();
        // The client context is a fresh RecognizeContext holding only
        // System.ClientContext.continuousListening=true, serialized to JSON for the client_context
        // extra.
        recognizeContext = CommonUtil.setContextProperty(recognizeContext, "System", "ClientContext",
                "continuousListening", new JsonPrimitive(true));
        String clientContext = GsonUtils.toJson(recognizeContext);
        intent.putExtra("client_context", clientContext);
        // TextUtils.equals accepts null. REJECT sets the rejection flag and gives recordType
        // OTHER. ACCEPT gives CONTINUE with no flag. Any other value, null included, gives OTHER
        // with no flag.
        if (TextUtils.equals(rejection, "REJECT")) {
            intent.putExtra("fullduplex_rejection", true);
        }
        RecordStartType recordType;
        if (TextUtils.equals(rejection, "ACCEPT")) {
            recordType = RecordStartType.CONTINUE;
        } else {
            recordType = RecordStartType.OTHER;
        }
        intent.putExtra("recordType", recordType.getType());
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, intent);
        return 0;
    }

    /**
     * request Huawei AT token and fill to Voice Context
     *
     * @param owPayload actions msg value
     */
    @Action(name = "RequestHuaweiAT", nameSpace = "Common")
    public void requestHuaweiAt(Payload owPayload) {
        KitLog.info(TAG, "requestHuaweiAt");
        Context context = IAssistantConfig.getInstance().getAppContext();

        //创建AT payload 数据
        JsonObject delegate = HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoSynchronize(context);
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header("HuaweiAT", "System");
        Payload intentionPayload = new Payload();
        intentionPayload.setJsonObject(delegate);
        headerPayload.setHeader(header);
        headerPayload.setPayload(intentionPayload);

        //创建上下文Payload
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);

        //将上下文Payload更新
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT,
                GsonUtils.toJson(voiceContext));
    }

    /**
     * 登录请求入口
     */
    @Action(name = "RequestHuaweiLogin", nameSpace = "Common")
    public int requestHuaweiLogin(HmsLoginPayload controlPayload) {
        KitLog.info(TAG, "requestHuaweiLogin");

        Intent intent = new Intent();
        intent.putExtra("utterance", controlPayload.getUtterance());
        sendControlMessage("HMS_LOGIN", intent);
        return 0;
    }
}
