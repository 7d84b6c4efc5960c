/*
 * Runs remote directives one at a time. Each request is checked first. Its nested command session
 * is then stamped with the current dialog's identifiers, and any success text and speech it
 * carries are sent at once. The request is then handed to a distribution strategy chosen by its
 * exec type. The strategy reports back a result code, which handleResult turns into status changes
 * on the shared intention handler and then either a second text-and-speech message or a UI control
 * message. Text and speech always travel together as one message built by buildResultMessage and
 * sent to the intention executor.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.R;
import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteDirectives;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.util.DirectiveUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.intentionhandler.ExecutionStateProcess;
import com.huawei.hiassistant.platform.framework.intentionhandler.IntentionFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 远场指令处理器
 *
 */
public class RemoteDirectivesProcessor {
    private static final String TAG = "RemoteDirectivesProcessor";

    /**
     * Receives every status change this class makes, both the one before dispatch for "trans"
     * requests and the ones after each result.
     */
    public ExecutionStateProcess intentionHandler;

    /**
     * 远场指令处理器
     *
     * @param intentionHandler 意图控制器
     */
    public RemoteDirectivesProcessor(ExecutionStateProcess intentionHandler) {
        this.intentionHandler = intentionHandler;
    }

    /**
     * 处理远场指令
     *
     * @param message            kit消息
     * @param remoteDirectivesLt 远场指令列表
     */
    public void processDirectives(VoiceKitMessage message, List<RemoteDirectives> remoteDirectivesLt) {
        // An empty list does nothing. A failed check below ends the whole loop, so later
        // directives in the list are not run.
        for (RemoteDirectives remoteDirectives : remoteDirectivesLt) {
            RemoteRequest request = remoteDirectives.getRequest();
            String execType = request.getExecType();
            CommandData remoteCommandData = request.getCommandData();
            // This uses break, so a missing exec type or command data stops this directive and
            // every directive after it.
            if (execType == null || remoteCommandData == null) {
                KitLog.error(TAG, "execType or remoteCommandData is null");
                break;
            }
            // 写入session等信息
            fillSessionInfo(message, remoteCommandData);
            // Session data is written before this check. The check compares the Gson form of the
            // command data with "{}", and return then ends processing of this directive and any
            // later one.
            if ("{}".equals(GsonUtils.toJson(remoteCommandData))) {
                KitLog.error(TAG, "remoteCommandData is empty");
                return;
            }
            // 发送定位默层文本和播报
            sendDisplayAndTts(0, request.getResponses(), message.getSession(), false);
            // Just above, code 0 is passed with ignoreSuccess false, so the first response whose
            // result code is "0" is shown and spoken before the request runs. Only the exact exec
            // type "trans" adds a status change before distribution.
            if (TextUtils.equals(execType, "trans")) {
                intentionHandler.processStatusChange(message.getSession(), 1, 2);
            }

            // The strategy picked by execType gets a callback that captures this iteration's
            // request and the original message. Each reported result code is therefore handled
            // against the directive that produced it.
            DistributeStrategyFactory.create(execType).distribute(request,
                resultCode -> onExecuted(request, message, resultCode));
        }
    }

    private void onExecuted(RemoteRequest request, VoiceKitMessage kitMessage, int resultCode) {
        handleResult(resultCode, request, kitMessage);
    }

