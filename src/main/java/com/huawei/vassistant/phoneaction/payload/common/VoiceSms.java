/*
 * Holds a voice-composed SMS as a Payload: message content, the contact's id and name, a phone
 * number with its own id, and an int subId. Each field has a plain getter and setter. Only subId
 * has a default.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class VoiceSms extends Payload {
    public String content;
    /**
     * Starts at -1, unlike the String fields, which start null. getSubId returns -1 until setSubId
     * or a direct write changes it.
     */
    public int subId = -1;
    public String contactId;
    public String contactName;
    public String phoneNumber;
    public String phoneNumberId;

    public String getContactId() {
        return this.contactId;
    }

    public String getContactName() {
        return this.contactName;
    }

    public String getContent() {
        return this.content;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPhoneNumberId() {
        return this.phoneNumberId;
    }

    public int getSubId() {
        return this.subId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }
}
