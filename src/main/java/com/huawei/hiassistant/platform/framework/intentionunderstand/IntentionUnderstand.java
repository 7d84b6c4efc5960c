/*
 * Hosts the semantic understanding module on its own handler thread. initInHandler loads an
 * implementation class by name through reflection and gives it a callback. processMessage routes
 * incoming message types to that implementation. Results the implementation reports go to the
 * intention handler, and its start notice goes to the assistant controller. Until loading succeeds
 * the field stays null and every message is dropped. Because init is posted to the same looper,
 * messages queued after init() are handled after loading.
 */
package com.huawei.hiassistant.platform.framework.intentionunderstand;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.module.IntentionUnderstandInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

/**
 * IntentionUnderstandImpl语义理解加载和发送消息
 *
 */
public class IntentionUnderstand extends HandlerThreadModule {
    public static final String TAG = "IntentionUnderstand";

    // 理解实现类名
    public static final String INTENTION_UNDERSTAND_CLASSNAME = "com.huawei.hiassistant.voice.intentionunderstand.VoiceIntentionUnderstandImpl";

    // 加载语义理解的类对象
    public IntentionUnderstandInterface intentionUnderstandImpl;

    /**
     * 语义理解模块作为独立部件初始化时用独立的工作线程，和其各自的消息处理逻辑
     */
    public IntentionUnderstand() {
        super("IntentionUnderstand");
    }

    // 语义理解请求和执行结果回调发送消息
    private IntentionUnderstandInterface.CallBack createUnderstandCallback() {
        // Each call builds a new callback. Both of its methods only post messages onto the bus and
        // do no other work.
        return new IntentionUnderstandInterface.CallBack() {
            /**
             * 处理语义理解结果返回
             *
             * @param message 语义理解结果
             */
            @Override
            public void onResult(AssistantMessage<?> message) {
                // The bus rewraps this message: its body and header ids are kept, with this module
                // as sender and the intention handler as receiver.
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND, PlatformModule.INTENTION_HANDLER,
                    303101, message);
            }

            /**
             * 处理语义理解请求开始
             *
             * 发送给controller
             */
            @Override
            public void onStart() {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND, PlatformModule.ASSISTANT_CONTROLLER,
                    103001);
            }
        };
    }

    /**
     * 释放资源
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 初始化语义理解实现类并进行初始化
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        try {
            // A missing class, a failed no-argument construction, or an object of another type all
            // leave intentionUnderstandImpl null. Only the caught exceptions are logged.
            Class<?> cls = Class.forName(INTENTION_UNDERSTAND_CLASSNAME);
            Object object = cls.newInstance();
            if (object instanceof IntentionUnderstandInterface) {
                intentionUnderstandImpl = (IntentionUnderstandInterface) object;
                // init is called once, with a fresh callback, right after construction.
                intentionUnderstandImpl.init(createUnderstandCallback());
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            KitLog.error(TAG, "init exception" + e.getMessage());
        }
    }

    /**
     * 处理消息
     *
     * @param message 接受的消息
     */
    @Override
    public void processMessage(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        int messageType = message.getType();
        KitLog.info(TAG, "handMsg: what->" + messageType + " name->" + MessageSparse.getName(messageType));
        // Without a loaded implementation no message type is handled, including the one that is
        // otherwise ignored.
        if (intentionUnderstandImpl == null) {
            KitLog.warn(TAG, "intentionUnderstandImpl is null");
            return;
        }
        switch (messageType) {
            // 启动语义理解
            case 302102:
            case 302103:
                // Both start types lead to the same call, and the message is passed through
                // unchanged.
                intentionUnderstandImpl.startIntentionUnderstand(message);
                break;
            case 307105:
                InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(message);
                // A result is passed on only while the flow state reports recognizing for this
                // message's interaction. Results that arrive after that are dropped, apart from
                // the debug log.
                boolean isRecognizing = FrameworkBus.flowState().isRecognizing(interactionIdInfo);
                KitLog.debug(TAG, "receive nlu result, isRecognizing ={}", isRecognizing);
                if (isRecognizing) {
                    intentionUnderstandImpl.handleIntentionUnderstandResult(message);
                }
                break;
            // 打断
            case 307112:
                InteractionIdInfo interIdInfo = InteractionIdInfo.build(message);
                BusinessFlowState currentState = FrameworkBus.flowState().getCurrentState(interIdInfo);
                // The controller is notified only when the flow for this interaction is still in
                // the understanding state; in any other state the message has no effect.
                if (currentState == BusinessFlowState.INTENTION_UNDERSTAND) {
                    FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND,
                        PlatformModule.ASSISTANT_CONTROLLER, 105001);
                }
                break;
            // This type is accepted without a warning. It is also in HandlerThreadModule's white
            // list, so it reaches here even while the app is switching to the background.
            case 108005:
                // not handle, do nothing
                break;
            default:
                KitLog.warn(TAG, "handleMessage: unexpected message");
                break;
        }
    }
}
