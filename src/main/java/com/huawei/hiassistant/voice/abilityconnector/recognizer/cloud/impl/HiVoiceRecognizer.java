/*
 * Wraps a HiVoiceClient and forwards each recognition call to it, adding a debug log per call. The
 * constructor creates the client only when the listener, context and connect address are all
 * usable; otherwise engine stays null. Every forwarding method checks engine first, so calls on a
 * recognizer without a client do nothing. destroy releases the client and clears engine, which
 * turns later calls into no-ops as well.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceErrorCode;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceRecognizerListener;

import java.util.Optional;

/**
 * HiVoiceRecognizer：云端识别能力识别器
 */
public class HiVoiceRecognizer {
    private static final String TAG = "HiVoiceRecognizer";

    /**
     * Non-null only between a successful construction and destroy; being public, it can also be
     * replaced or cleared from outside.
     */
    public HiVoiceClient engine;

    public HiVoiceRecognizer(Context context, HiVoiceRecognizerListener listener, String connectAddress) {
        KitLog.debug(TAG, "HiVoiceRecognizer");
        // With no listener there is nowhere to report the problem, so construction stops with only
        // the log.
        if (listener == null) {
            KitLog.error(TAG, "recognize listener is null");
            return;
        }
        // TextUtils.isEmpty covers both null and "" addresses. The error goes out with a fresh
        // Session stamped with the current session, message and interaction ids from
        // BusinessFlowId.
        if (context == null || TextUtils.isEmpty(connectAddress)) {
            listener.onError(HiVoiceErrorCode.ERROR_INPUT_PARAMETER,
                    HiVoiceErrorCode.ERROR_INPUT_PARAMETER_STRING,
                    new Session()
                            .setSessionId(BusinessFlowId.getInstance().getSessionId())
                            .setMessageId(BusinessFlowId.getInstance().getMessageId())
                            .setInteractionId(BusinessFlowId.getInstance().getInteractionId()));
            KitLog.error(TAG, "create null");
            return;
        }
        engine = new HiVoiceClient(context, listener, connectAddress);
    }

    public void initCloudRecognize(Bundle bundle) {
        KitLog.debug(TAG, "initCloudRecognize");
        if (engine != null) {
            engine.init(bundle);
        }
    }

    public void switchRealMachineTestMode(Bundle bundle) {
        KitLog.debug(TAG, "switchRealMachineTestMode");
        if (engine != null) {
            engine.switchRealMachineTestMode(bundle);
        }
    }

    public void startTextRecognize(Bundle bundle) {
        KitLog.debug(TAG, "startTextRecognize");
        if (engine != null) {
            engine.startTextRecognize(bundle);
        }
    }

    public void resendNlu(Bundle bundle) {
        KitLog.debug(TAG, "resendNlu");
        if (engine != null) {
            engine.resendNlu(bundle);
        }
    }

    public void updateEvent(Bundle bundle) {
        KitLog.debug(TAG, "updateEvent");
        if (engine != null) {
            engine.updateEvent(bundle);
        }
    }

    /**
     * Send full duplex audio event.
     *
     * @param bundle the bundle
     */
    public void sendFullDuplexAudioEvent(Bundle bundle) {
        KitLog.debug(TAG, "sendFullDuplexAudioEvent");
        // Optional.ofNullable with ifPresent behaves like the null checks in the other methods;
        // the lambda parameter shadows the field.
        Optional.ofNullable(engine).ifPresent(engine -> engine.sendFullDuplexAudioEvent(bundle));
    }

    /**
     * Send full duplex recognize event.
     *
     * @param bundle the bundle
     */
    public void sendFullDuplexRecognizeEvent(Bundle bundle) {
        KitLog.debug(TAG, "sendFullDuplexRecognizeEvent");
        Optional.ofNullable(engine).ifPresent(engine -> engine.sendFullDuplexRecognizeEvent(bundle));
    }

    /**
     * Start voice recognize.
     *
     * @param bundle          the bundle
     * @param isWakeupRequest the is wakeup request
     */
    public void startVoiceRecognize(Bundle bundle, boolean isWakeupRequest) {
        KitLog.debug(TAG, "startVoiceRecognize");
        if (engine != null) {
            // isWakeupRequest is forwarded unchanged; this class gives it no meaning of its own.
            engine.startVoiceRecognize(bundle, isWakeupRequest);
        }
    }

    /**
     * Send full duplex stream request body event.
     *
     * @param bundle the bundle
     * @param isLast the is last
     */
    public void sendFullDuplexStreamRequestBodyEvent(Bundle bundle, boolean isLast) {
        KitLog.debug(TAG, "sendFullDuplexStreamRequestBodyEvent");
        Optional.ofNullable(engine).ifPresent(
                engine -> engine.sendFullDuplexStreamRequestBodyEvent(bundle, isLast));
    }

    public void destroy() {
        KitLog.debug(TAG, "destroy");
        if (engine != null) {
            engine.destroy();
            // Clearing the reference makes a second destroy a no-op and keeps later calls from
            // reaching the destroyed client.
            engine = null;
        }
    }

    public void writeAudio(byte[] buffer) {
        KitLog.debug(TAG, "writeAudio");
        if (engine != null) {
            engine.writeAudio(buffer);
        }
    }

    public void cancelRecognize() {
        KitLog.debug(TAG, "cancelRecognize");
        if (engine != null) {
            engine.cancelRecognize();
        }
    }

    /**
     * Takes a Session instead of a Bundle and passes it unchanged to the client.
     */
    public void stopRecognize(Session session) {
        KitLog.debug(TAG, "stopRecognize");
        if (engine != null) {
            engine.stopRecognize(session);
        }
    }

    /**
     * Both the bundle and the wake-up word string are forwarded unchanged, with no check for null
     * or empty values.
     */
    public void uploadWakeupWords(Bundle bundle, String wakeupWords) {
        KitLog.debug(TAG, "uploadWakeupWords");
        if (engine != null) {
            engine.uploadWakeupWords(bundle, wakeupWords);
        }
    }
}
