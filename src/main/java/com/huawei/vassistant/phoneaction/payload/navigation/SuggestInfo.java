/*
 * Holds a key and an extended key string as a Payload, each read and written through a plain
 * accessor with no validation.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class SuggestInfo extends Payload {
    public String extKey;
    public String key;

    public String getExtKey() { return this.extKey; }

    public String getKey() { return this.key; }

    public void setExtKey(String extKey) { this.extKey = extKey; }

    public void setKey(String key) { this.key = key; }
}
