/*
 * Bundles a contact ID, a phone-number ID and a call time. The SerializedName annotations fix the
 * JSON keys Gson writes and reads, so renaming a field leaves the keys unchanged.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

import com.google.gson.annotations.SerializedName;

/**
 * Call time Bean for DM
 *
 */
public class CallTimeBeanToDm {
    @SerializedName("phoneNumberId")
    public String phoneNumberId;

    @SerializedName("contactId")
    public String contactId;

    @SerializedName("callTime")
    public long callTime;

    /**
     * The arguments come in contactId, phoneNumberId order, which is the reverse of the field
     * declarations, so swapping them at a call site still compiles.
     */
    public CallTimeBeanToDm(String contactId, String phoneNumberId, long callTime) {
        this.contactId = contactId;
        this.phoneNumberId = phoneNumberId;
        this.callTime = callTime;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    @Override
    public String toString() {
        return "ContactBeanToDm{" +
                "contactId='" + contactId + '\'' +
                ", phoneNumberId='" + phoneNumberId + '\'' +
                ", callTime='" + callTime + '\'' +
                '}';
    }
}
