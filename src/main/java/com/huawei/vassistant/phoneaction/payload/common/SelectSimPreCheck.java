/*
 * Carries the inputs for a SIM-selection pre-check as a payload: which phone card, and the contact
 * name, contact id, phone number and number id involved. All five are plain strings with no
 * validation and are null until set.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 选卡预检查pay
 *
 */
public class SelectSimPreCheck extends Payload {
    /**
     * 手机卡
     */
    public String phoneCard;

    /**
     * 联系人姓名
     */
    public String contactName;

    /**
     * 联系人id
     */
    public String contactId;

    /**
     * 电话号码
     */
    public String phoneNumber;

    /**
     * 电话号码id
     */
    public String phoneNumberId;

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    /**
     * phoneCard is kept as free-form text; this class does not map it to any slot or index.
     */
    public String getPhoneCard() {
        return phoneCard;
    }

    /**
     * The number is kept as a String, so any leading zeros or plus sign survive exactly as given.
     */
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

    public void setPhoneCard(String phoneCard) {
        this.phoneCard = phoneCard;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }
}
