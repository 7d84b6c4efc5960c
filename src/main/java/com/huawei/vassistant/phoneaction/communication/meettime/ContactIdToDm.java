/*
 * Holds a contact ID and a phone-number ID as public mutable fields with plain accessors; both
 * stay null until set, and nothing checks their values.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

/**
 * Contact Bean for DM
 *
 */
public class ContactIdToDm {
    public String contactId;

    public String phoneNumberId;

    public String getContactId() {
        return contactId;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }
}
