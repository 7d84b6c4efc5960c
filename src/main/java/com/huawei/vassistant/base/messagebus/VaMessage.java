package com.huawei.vassistant.base.messagebus;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.ClassUtil;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * basic message
 */
public class VaMessage {
    /**
     * empty() always returns this one instance; its fields are public and mutable, so setting them
     * affects every holder of it.
     */
    public static final VaMessage EMPTY = new VaMessage(VaEvent.NONE);
    public final Header header = new Header();
    public final Object payload;
    /**
     * 0 marks a request and 1 a reply; reply() sets 1, and dispatch then calls processResponse and
     * onResponse instead of process and onReceive.
     */
    public int sendType = 0;
    public VaUnitNameInterface target;
    public VaUnitNameInterface caller;
    public boolean sticky;
    public Consumer<VaMessage> callback;

    /**
     * VaMessage Constructors
     */
    public VaMessage(VaEventInterface event) {
        this(event, null);
    }

    /**
     * VaMessage Constructors
     *
     */
    public VaMessage(VaEventInterface event, Object payload) {
        this(event, payload, null);
    }

    /**
     * VaMessage Constructors
     *
     */
    public VaMessage(VaEventInterface event, Object payload, VaUnitNameInterface caller) {
        // A null event keeps the header's default NONE.
        if (event != null) {
            Header.setEvent(header, event);
        }
        this.payload = payload;
        this.caller = caller;
    }

    /** 用于待替换的空消息 */
    public static VaMessage empty() {
        return EMPTY;
    }

    public Object getPayload() {
        return payload;
    }

    @NonNull
    public VaEventInterface getEvent() {
        return Header.getEvent(header);
    }

    public Header getHeader() {
        return header;
    }

    /** Obtain the corresponding object type from the payload with a cast */
    public <T> Optional<T> payloadAs(Class<T> type) {
        return ClassUtil.castOptional(payload, type);
    }

    /** Obtain the corresponding object type from the payload with a cast, or the default value */
    public <T> T payloadAsOrDefault(Class<T> type, T defaultValue) {
        // Used when payloadAs yields nothing, for example when the payload is null or of another
        // type.
        return payloadAs(type).orElse(defaultValue);
    }

    /** Whether the message is sticky, i.e. kept until a listener receives it */
    public boolean isSticky() {
        return sticky;
    }

    public void setTarget(VaUnitNameInterface target) {
        this.target = target;
    }

    public int getSendType() {
        return sendType;
    }

    @Override
    public String toString() {
        return "VaMessage{" + "header=" + header + ", sendType=" + sendType +
            ", target=" + target + ", caller=" + caller + ", callback=" + callback + '}';
    }

    /** 设置滞留标记，用于Unit配置滞留消息使用 */
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /** Sets the callback that receives the reply */
    public void setCallback(Consumer<VaMessage> callback) {
        this.callback = callback;
    }

    /**
     * Replies to this message: the reply goes to the callback if one is set,
     * otherwise it is posted to the caller with this message's event.
     */
    public void reply(Object payload) {
        VaMessage message = new VaMessage(VaEvent.NONE, payload);
        // Marks the message as a reply so the receiving side routes it to the response handlers.
        message.sendType = 1;
        // askMessage installs this callback, so an ask gets its reply synchronously and nothing is
        // posted.
        if (callback != null) {
            callback.accept(message);
            return;
        }
        // The reply carries the request's event so the caller can tell what it answers.
        Header.setEvent(message.getHeader(), getEvent());
        // With a null caller, postMessage logs an error and the reply is dropped.
        VaUnitManager.getInstance().postMessage(this.caller, message);
    }

    public static class Header {
        public VaEventInterface event = VaEvent.NONE;
        public long timestamp;
        private Header() {
            // The header is created with the message, so this is the creation time of the message.
            timestamp = System.currentTimeMillis();
        }

        public final void setEvent(VaEventInterface event) {
            this.event = event;
        }

        public static void setEvent(Header header, VaEventInterface event) {
            header.setEvent(event);
        }

        public static VaEventInterface getEvent(Header header) {
            return header.event;
        }
    }
}
