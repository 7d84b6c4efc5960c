/*
 * Holds one device record (communication ID, name, integer type, phone number and a private flag)
 * as public fields, mirrored by getters and setters that copy values without checks. Unset fields
 * keep Java defaults: null strings, type 0 and private false.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

/**
 * MeeTime设备对象
 *
 */
public class MeeTimeDeviceEntity {
    /**
     * communication Id
     */
    public String mCommunicationId;

    /**
     * device name
     */
    public String mDeviceName;

    /**
     * device type
     */
    public int mDeviceType;

    /**
     * Phone Number
     */
    public String mPhoneNumber;

    /**
     * private
     */
    public boolean isPrivate;

    public String getCommunicationId() {
        return mCommunicationId;
    }

    public void setCommunicationId(String mCommunicationId) {
        this.mCommunicationId = mCommunicationId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * The boolean accessor pair follows the bean convention isPrivate/setPrivate, while the other
     * fields carry their m prefix only in the field name.
     */
    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
