/*
 * Contact payload holding a type string and a list of contact beans, with plain getters and
 * setters; both fields stay null until they are set or deserialised.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.ContactBean;

import java.util.ArrayList;

/**
 * 联系人payload
 *
 */
public class ContactInfo extends Payload {
    public ArrayList<ContactBean> datarecord;

    public String type;

    public ArrayList<ContactBean> getDatarecord() {
        return datarecord;
    }

    public String getType() {
        return type;
    }

    public void setDatarecord(ArrayList<ContactBean> datarecord) {
        this.datarecord = datarecord;
    }

    public void setType(String type) {
        this.type = type;
    }
}
