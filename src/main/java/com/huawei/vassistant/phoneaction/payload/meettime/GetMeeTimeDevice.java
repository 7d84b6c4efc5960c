/*
 * Payload for asking which devices a contact can be reached on through MeeTime, identified by
 * contact id and name, device type, and phone number with its id. It extends the platform Payload
 * with public string fields. Its getters and setters store and return values unchanged, so null or
 * empty values pass through without checks.
 */
package com.huawei.vassistant.phoneaction.payload.meettime;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 获取可通过MeeTime呼叫的设备  (视频通话)
 */
public class GetMeeTimeDevice extends Payload {
    public String contactId;

    public String contactName;

    public String deviceType;

    public String phoneNumber;

    public String phoneNumberId;

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }
}
