/*
 * Contact-search result to display: the matching contacts plus a flag saying whether they are
 * yellow-page entries. The list starts null and the flag false until they are set.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.ContactBean;

import java.util.List;

/**
 * ContactSearch的展示联系人payload
 *
 */
public class DisplayContactSearchResult extends Payload {
    public boolean isYellowPage;

    public List<ContactBean> contactList;

    public List<ContactBean> getContactList() {
        return contactList;
    }

    public boolean isYellowPage() {
        return isYellowPage;
    }

    public void setContactList(List<ContactBean> contactList) {
        this.contactList = contactList;
    }

    public void setYellowPage(boolean yellowPage) {
        isYellowPage = yellowPage;
    }
}
