package com.huawei.hiassistant.platform.base.msg;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.PlatformModule;

import java.util.Optional;

/**
 * Message passed between the platform modules: a sender, a receiver, a message type (see
 * PlatformMsg), a body and a session header that carries the ids of the business flow.
 *
 * @param <T> type of the body
 */
public class AssistantMessage<T> {
    private final PlatformModule sender;

    private final PlatformModule receiver;

    private final int type;

    private final T body;

    private final Session header;

    private AssistantMessage(Builder<T> builder) {
        sender = builder.sender;
        receiver = builder.receiver;
        type = builder.type;
        body = builder.body;
        header = builder.header;
    }

    /**
     * Builder of a message that only carries a body and its session, as handed between callbacks.
     *
     * @param body body
     * @param session session header, may be null
     * @param <T> type of the body
     * @return builder
     */
    public static <T> Builder<T> builder(T body, Session session) {
        Builder<T> builder = new Builder<>(null, null, 0, body);
        builder.header = session;
        return builder;
    }

    /**
     * Builder of a message without body.
     *
     * @param sender sender
     * @param receiver receiver
     * @param type message type
     * @return builder
     */
    public static Builder<Object> builder(PlatformModule sender, PlatformModule receiver, int type) {
        return new Builder<>(sender, receiver, type, null);
    }

    /**
     * Builder of a message.
     *
     * @param sender sender
     * @param receiver receiver
     * @param type message type
     * @param body body
     * @param <T> type of the body
     * @return builder
     */
    public static <T> Builder<T> builder(PlatformModule sender, PlatformModule receiver, int type, T body) {
        return new Builder<>(sender, receiver, type, body);
    }

    public PlatformModule getSender() {
        return sender;
    }

    public PlatformModule getReceiver() {
        return receiver;
    }

    public int getType() {
        return type;
    }

    public T getBody() {
        return body;
    }

    /**
     * The body as the given type.
     *
     * @param clazz expected type
     * @param <E> expected type
     * @return the body, empty when it is null or of another type
     */
    public <E> Optional<E> getBody(Class<E> clazz) {
        if (clazz != null && clazz.isInstance(body)) {
            return Optional.of(clazz.cast(body));
        }
        return Optional.empty();
    }

    /**
     * The session header of the message, never null.
     *
     * @return session
     */
    public Session getHeader() {
        return header;
    }

    /**
     * The interaction id of the header.
     *
     * @return interaction id
     */
    public short getInteractionId() {
        return header.getInteractionId();
    }

    @Override
    public String toString() {
        return "AssistantMessage{" + sender + "=>" + receiver + ":" + MessageSparse.getName(type) + "}";
    }

    /**
     * Builder of AssistantMessage; the setters fill the session header.
     *
     * @param <T> type of the body
     */
    public static class Builder<T> {
        private final PlatformModule sender;

        private final PlatformModule receiver;

        private final int type;

        private final T body;

        private Session header;

        private Builder(PlatformModule sender, PlatformModule receiver, int type, T body) {
            this.sender = sender;
            this.receiver = receiver;
            this.type = type;
            this.body = body;
        }

        private Session header() {
            if (header == null) {
                header = new Session();
            }
            return header;
        }

        public Builder<T> setSessionId(String sessionId) {
            header().setSessionId(sessionId);
            return this;
        }

        public Builder<T> setDialogId(long dialogId) {
            header().setDialogId(dialogId);
            return this;
        }

        public Builder<T> setInteractionId(short interactionId) {
            header().setInteractionId(interactionId);
            return this;
        }

        public Builder<T> setMessageId(String messageId) {
            header().setMessageId(messageId);
            return this;
        }

        public Builder<T> setAudioStreamId(String audioStreamId) {
            header().setAudioStreamId(audioStreamId);
            return this;
        }

        public Builder<T> setFullduplexMode(boolean isFullDuplexMode) {
            header().setFullDuplexMode(isFullDuplexMode);
            return this;
        }

        /**
         * Builds the message; without a session it gets an empty one.
         *
         * @return message
         */
        public AssistantMessage<T> build() {
            header();
            return new AssistantMessage<>(this);
        }
    }
}
