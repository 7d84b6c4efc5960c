/*
 * Checks an optional TTS broadcast payload, turns it into caller app info and forwards TTS events
 * to the assistant controller over the framework bus. Work starts in onEvent and moves to
 * processPayload, which checks the payload. It then sends an init message carrying a default TTS
 * intent, and handleTtsEvent picks a follow-up message from the numeric event field. Every failure
 * is reported as a negative code through a TtsCallbackToDecision error callback instead of being
 * thrown.
 */
package com.huawei.hiassistant.platform.framework.decision;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventTtsInfo;
import com.huawei.hiassistant.platform.base.bean.decision.TtsBroadcastPayload;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.abilityconnector.TtsCallbackToDecision;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.Optional;

public class TtsMsgParserListenerImpl implements DecisionTtsMsgParser.TtsMsgParserListener {
    private static final String TAG = "TtsMsgParserListenerImpl";

    /**
     * Codes used: -1001 for a null payload, -1002 when the instance id or package name is empty.
     * On any failure nothing is sent to the controller.
     */
    private void processPayload(TtsBroadcastPayload payload) {
        if (payload == null) {
            KitLog.error(TAG, "ttsBroadcastPayload is null");
            sendErrorCode(-1001);
            return;
        }

        if (TextUtils.isEmpty(payload.getInstanceId())) {
            KitLog.error(TAG, "instanceId is missing");
            sendErrorCode(-1002);
            return;
        }

        if (TextUtils.isEmpty(payload.getPackageName())) {
            KitLog.error(TAG, "packageName is missing");
            sendErrorCode(-1002);
            return;
        }

        // The filter drops app info whose task or package name is empty. When it is empty, the
        // init and event messages are skipped without an error, but a null TTS config is still
        // reported.
        Optional<DsEventCallerAppinfo> dsEventCallerAppinfo = buildCallerAppInfo(payload).filter(
                (appinfo) -> !TextUtils.isEmpty(appinfo.getTaskName()) && !TextUtils.isEmpty(appinfo.getPackageName()));

        // The init message is sent before the event so the controller sees the default intent
        // first.
        sendInitMessage(dsEventCallerAppinfo);
        handleTtsEvent(dsEventCallerAppinfo, payload.getTtsResource());

    }

    private void dispatchPayload(TtsBroadcastPayload payload) {
        processPayload(payload);
    }

    @Override
    public void onEvent(Optional<TtsBroadcastPayload> ttsBroadcastPayload) {

        ttsBroadcastPayload.ifPresent(this::dispatchPayload);
    }

    /**
     * The task name is the package name joined to the instance id, e.g. "a.b" and "7" give "a.b7".
     * If either part is empty, the task name is "", which the caller's filter then rejects.
     */
    private Optional<DsEventCallerAppinfo> buildCallerAppInfo(TtsBroadcastPayload ttsBroadcastPayload) {

        if (ttsBroadcastPayload != null) {

            return Optional.ofNullable(new DsEventCallerAppinfo()
                    .setPackageName(ttsBroadcastPayload.getPackageName())
                    .setInstanceId(ttsBroadcastPayload.getInstanceId())
                    .setTaskName(!TextUtils.isEmpty(ttsBroadcastPayload.getPackageName()) &&
                            !TextUtils.isEmpty(ttsBroadcastPayload.getInstanceId()) ?
                            ttsBroadcastPayload.getPackageName() + ttsBroadcastPayload.getInstanceId() : ""));
        }

        return Optional.empty();
    }


    private void sendInitMessage(Optional<DsEventCallerAppinfo> dsEventCallerAppinfo) {
        KitLog.info(TAG, "init message ");

        dsEventCallerAppinfo.ifPresent(appinfo -> {
            DsEventTtsInfo eventTtsInfo =
                    new DsEventTtsInfo(DsDonateDataUtil.createDefaultTtsIntent(), appinfo);

            FrameworkBus.msg().sendMsg(PlatformModule.VOICEKIT_SERVICE,
                    PlatformModule.ASSISTANT_CONTROLLER, 210002,
                    eventTtsInfo);
        });
    }

    /**
     * A null TTS config is reported as -1001 even when there is no app info.
     */
    private void handleTtsEvent(Optional<DsEventCallerAppinfo> dsEventCallerAppinfo, TtsBroadcastPayload.TtsConfig ttsConfig) {
        KitLog.info(TAG, "event message ");
        if (ttsConfig == null) {
            KitLog.error(TAG, "speak intent is null ");
            sendErrorCode(-1001);
            return;
        }

        dsEventCallerAppinfo.ifPresent(appinfo -> dispatchByEventType(ttsConfig, appinfo));
    }


    private void dispatchByEventType(TtsBroadcastPayload.TtsConfig ttsConfig, DsEventCallerAppinfo appinfo) {
        // An event that is empty or fails DsDonateDataUtil.isNumeric becomes -1, e.g. "x" gives -1
        // and ends in error -1003. "1" sends a full TTS intent, and "2" sends only the caller app
        // info.
        int eventType = !TextUtils.isEmpty(ttsConfig.getEvent())
                && DsDonateDataUtil.isNumeric(ttsConfig.getEvent()) ? Integer.parseInt(ttsConfig.getEvent()) : -1;

        if (eventType == 1) {
            // If no intent can be built from the config, nothing is sent and no error is reported.
            DsDonateDataUtil.buildTtsIntent(ttsConfig)
                    .ifPresent(intent -> {
                        DsEventTtsInfo ttsInfo = new DsEventTtsInfo(intent, appinfo);

                        FrameworkBus.msg().sendMsg(PlatformModule.VOICEKIT_SERVICE,
                                PlatformModule.ASSISTANT_CONTROLLER, 210003,
                                ttsInfo);
                    });
        } else if (eventType == 2) {
            FrameworkBus.msg().sendMsg(PlatformModule.VOICEKIT_SERVICE,
                    PlatformModule.ASSISTANT_CONTROLLER, 210004,
                    appinfo);
        } else {
            KitLog.error(TAG, "event is illegal ");
            sendErrorCode(-1003);
        }
    }


    /**
     * Errors are not tied to a real session: the callback uses the host app's own package name as
     * session id and "-1" as interaction id, and the two other onTtsError arguments are null.
     */
    private void sendErrorCode(int errorCode) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        createCallback(context.getPackageName(), String.valueOf(-1))
                .onTtsError(errorCode, null, null);
    }

    private TtsAbilityInterface.Callback createCallback(String sessionId, String interactionId) {
        return new TtsCallbackToDecision(sessionId, interactionId);
    }


}
