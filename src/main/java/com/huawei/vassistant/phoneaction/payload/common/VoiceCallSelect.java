/*
 * Payload listing ContactBean entries with a contact type string, each plainly got and set. The
 * list is declared as ArrayList rather than List, so setContactList needs that concrete type. The
 * list starts null.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;

public class VoiceCallSelect extends Payload {
    public ArrayList<ContactBean> contactList;
    public String contactType;

    public ArrayList<ContactBean> getContactList() {
        return contactList;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactList(ArrayList<ContactBean> contactList) {
        this.contactList = contactList;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }
}
