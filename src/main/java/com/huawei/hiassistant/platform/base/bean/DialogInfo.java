/*
 * Extends Payload with an intent id and a sub-domain id, both mutable strings. toString prints
 * only these two fields, not any state inherited from Payload.
 */
package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * The type DialogInfo.
 *
 */
public class DialogInfo extends Payload {
    public String intentId;
    public String subDomainId;

    public String getIntentId() {
        return intentId;
    }

    public String getSubDomainId() {
        return subDomainId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public void setSubDomainId(String subDomainId) {
        this.subDomainId = subDomainId;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, for example intentId='null'.
        return "DialogInfo{" +
                "intentId='" + intentId + '\'' +
                ", subDomainId='" + subDomainId + '\'' +
                '}';
    }
}
