/*
 * Payload that starts a MeeTime call. It carries the call mode, the contact and phone-number
 * identifiers, a device index kept as a string, and a multiple-contacts flag. It extends the
 * platform Payload and adds only public fields whose accessors store and return values unchanged,
 * with no validation.
 */
package com.huawei.vassistant.phoneaction.payload.meettime;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 开始MeeTime通话  (视频通话)
 */
public class MeeTimeCall extends Payload {
    public String callMode;

    public String contactId;

    public String contactName;

    public String deviceIndex;

    /**
     * The field keeps its is-prefix while its accessors are isMultipleContacts and
     * setMultipleContacts, so field-based and bean-based mapping see different names.
     */
    public boolean isMultipleContacts;

    public String phoneNumber;

    public String phoneNumberId;

    public String getCallMode() {
        return callMode;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getDeviceIndex() {
        return deviceIndex;
    }

    public boolean isMultipleContacts() {
        return isMultipleContacts;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setDeviceIndex(String deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setMultipleContacts(boolean multipleContacts) {
        isMultipleContacts = multipleContacts;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }
}
