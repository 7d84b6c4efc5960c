package com.huawei.hiassistant.platform.framework.service;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.decision.DecisionTtsMsgParser;
import com.huawei.hiassistant.platform.framework.decision.TtsMsgParserListenerImpl;

import java.util.Optional;

/**
 * Singleton that keeps the latest service intent until the SDK is created and the AI engine is
 * initialised, then hands it to the call service listener.
 */
public class VoiceKitServiceManager {

    /**
     * 挂起的意图
     */
    public volatile Intent pendingIntent;

    private VoiceKitServiceManager() {
        // empty constructor
    }

    public static VoiceKitServiceManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 处理挂起的意图
     */
    public void handlePendingIntent() {
        // Does nothing when no intent is pending.
        Optional.ofNullable(pendingIntent).ifPresent(this::notifyCallServiceListener);
    }

    /**
     * 清除挂起的意图
     */
    public void clearPendingIntent() {
        pendingIntent = null;
    }

    /**
     * 通知onCallService后清除挂起的意图
     *
     * @param intent Intent
     */
    private void notifyCallServiceListener(Intent intent) {
        Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                .ifPresent(listener -> listener.onCallService(intent));
        // Cleared after notifying, so an intent is delivered at most once; with no listener
        // registered it is still discarded.
        synchronized (this) {
            if (pendingIntent == intent) {
                pendingIntent = null;
            }
        }
    }

    private synchronized void storePendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    /**
     * 接收服务调用的意图
     *
     * @param intent Intent
     */
    public void onServiceIntent(Intent intent) {
        // Stored so that handlePendingIntent can replay it once the app has created the SDK
        // or initialised the AI engine. A newer intent replaces an older one.
        if (!ModuleInstanceFactory.State.platformState().isSdkCreated()) {
            storePendingIntent(intent);
            KitLog.warn("VoiceKitServiceManager", "app is not create sdk,notify app create sdk");
            Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                    .ifPresent(CallServiceListener::onCreateSdk);
            return;
        }
        DecisionTtsMsgParser decisionTtsMsgParser = new DecisionTtsMsgParser();
        String message = intent.getStringExtra("message");
        // TTS broadcast messages are parsed and announced without checking that the AI engine is
        // initialised.
        if (message != null && decisionTtsMsgParser.isTtsBroadcast(message)) {
            parseTtsMessage(message, decisionTtsMsgParser);
            return;
        }
        storePendingIntent(intent);
        if (!ModuleInstanceFactory.State.platformState().isAiEngineInit()) {
            KitLog.warn("VoiceKitServiceManager", "app is not init aiEngine,notify app init aiEngine");
            Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                    .ifPresent(CallServiceListener::onInitAiEngine);
            return;
        }
        handlePendingIntent();
    }

    /**
     * The recognize and TTS engines are both ready: a service call that waited for them is handed
     * on now.
     */
    public void onAiEngineInit() {
        handlePendingIntent();
    }

    /**
     * An engine service died: the AI engine counts as not initialised, so the next service call
     * asks the app to init it again.
     */
    public void onEngineServiceDied() {
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(false);
        ModuleInstanceFactory.State.platformState().setTtsEngineInit(false);
    }

    private void parseTtsMessage(String message, DecisionTtsMsgParser decisionTtsMsgParser) {
        decisionTtsMsgParser.setListener(new TtsMsgParserListenerImpl());
        decisionTtsMsgParser.parseAndNotify(message);
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialisation makes
     * that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final VoiceKitServiceManager INSTANCE = new VoiceKitServiceManager();

        public static VoiceKitServiceManager getInstance() {
            return INSTANCE;
        }
    }
}
