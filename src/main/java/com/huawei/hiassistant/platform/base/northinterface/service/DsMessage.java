/*
 * Models the JSON shape in the class comment as an outer object with two nested holders: a Session
 * header (version, sender, receiver, session id, message name) and a Content body (a content
 * version plus a list of HeaderPayload entries). Every field is public and can also be reached
 * through plain getters and setters. These store and return the same references with no validation
 * or copying, so unset fields read as null.
 */
package com.huawei.hiassistant.platform.base.northinterface.service;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;

import java.util.List;

/**
 * DS和端侧交互Query传入信息：
 * {
 *   "session": {
 *     "version":"",
 *     "sender":"",
 *     "receiver":"",
 *     "sessionId": "",
 *     "messageName":""
 *   },
 *   "content": {
 *     "contentVersion": "xxx",
 *     "contentDatas": []
 *   }
 * }
 */
public class DsMessage {
    public Session session;
    public Content content;

    public Content getContent() {
        return content;
    }

    public Session getSession() {
        return session;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Content is a non-static inner class, so an instance can only be created through an enclosing
     * DsMessage, as in message.new Content().
     */
    public class Content {
        /**
         * Null until set; the getter hands back this same list, so changes made through it show up
         * in the message.
         */
        public List<HeaderPayload> contentDatas;
        public String contentVersion;

        public List<HeaderPayload> getContentDatas() {
            return contentDatas;
        }

        public String getContentVersion() {
            return contentVersion;
        }

        public void setContentDatas(List<HeaderPayload> contentDatas) {
            this.contentDatas = contentDatas;
        }

        public void setContentVersion(String contentVersion) {
            this.contentVersion = contentVersion;
        }
    }

    /**
     * Like Content, Session is a non-static inner class and needs an enclosing DsMessage instance
     * to be created.
     */
    public class Session {
        public String version;
        public String messageName;
        public String sender;
        public String receiver;
        public String sessionId;

        public String getMessageName() {
            return messageName;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getSender() {
            return sender;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getVersion() {
            return version;
        }

        public void setMessageName(String messageName) {
            this.messageName = messageName;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
