/*
 * Adds a RedirectData payload to the fields inherited from PreResponseBean.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

public class RedirectQueryBean extends PreResponseBean {
    public RedirectData data;

    public RedirectData getData() {
        return this.data;
    }

    public void setData(RedirectData data) {
        this.data = data;
    }
}
