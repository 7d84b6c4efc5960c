/*
 * Payload subtype that carries a key, a matched value, a raw value and a PoiInfoBean place through
 * public fields and plain accessors.
 */
package com.huawei.vassistant.phoneaction.payload.profile;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;

public class ProfileText extends Payload {
    public String key;

    public String matchValue;

    public String value;

    public PoiInfoBean place;

    /**
     * Has no getter or setter here, so it is read and written only through the public field.
     */
    public boolean errorReturnCode;

    public String getKey() {
        return key;
    }

    public String getMatchValue() {
        return matchValue;
    }

    public PoiInfoBean getPlace() {
        return place;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMatchValue(String matchValue) {
        this.matchValue = matchValue;
    }

    public void setPlace(PoiInfoBean place) {
        this.place = place;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
