package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of Communication.VoiceCall: whom to call, by number or by contact, and on which SIM.
 */
public class VoiceCall extends Payload {
    /**
     * intent action of the call: android.intent.action.DIAL only opens the dialer
     */
    public String action;

    /**
     * id of the contact
     */
    public String contactId;

    /**
     * name of the contact
     */
    public String contactName;

    /**
     * number to call
     */
    public String phoneNumber;

    /**
     * id of the contact's number
     */
    public String phoneNumberId;

    /**
     * SIM to call with, empty to ask
     */
    public String simType;

    /**
     * whether the number is an emergency number
     */
    public boolean emergency;

    /**
     * whether the name matched several contacts
     */
    public boolean multipleContacts;

    public String getAction() {
        return action;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public String getSimType() {
        return simType;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public boolean isMultipleContacts() {
        return multipleContacts;
    }
}
