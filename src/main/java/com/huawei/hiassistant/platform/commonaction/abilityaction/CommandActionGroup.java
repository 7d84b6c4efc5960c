/*
 * Carries out Command directives on the device: each @Action method takes one parsed payload and
 * acts through the app Context, by launching an app, starting a deeplink intent, calling a content
 * provider, or opening an Omt time window and reporting a snapshot. All four action methods return
 * 0 on every path, so the action set continues. Failures caught here fall back to displaying and
 * speaking the can_not_execute_text string. openApp and callProvider pick the reply to show and
 * speak by matching a result code in the payload's responses. omt writes to sharedDataMap and
 * OmtStateManager, and it reports asynchronously through intentionExecutorCallBack.
 */
package com.huawei.hiassistant.platform.commonaction.abilityaction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RecognizerIntent;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.commonaction.R;
import com.huawei.hiassistant.platform.commonaction.payload.command.Deeplink;
import com.huawei.hiassistant.platform.commonaction.payload.command.OmtPayload;
import com.huawei.hiassistant.platform.commonaction.payload.command.OpenApp;
import com.huawei.hiassistant.platform.commonaction.payload.command.ProviderPayload;
import com.huawei.hiassistant.platform.commonaction.payload.command.util.AppUtils;

import java.util.List;

/**
 * Command指令执行：打开应用、Deeplink跳转、调用应用的Provider、OMT
 */
public class CommandActionGroup extends BaseActionGroup {
    private static final String TAG = "CommandActionGroup";

    /**
     * A Response must carry this code to be picked after a success; after a failure, any other
     * code is picked.
     */
    private static final String RESULT_CODE_SUCCESS = "0";

    /**
     * 打开应用
     *
     * @param openApp payload
     * @return 0, the set goes on
     */
    @Action(name = "OpenApp", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int openApp(OpenApp openApp) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        boolean isOpened = AppUtils.startAppByPackageName(context, openApp.getPackageName());
        KitLog.info(TAG, "openApp result " + isOpened);
        // speakResponse runs first, so a matching reply is used whether or not the launch worked.
        // The generic failure text is used only when the launch failed and no response has a code
        // other than "0". If the launch succeeded and no response has code "0", nothing is said.
        if (!speakResponse(openApp.getResponses(), isOpened) && !isOpened) {
            displayAndSpeakRobotContent(context.getString(R.string.can_not_execute_text));
        }
        return 0;
    }

    /**
     * Deeplink跳转
     *
     * @param deeplink payload
     * @return 0, the set goes on
     */
    @Action(name = "Deeplink", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int deeplink(Deeplink deeplink) {
        KitLog.debug(TAG, "deeplink {}", deeplink);
        Context context = IAssistantConfig.getInstance().getAppContext();
        // An empty or null URL cannot form an intent, so the failure text is spoken and nothing is
        // launched.
        if (TextUtils.isEmpty(deeplink.getUrl())) {
            displayAndSpeakRobotContent(context.getString(R.string.can_not_execute_text));
            return 0;
        }
        // Falls back to ACTION_VIEW when the payload gives no action.
        Intent intent = new Intent(TextUtils.isEmpty(deeplink.getAction()) ? Intent.ACTION_VIEW : deeplink.getAction(),
                Uri.parse(deeplink.getUrl()));
        // The intent is limited to the given package only when one is set; otherwise the system
        // resolves any matching handler.
        if (!TextUtils.isEmpty(deeplink.getPackageName())) {
            intent.setPackage(deeplink.getPackageName());
        }
        // Starting an activity from a Context that is not an Activity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            KitLog.warn(TAG, "deeplink start failed");
            displayAndSpeakRobotContent(context.getString(R.string.can_not_execute_text));
        }
        return 0;
    }

