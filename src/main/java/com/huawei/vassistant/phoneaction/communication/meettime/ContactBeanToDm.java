/*
 * Bundles a contact ID, a phone-number ID and a tail number under fixed Gson keys, and toString
 * renders all three for display.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

import com.google.gson.annotations.SerializedName;

/**
 * Contact Bean for DM
 *
 */
public class ContactBeanToDm {
    @SerializedName("contactId")
    public String contactId;

    @SerializedName("phoneNumberId")
    public String phoneNumberId;

    @SerializedName("tailNumber")
    public String tailNumber;

    /**
     * The numberId argument fills phoneNumberId, so the serialized key is phoneNumberId even
     * though toString labels it numberId.
     */
    public ContactBeanToDm(String contactId, String numberId, String tailNumber) {
        this.contactId = contactId;
        this.phoneNumberId = numberId;
        this.tailNumber = tailNumber;
    }

    @Override
    public String toString() {
        return "ContactBeanToDm{" +
                "contactId='" + contactId + '\'' +
                ", numberId='" + phoneNumberId + '\'' +
                ", tailNumber='" + tailNumber + '\'' +
                '}';
    }
}
