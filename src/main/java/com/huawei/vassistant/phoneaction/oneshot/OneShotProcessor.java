/*
 * Turns message-bus events into listener callbacks. The constructor maps six event types to
 * methods of the given listener in a SwitchCommand table. onReceive takes each incoming message's
 * event type and runs the action registered for it. Every listener method defaults to logging its
 * own name, so an implementer overrides only the stages it needs.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.util.VaLog;

/**
 * OneShotProcessor
 *
 */
public class OneShotProcessor implements VaEventListener {
    private static final String TAG = "OneShotProcessor";

    public OneShotProcessorListener listener;

    public SwitchCommand switchCommand = new SwitchCommand();

    public OneShotProcessor(@NonNull OneShotProcessorListener listener) {
        this.listener = listener;
        // Fills the dispatch table before the object can receive any message.
        this.bindEventHandlers();
    }

    /**
     * 注册事件和触发回调方法
     */
    public final void bindEventHandlers() {
        // Each method reference binds to the listener held at this moment, so assigning a new
        // value to the public listener field later does not change what runs.
        switchCommand.register(VaEvent.ON_RECOGNIZER_INIT.type(), listener::onInit);
        switchCommand.register(VaEvent.START_RECORD.type(), listener::onStartAudio);
        switchCommand.register(VaEvent.STOP_RECORD.type(), listener::onStopAudio);
        switchCommand.register(VaEvent.SPEECH_BEGIN.type(), listener::onSpeechStart);
        switchCommand.register(VaEvent.SPEECH_END.type(), listener::onSpeechEnd);
        switchCommand.register(VaEvent.ON_RECOGNIZER_CANCEL.type(), listener::onRecognizeCancel);
    }

    /**
     * onReceive()
     *
     * @param message VaMessage 消息体
     */
    @Override
    public void onReceive(VaMessage message) {
        VaEventInterface event = message.getEvent();
        // Dispatch uses only the event type; nothing else in the message reaches the callbacks.
        switchCommand.execute(event.type());
    }

    /**
     * Callbacks take no arguments, so a listener learns only which stage happened and nothing
     * more.
     */
    interface OneShotProcessorListener {
        default void onInit() {
            VaLog.logInfoOrError(TAG, "default onInit");
        }

        default void onStartAudio() {
            VaLog.logInfoOrError(TAG, "default onStartAudio");
        }

        default void onStopAudio() {
            VaLog.logInfoOrError(TAG, "default onStopAudio");
        }

        default void onSpeechStart() {
            VaLog.logInfoOrError(TAG, "default onSpeechStart");
        }

        default void onSpeechEnd() {
            VaLog.logInfoOrError(TAG, "default onSpeechEnd");
        }

        default void onRecognizeCancel() {
            VaLog.logInfoOrError(TAG, "default onRecognizeCancel");
        }
    }
}