    /**
     * 调用应用的Provider执行意图，并播报其结果对应的回复
     *
     * @param providerPayload payload
     * @return 0, the set goes on
     */
    @Action(name = "Provider", nameSpace = "Command")
    public int callProvider(ProviderPayload providerPayload) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Stays null when the URI is empty, when the call throws, or when the result has no
        // retCode. A null value then selects a response whose own retCode is null, or else the
        // failure text.
        String retCode = null;
        if (!TextUtils.isEmpty(providerPayload.getUri())) {
            Bundle extras = new Bundle();
            if (providerPayload.getCallParams() != null) {
                // The params are passed as their string form under the key "callParams".
                extras.putString("callParams", providerPayload.getCallParams().toString());
            }
            try {
                // The payload's intent name is used as the provider method; the arg is null and
                // the params travel in extras.
                Bundle result = context.getContentResolver().call(Uri.parse(providerPayload.getUri()),
                        providerPayload.getIntentName(), null, extras);
                retCode = BaseUtils.getStringFromBundle(result, "retCode");
            } catch (IllegalArgumentException | SecurityException e) {
                KitLog.warn(TAG, "call provider failed");
            }
        }
        KitLog.info(TAG, "callProvider retCode " + retCode);
        // The first non-null response whose retCode equals the provider's is displayed and spoken,
        // and the search stops. TextUtils.equals treats two nulls as equal.
        for (ProviderPayload.Response response : providerPayload.getResponses()) {
            if (response != null && TextUtils.equals(response.getRetCode(), retCode)) {
                if (response.getCommandUserInteractionDisplayText() != null) {
                    sendRobotContentToUi(response.getCommandUserInteractionDisplayText().getText());
                }
                if (response.getCommandUserInteractionSpeak() != null) {
                    sendTextToSpeak(response.getCommandUserInteractionSpeak().getText());
                }
                return 0;
            }
        }
        // When no response matches, only a null retCode gets the failure text. An unmatched
        // non-null code ends silently; for example, retCode "2" with responses for "0" and "1"
        // says nothing.
        if (retCode == null) {
            displayAndSpeakRobotContent(context.getString(R.string.can_not_execute_text));
        }
        return 0;
    }

    /**
     * OMT：本轮交互开启OMT时间窗（窗内云侧的OMT事件才会处理，对话结束延后到窗末），并把感知与用户画像快照
     * 以updateEvent事件上报；visibleOmt是云侧的OMT结果，此后展示的卡片可评价
     *
     * @param omtPayload payload
     * @return 0, the set goes on
     */
    @Action(name = "Omt", nameSpace = "Command")
    public int omt(OmtPayload omtPayload) {
        // visibleOmt only sets a shared flag so that cards shown later can be rated; it opens no
        // window and reports nothing.
        if (TextUtils.equals(omtPayload.getType(), "visibleOmt")) {
            sharedDataMap.put(RecognizerIntent.VISIBLE_OMT, true);
            return 0;
        }
        // The recognition session supplies the ids that the window is keyed by, so nothing is
        // recorded without it.
        Session session = getSharedDataInDialog("recognize_session", Session.class).orElse(null);
        if (session == null) {
            KitLog.warn(TAG, "omt without session");
            return 0;
        }
        // The window start is stored as elapsedRealtime, a monotonic clock that is not moved by
        // wall-clock changes.
        OmtStateManager.getInstance().saveOmtInfo(InteractionIdInfo.build(session.getSessionId(),
                session.getInteractionId()), new OmtInfo(SystemClock.elapsedRealtime()));
        // The snapshot arrives in a callback. The lambda wraps it as {type, params} in an
        // Omt/Command event and sends it as UPDATE_EVENT JSON.
        ModuleInstanceFactory.Ability.externalDataService().getAwareAndUserProfileShot(
                omtPayload.getAwarenessParamsV2(), omtPayload.getPengineParams(), content -> {
                    JsonObject shot = new JsonObject();
                    shot.addProperty("type", omtPayload.getType());
                    shot.add("params", content);
                    Payload payload = new Payload();
                    payload.setJsonObject(shot);
                    HeaderPayload event = new HeaderPayload();
                    event.setHeader(new Header("Omt", "Command"));
                    event.setPayload(payload);
                    VoiceEvent voiceEvent = new VoiceEvent();
                    // The event's session is built from the recognition session, with the message
                    // name updateEvent.
                    voiceEvent.setSession(new Session(session).setMessageName("updateEvent"));
                    voiceEvent.getEvents().add(event);
                    intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_EVENT,
                            GsonUtils.toJson(voiceEvent));
                });
        return 0;
    }

    /**
     * Shows and speaks the response of the result: result code "0" on success, any other on
     * failure.
     *
     * @return whether a response was found
     */
    private boolean speakResponse(List<Response> responses, boolean isSuccess) {
        // A null list counts as no match, so callers fall back to their own failure handling.
        if (responses == null) {
            return false;
        }
        for (Response response : responses) {
            // A response matches when isSuccess agrees with whether its code is "0". Success picks
            // code "0"; failure picks any other code, including null.
            if (response != null && isSuccess == RESULT_CODE_SUCCESS.equals(response.getResultCode())) {
                // Empty text parts are skipped, but the response still counts as found.
                if (!TextUtils.isEmpty(response.getDisplayText())) {
                    sendRobotContentToUi(response.getDisplayText());
                }
                if (!TextUtils.isEmpty(response.getTtsText())) {
                    sendTextToSpeak(response.getTtsText());
                }
                return true;
            }
        }
        return false;
    }
}
