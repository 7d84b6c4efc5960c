/*
 * Mutable record for one call target: call time, contact ID, phone-number ID, a support flag and a
 * device string, all public fields with plain getters and setters.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

/**
 * MeetTime Caller Bean
 *
 */
public class MeetTimeInfo {

    /**
     * Starts at 0 until setCallTime is called; this class fixes no unit for it.
     */
    public long callTime;

    public String contactId;

    public String phoneNumberId;

    /**
     * Defaults to false, so a record whose flag was never set reads as not supported.
     */
    public boolean isSupportMeeTime;

    public String meetimeDevice;

    public long getCallTime() {
        return callTime;
    }

    public String getContactId() {
        return contactId;
    }

    public String getMeetimeDevice() {
        return meetimeDevice;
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

    public void setMeetimeDevice(String meetimeDevice) {
        this.meetimeDevice = meetimeDevice;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public void setSupportMeeTime(boolean supportMeeTime) {
        isSupportMeeTime = supportMeeTime;
    }
}
