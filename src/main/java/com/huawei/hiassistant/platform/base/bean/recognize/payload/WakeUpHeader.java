package com.huawei.hiassistant.platform.base.bean.recognize.payload;

import android.text.TextUtils;

/**
 * WakeUpHeader class.
 *
 */
public class WakeUpHeader extends Header {
    public String messageId;
    public String dialogRequestId;

    /**
     * default construction
     */
    public WakeUpHeader() {
    }

    /**
     * override equal method.
     *
     * @param object
     * @return boolean
     */
    @Override
    public boolean equals(Object object) {
        // Only name and namespace decide equality. messageId and dialogRequestId are ignored, and
        // any Header with the same two values compares equal.
        return object instanceof Header && TextUtils.equals(name, ((Header) object).name)
                && TextUtils.equals(namespace, ((Header) object).namespace);
    }

    /**
     * override hashCode method.
     *
     * @return int
     */
    @Override
    public int hashCode() {
        // This matches equals by hashing the concatenated text. A null part becomes "null", so
        // name "a" with namespace null hashes as "anull".
        return (name + namespace).hashCode();
    }

    /**
     * getDialogRequestId
     *
     * @return dialogRequestId
     */
    public String getDialogRequestId() {
        return this.dialogRequestId;
    }

    /**
     * getMessageId
     *
     * @return messageId
     */
    public String getMessageId() {
        return this.messageId;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getNamespace() {
        return this.namespace;
    }

    /**
     * setDialogRequestId
     *
     * @param dialogRequestId
     */
    public void setDialogRequestId(String dialogRequestId) {
        this.dialogRequestId = dialogRequestId;
    }

    /**
     * setMessageId
     *
     * @param messageId
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * The constructor of WakeUpHeader.
     *
     * @param name           name.
     * @param namespace      namespace.
     * @param messageId      messageId.
     * @param dialogRequestId dialogRequestId.
     */
    public WakeUpHeader(String name, String namespace, String messageId, String dialogRequestId) {
        // All four values are stored as given and none is checked for null or empty.
        this.name = name;
        this.namespace = namespace;
        this.messageId = messageId;
        this.dialogRequestId = dialogRequestId;
    }
}
