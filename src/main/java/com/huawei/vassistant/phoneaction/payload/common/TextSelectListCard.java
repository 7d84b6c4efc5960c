package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of a tap on a text selection list card (contacts, SIM cards, places).
 */
public class TextSelectListCard extends Payload {
    /**
     * 1-based index of the tapped row
     */
    public String index;

    /**
     * part of the row that was tapped: title, right or copy
     */
    public String clickResult;

    /**
     * id of the row's contact
     */
    public String contactId;

    /**
     * name of the row
     */
    public String name;

    /**
     * number of the row
     */
    public String number;

    /**
     * number with its label, as shown
     */
    public String phoneInfo;

    public String getIndex() {
        return index;
    }

    public String getClickResult() {
        return clickResult;
    }

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }
}
