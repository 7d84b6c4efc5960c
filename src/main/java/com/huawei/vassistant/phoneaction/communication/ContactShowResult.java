/*
 * Plain data holder for one contact or call entry shown to the user: identity, number, call and
 * location details, each with a public field and a matching getter and setter. The string
 * constants are key names for the name, number and location values. Because the fields are public,
 * direct access and the accessors reach the same values.
 */
package com.huawei.vassistant.phoneaction.communication;

/**
 * contact show result
 */
public class ContactShowResult {
    /**
     * 联系人姓名
     */
    public static final String CONTACT_NAME = "name";
    /**
     * 电话号码
     */
    public static final String PHONE_NUMBER = "number";

    /**
     * 位置
     */
    public static final String LOCATION = "location";
    /**
     * Ids and text fields stay null until set, and nothing here validates or normalises them.
     */
    public String contactId;
    public String contactName;
    public String phoneNumberId;
    public String phoneNumber;
    /**
     * Kept as a free string; this class does not enforce any set of allowed values.
     */
    public String callType;
    public String location;
    /**
     * Defaults to 0 when it is never set.
     */
    public long callTime;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }
}
