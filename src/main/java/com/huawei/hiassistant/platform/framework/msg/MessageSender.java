/*
 * Routes messages between platform modules through a registry that maps each module to its message
 * handler. A send builds an AssistantMessage and hands it to the receiver's handler queue. Its
 * header ids come from the body when that is a Session, VoiceKitMessage or AssistantMessage, and
 * otherwise from the global business flow and full-duplex state. Immediate sends with a body type
 * parameter also notify every registered listener of the message type; delayed sends do not. A
 * receiver with no registered handler gets a fresh PseudoMessageHandler, so a handler is always
 * returned.
 */
package com.huawei.hiassistant.platform.framework.msg;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageListenerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 消息发送类
 *
 */
public class MessageSender implements MessageSenderInterface {
    /**
     * TAG
     */
    public static final String TAG = "MessageSender";

    /**
     * Listeners receive only the message type, and only from the immediate sendMsg path.
     */
    public final List<MessageListenerInterface> listeners = new ArrayList<>();

    /**
     * Holds one handler per module; registering the same module again replaces the entry.
     */
    public Map<PlatformModule, MessageHandlerInterface> handlers = new HashMap<>();

    /**
     * 根据模块获取消息处理类，找不到时使用PseudoMessageHandler
     *
     * @param receiver receiver
     * @return messageHandler
     */
    @Override
    public MessageHandlerInterface getMessageHandlerByModule(PlatformModule receiver) {
        // A null or unregistered receiver gets a new PseudoMessageHandler, built and initialized
        // on every call. It is not stored in handlers, so nothing queued on it can be reached
        // through this map later.
        MessageHandlerInterface messageHandler = null;
        if (receiver != null) {
            messageHandler = handlers.get(receiver);
        }
        if (messageHandler == null) {
            KitLog.error(TAG, "findMessageHandlerByModule: encountered null message handler " +
                "for module " + receiver + ", will use PseudoMessageHandler instead");
            messageHandler = new PseudoMessageHandler();
            messageHandler.init();
        }
        return messageHandler;
    }

    /**
     * 注册消息处理类
     *
     * @param module         模块信息
     * @param messageHandler 消息处理类对象
     */
    @Override
    public void registerHandler(PlatformModule module, MessageHandlerInterface messageHandler) {
        // The replaced handler is only dropped from the map; destroy is not called on it.
        if (handlers.containsKey(module)) {
            KitLog.warn(TAG, "Module " + module + " has already been registered, will replace the old one");
        }
        handlers.put(module, messageHandler);
    }

    /**
     * 注册listener
     *
     * @param listener 监听类对象
     */
    @Override
    public void registerListener(MessageListenerInterface listener) {
        listeners.add(listener);
    }

    /**
     * 移除消息处理类
     *
     * @param module 模块信息
     */
    @Override
    public void removeMessageHandlerByModule(PlatformModule module) {
        if (handlers.containsKey(module)) {
            KitLog.info(TAG, "remove Module " + module);
            // This only unregisters the module; the handler's own thread is not stopped by this
            // call.
            handlers.remove(module);
        }
    }

    /**
     * 移除指定模块的消息
     *
     * @param sender   发送者
     * @param receiver 接受者
     * @param msgType  消息类型
     */
    @Override
    public void removeMsg(PlatformModule sender, PlatformModule receiver, int msgType) {
        KitLog.debug(TAG, String.format(Locale.ENGLISH, "removeMsg %s=>%s:%s", sender, receiver,
            MessageSparse.getName(msgType)));
        // For an unregistered receiver this acts on a new pseudo handler, so no registered queue
        // is touched.
        MessageHandlerInterface messageHandler = getMessageHandlerByModule(receiver);
        messageHandler.removeMsg(msgType);
    }

    /**
     * 发送指定消息
     *
     * @param sender   发送者
     * @param receiver 接受者
     * @param msgType  消息类型
     */
    @Override
    public void sendMsg(PlatformModule sender, PlatformModule receiver, int msgType) {
        // A null body takes the last branch of buildMessage, so the header ids come from the
        // global flow state at send time.
        sendMsg(sender, receiver, msgType, null);
    }

