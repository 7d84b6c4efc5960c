/*
 * Mutable record for one phone call target: contact ID, phone-number ID, tail number, a support
 * flag and two separate call times, all public fields with plain accessors.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

/**
 * MeetTime Caller Bean
 *
 */
public class PhoneMeeTimeInfo {

    public long callTime;

    /**
     * Kept separate from callTime with its own accessors; nothing here relates or combines the two
     * values, and both start at 0.
     */
    public long meeTimeCallTime;

    public String contactId;

    public String phoneNumberId;

    /**
     * Stored as given; no length or format is enforced.
     */
    public String tailNumber;

    /**
     * Defaults to false until setSupportMeeTime is called.
     */
    public boolean isSupportMeeTime;

    public long getCallTime() {
        return callTime;
    }

    public String getContactId() {
        return contactId;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public boolean isSupportMeeTime() {
        return isSupportMeeTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public void setSupportMeeTime(boolean supportMeeTime) {
        isSupportMeeTime = supportMeeTime;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }

    public long getMeeTimeCallTime() {
        return meeTimeCallTime;
    }

    public void setMeeTimeCallTime(long meeTimeCallTime) {
        this.meeTimeCallTime = meeTimeCallTime;
    }
}
