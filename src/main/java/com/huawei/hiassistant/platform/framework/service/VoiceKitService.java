/*
 * Android bound service that gives outside callers a binder for making voice calls. Each bind
 * returns a stateless binder whose callVoice passes non-null intents to the VoiceKitServiceManager
 * singleton. That manager either holds the intent until the SDK and AI engine are ready or
 * delivers it. When a client unbinds, the registered CallServiceListener, if any, is asked to
 * release the AI engine.
 */
package com.huawei.hiassistant.platform.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ziri.service.VoiceKitServerInterface;

import java.util.Optional;

/**
 * 对外提供语音调用入口的服务
 */
public class VoiceKitService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new VoiceCallBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With no listener registered, the release request is skipped but unbinding still
        // completes.
        Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                .ifPresent(CallServiceListener::onReleaseAiEngine);
        // Service's default result is false, so a later bind goes through onBind again instead of
        // onRebind.
        return super.onUnbind(intent);
    }

    /**
     * Static, so the binder holds no reference to the service instance.
     */
    private static class VoiceCallBinder extends VoiceKitServerInterface.Stub {
        @Override
        public void callVoice(Intent intent) throws RemoteException {
            KitLog.debug("VoiceKitService", "callVoice");
            // A null intent is dropped with only a warning, and the remote caller gets no error
            // back.
            if (intent == null) {
                KitLog.warn("VoiceKitService", "param intent is null");
                return;
            }
            // From here the manager decides whether to queue, parse a TTS broadcast message, or
            // notify the listener.
            VoiceKitServiceManager.getInstance().onServiceIntent(intent);
        }
    }
}