    /**
     * 发生延时消息
     *
     * @param sender      发送者
     * @param receiver    接受者
     * @param msgType     消息类型
     * @param delayMillis 延时时间
     */
    @Override
    public void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int msgType, long delayMillis) {
        sendMsgDelayed(sender, receiver, msgType, delayMillis, null);
    }

    /**
     * 移除listener
     *
     * @param listener 监听类对象
     */
    @Override
    public void unregisterListener(MessageListenerInterface listener) {
        listeners.remove(listener);
    }

    /**
     * The checks run in this order and the first match wins; a null body matches none. Example:
     * IntentionUnderstand's callback passes an AssistantMessage. The new message keeps that
     * message's body and its session, dialog, interaction, message and audio stream ids and
     * full-duplex mode, but takes the new sender, receiver and type.
     */
    private AssistantMessage<?> buildMessage(PlatformModule sender, PlatformModule receiver, int type, Object body) {
        if (body instanceof Session) {
            Session session = (Session) body;
            return AssistantMessage.builder(sender, receiver, type, session)
                .setSessionId(session.getSessionId())
                .setDialogId(session.getDialogId())
                .setInteractionId(session.getInteractionId())
                .setMessageId(session.getMessageId())
                .setAudioStreamId(session.getAudioStreamId())
                .setFullduplexMode(session.isFullDuplexMode())
                .build();
        }
        if (body instanceof VoiceKitMessage) {
            VoiceKitMessage voiceKitMessage = (VoiceKitMessage) body;
            // The VoiceKitMessage must have a session, because all header ids are read from it.
            return AssistantMessage.builder(sender, receiver, type, voiceKitMessage)
                .setSessionId(voiceKitMessage.getSession().getSessionId())
                .setDialogId(voiceKitMessage.getSession().getDialogId())
                .setInteractionId(voiceKitMessage.getSession().getInteractionId())
                .setMessageId(voiceKitMessage.getSession().getMessageId())
                .setAudioStreamId(voiceKitMessage.getSession().getAudioStreamId())
                .setFullduplexMode(voiceKitMessage.getSession().isFullDuplexMode())
                .build();
        }

        if (body instanceof AssistantMessage) {
            AssistantMessage original = (AssistantMessage) body;
            return AssistantMessage.builder(sender, receiver, type, original.getBody())
                .setSessionId(original.getHeader().getSessionId())
                .setDialogId(original.getHeader().getDialogId())
                .setInteractionId(original.getHeader().getInteractionId())
                .setMessageId(original.getHeader().getMessageId())
                .setAudioStreamId(original.getHeader().getAudioStreamId())
                .setFullduplexMode(original.getHeader().isFullDuplexMode())
                .build();
        }
        // The fallback reads the current ids from BusinessFlowId, and the audio stream and mode
        // from the full-duplex state manager, when the message is built. A body sent after the
        // flow moves on therefore carries the new ids.
        return AssistantMessage.builder(sender, receiver, type, body)
            .setSessionId(BusinessFlowId.getInstance().getSessionId())
            .setDialogId(BusinessFlowId.getInstance().getDialogId())
            .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
            .setMessageId(BusinessFlowId.getInstance().getMessageId())
            .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
            .setFullduplexMode(FullDuplex.stateManager().isFullDuplexMode())
            .build();
    }

    /**
     * 发送消息
     *
     * @param sender   发送者
     * @param receiver 接受者
     * @param msgType  消息类型
     * @param body     消息内容
     * @param <T>      T
     */
    @Override
    public <T> void sendMsg(PlatformModule sender, PlatformModule receiver, int msgType, T body) {
        // 高频消息不打印日志
        switch (msgType){
            case 307103:
            case 302101:
            case 301101:
            case 107009:
            case 307101:
                break;
            default:
                KitLog.debug(TAG, String.format(Locale.ENGLISH, "sendMsg %s=>%s:%s", sender, receiver,
                    MessageSparse.getName(msgType)));
                break;
        }
        // The message is queued before listeners hear of it, and a null entry in listeners is
        // skipped.
        MessageHandlerInterface messageHandler = getMessageHandlerByModule(receiver);
        AssistantMessage<?> message = buildMessage(sender, receiver, msgType, body);
        messageHandler.sendMsg(message);
        listeners.forEach(i -> Optional.ofNullable(i)
            .ifPresent(v -> v.onReceive(msgType)));
    }

    /**
     * 发送延时消息
     *
     * @param sender      发送者
     * @param receiver    接受者
     * @param msgType     消息类型
     * @param delayMillis 延时时间
     * @param body        消息内容
     * @param <T>         T
     */
    @Override
    public <T> void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int msgType,
                                   long delayMillis, T body) {
        KitLog.debug(TAG, String.format(Locale.ENGLISH, "sendMsg %s=>%s:%s delay %d ms",
            sender, receiver, MessageSparse.getName(msgType), delayMillis));
        MessageHandlerInterface messageHandler = getMessageHandlerByModule(receiver);
        // The header is built at send time, not at delivery, and listeners are not told of delayed
        // sends.
        AssistantMessage<?> message = buildMessage(sender, receiver, msgType, body);
        messageHandler.sendMsgDelayed(message, delayMillis);
    }

    /**
     * 发送延时消息
     *
     * @param message     消息
     * @param delayMillis 延时时间
     */
    @Override
    public void sendMsgDelayed(AssistantMessage message, long delayMillis) {
        // A prebuilt message is queued as is, with its own receiver and header. A null message is
        // ignored without a log line.
        if (message == null) {
            return;
        }
        // This log shows the raw type number rather than its name.
        KitLog.debug(TAG, String.format(Locale.ENGLISH, "sendMsg %s=>%s:%s delay %d ms",
            message.getSender(), message.getReceiver(), message.getType(), delayMillis));
        MessageHandlerInterface messageHandler = getMessageHandlerByModule(message.getReceiver());
        messageHandler.sendMsgDelayed(message, delayMillis);
    }
}