    /**
     * Example with upload flag false, code 0 and a matching intent filter. The status change runs
     * first. Then sendDisplayAndTts gets code 0 with ignoreSuccess true and stops at the "0"
     * response, so the text already sent before dispatch is not sent again. With the upload flag
     * true, the status change runs for any code and nothing else is sent.
     */
    private void handleResult(int resultCode, RemoteRequest request, VoiceKitMessage kitMessage) {
        KitLog.error(TAG, "resultCode -> " + resultCode);
        if (request.isUploadFlag() || resultCode == 0) {
            intentionHandler.processStatusChange(kitMessage.getSession(), 2, 2);
        }
        if (request.isUploadFlag()) {
            return;
        }
        // When IntentionFilter matches the message, the result is voiced through the response
        // list. Otherwise the code goes to the north interface as a UI control message.
        if (IntentionFilter.getInstance().matchesIntent(kitMessage)) {
            sendDisplayAndTts(resultCode, request.getResponses(), kitMessage.getSession(), true);
            return;
        }
        // 处理分布式结果
        UiPayload payload = new UiPayload();
        // 分布式结果
        payload.setContent("DIS_TRANS_RESULT");
        // The payload carries only the raw result code under "resultCode", next to the
        // DIS_TRANS_RESULT content tag.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("resultCode", resultCode);
        payload.setJsonObject(jsonObject);
        // 返回UI消息。
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
        // This goes from the intention handler module to the north interface, not to the executor
        // that receives text and speech.
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.NORTH_INTERFACE,
            205005, message);
    }

    /**
     * 填充session属性
     *
     * @param message           kit消息
     * @param remoteCommandData 远场指令内容
     */
    private void fillSessionInfo(VoiceKitMessage message, CommandData remoteCommandData) {
        // Only the command's own nested session is written. If cmd data or its session is missing,
        // the command is left unchanged with a warning. The kit message's session must be non-null
        // here.
        CmdData cmdData = remoteCommandData.getCmdData();
        if (cmdData == null) {
            KitLog.warn(TAG, "cmdData invalid");
            return;
        }
        Session cmdDataSession = cmdData.getSession();
        if (cmdDataSession == null) {
            KitLog.warn(TAG, "cmdDataSession invalid");
            return;
        }
        cmdDataSession.setSender("APP");
        Session kitMessageSession = message.getSession();
        // Interaction and dialog ids are copied from the incoming message, so the command carries
        // the same dialog identity as the current request.
        cmdDataSession.setInteractionId(kitMessageSession.getInteractionId());
        cmdDataSession.setDialogId(kitMessageSession.getDialogId());
    }

    /**
     * 发送定位默层文本和播报
     *
     * @param resultCode 执行结果码
     * @param responses 远场指令返回值
     * @param session 当前session
     * @param ignoreSuccess 为true时忽略成功结果的文本和播报
     */
    private void sendDisplayAndTts(int resultCode, List<Response> responses, Session session, boolean ignoreSuccess) {
        KitLog.info(TAG, "sendDisplayAndTtsText");
        // A code of -100 bypasses the response list entirely. The busy string resource is used as
        // both display and speech text, even when ignoreSuccess is true.
        if (resultCode == -100) {
            VoiceKitMessage message = buildResultMessage(
                IAssistantConfig.getInstance().getAppContext().getString(R.string.full_scene_busy),
                IAssistantConfig.getInstance().getAppContext().getString(R.string.full_scene_busy),
                session);
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR,
                304101, message);
            return;
        }
        if (responses == null) {
            KitLog.error(TAG, "response is null");
            return;
        }
        // Only the first response whose code matches is used; each branch below either skips to
        // the next response or ends the loop.
        for (Response response : responses) {
            if (response == null) {
                KitLog.info(TAG, "response is null");
                continue;
            }
            // The int code is compared with the response's string code as text, so 5 matches "5"
            // but not "05".
            if (!TextUtils.equals(response.getResultCode(), String.valueOf(resultCode))){
                continue;
            }
            // For a matching success response with ignoreSuccess true, the loop ends without
            // sending anything.
            if (resultCode == 0 && ignoreSuccess) {
                KitLog.info(TAG, "ignore success display and tts text");
                break;
            }
            KitLog.debug(TAG, "response is {}", GsonUtils.toJson(response));
            // 获取定位默层文本和播报文本内容
            String displayText = "";
            // Empty strings are used when a response has no display text or no speak part, so a
            // message is still sent with the other text.
            String ttsText = "";
            if (response.getCommandUserInteractionDisplayText() != null) {
                displayText = response.getCommandUserInteractionDisplayText().getText();
            }
            if (response.getCommandUserInteractionSpeak() != null) {
                ttsText = response.getCommandUserInteractionSpeak().getText();
            }
            KitLog.info(TAG, "create speak directive and execute");
            VoiceKitMessage message = buildResultMessage(displayText, ttsText, session);
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR,
                304101, message);
            break;
        }
    }

    private VoiceKitMessage buildResultMessage(String displayText, String ttsText, Session session) {
        // This changes the caller's session object itself, so the kit message's own session
        // carries "postResult" afterwards.
        session.setMessageName("postResult");
        HeaderPayload ttsPayload = DirectiveUtil.buildDisplayTextDirective(displayText);
        HeaderPayload displayPayload = DirectiveUtil.buildSpeakDirective(ttsText);
        // The list holds the directive built from displayText first and the one built from ttsText
        // second.
        List<HeaderPayload> headerPayloadList = new ArrayList<>();
        headerPayloadList.add(ttsPayload);
        headerPayloadList.add(displayPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(headerPayloadList);
        voiceKitMessage.setSession(session);
        voiceKitMessage.setDirectiveType(2);
        voiceKitMessage.setResultSourceType(2);
        return voiceKitMessage;
    }
}
