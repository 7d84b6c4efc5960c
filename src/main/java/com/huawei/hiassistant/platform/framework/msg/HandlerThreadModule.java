/*
 * Gives each platform module its own HandlerThread and a Handler bound to its looper. Messages
 * sent to the module are queued and handled one at a time on that thread through the subclass's
 * processMessage. The constructor starts the thread, init posts the subclass's initInHandler onto
 * it, and the send and remove methods use the message type as the Android message code. While the
 * app is switching to the background, only message types in MSG_WHITE_LIST reach processMessage.
 */
package com.huawei.hiassistant.platform.framework.msg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * 异步handler消息发送处理类
 *
 */
public abstract class HandlerThreadModule implements MessageHandlerInterface {
    /**
     * LOG TAG
     */
    public static final String TAG = "HandlerThreadModule";

    // 应用切换到后台时仍会处理的消息
    public static final Set<Integer> MSG_WHITE_LIST = new HashSet<Integer>() {
        // This is needed because the anonymous subclass of HashSet is itself serializable.
        public static final long serialVersionUID = -8090486615854878483L;

        {
            // The set is filled by an instance initializer of the anonymous subclass. It is
            // static, so every module uses the same set.
            add(106001);
            add(108005);
            add(106007);
            add(206021);
            add(208002);
            add(205005);
            add(107012);
            add(108012);
            add(101007);
            add(108011);
            add(108014);
            add(304110);
            add(106002);
            add(106017);
        }
    };
    public static final String ERR_MSG = "Illegal call with null handler";

    /**
     * This stays null when the looper could not be obtained, and every method below checks for
     * that.
     */
    public Handler msgHandler;

    public HandlerThread handlerThread = null;

    /**
     * 模块的异步任务处理类对象
     * 初始化线程和HANDLER对象
     *
     * @param threadName 线程名称
     */
    public HandlerThreadModule(String threadName) {
        // getLooper waits until the new thread has prepared its looper. It gives null only if the
        // thread is not alive, which is the case the null branch handles.
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        if (looper == null) {
            KitLog.error(TAG, "HandlerThreadModule get looper returns null while initing module " + threadName);
        } else {
            msgHandler = new ModuleHandler(looper);
        }
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        if (handlerThread != null) {
            // quitSafely lets messages that are already due be handled and drops ones scheduled
            // later. msgHandler is kept; only the thread reference is cleared.
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    /**
     * 调用子类异步HANDLER线程初始化方法
     */
    @Override
    public final void init() {
        if (msgHandler != null) {
            // Posting runs initInHandler on the module thread, ahead of any message queued after
            // this call. Without a handler it runs on the caller's thread instead.
            msgHandler.post(this::initInHandler);
        } else {
            KitLog.error(TAG, "error create thread");
            initInHandler();
        }
    }

    /**
     * 移除HANDLERMSG消息
     *
     * @param what msg what
     */
    @Override
    public final void removeMsg(int what) {
        if (msgHandler != null) {
            msgHandler.removeMessages(what);
        } else {
            KitLog.error(TAG, ERR_MSG);
        }
    }

    /**
     * HANDLER发送消息函数
     *
     * @param message 消息
     */
    @Override
    public final void sendMsg(AssistantMessage<?> message) {
        if (msgHandler != null) {
            // The message type becomes Message.what, which lets removeMsg clear queued messages of
            // one type.
            Message msg = msgHandler.obtainMessage(message.getType(), message);
            msgHandler.sendMessage(msg);
        } else {
            KitLog.error(TAG, ERR_MSG);
        }
    }

    /**
     * HANDLER发送延时消息函数
     *
     * @param message 消息
     * @param delayMillis 延时时间
     */
    @Override
    public final void sendMsgDelayed(AssistantMessage message, long delayMillis) {
        if (msgHandler != null && message != null) {
            Message msg = msgHandler.obtainMessage(message.getType(), message);
            // Unlike sendMsg, this refuses a null message and logs it with the same error text.
            msgHandler.sendMessageDelayed(msg, delayMillis);
        } else {
            KitLog.error(TAG, ERR_MSG);
        }
    }

    public abstract void processMessage(AssistantMessage<?> message);

    public abstract void initInHandler();

    /**
     * 线程消息接受处理类
     *
     */
    private class ModuleHandler extends Handler {
        public ModuleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            // Anything that is not an AssistantMessage, including a message with no object, is
            // dropped.
            if (!(object instanceof AssistantMessage)) {
                KitLog.warn(TAG, "invalid message, will ignore");
                return;
            }
            AssistantMessage<?> message = (AssistantMessage<?>) object;

            // Example: while the flag reports switching to background, a type found in
            // MSG_WHITE_LIST is still processed. Any other type is logged and discarded, not kept
            // for later.
            boolean isInactiveState = FrameworkBus.flowFlag().isAppSwitchingToBackground();
            boolean isMsgSafe = MSG_WHITE_LIST.contains(message.getType());
            if (isInactiveState && !isMsgSafe) {
                KitLog.warn(TAG, "app is in inactive state, will ignore message "
                    + MessageSparse.getName(msg.what));
                return;
            }
            processMessage(message);
        }
    }
}
