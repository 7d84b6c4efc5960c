/*
 * Holds AppInfo items read from the JSON key items, behind accessors that copy the array.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phoneaction.music.bean.AppInfo;

public class PlayerList {
    @SerializedName("items")
    public AppInfo[] mItems;

    /**
     * Returns a shallow copy, or an empty array when unset, so the result is never null.
     */
    public AppInfo[] getItems() {
        AppInfo[] appInfoArr = this.mItems;
        return appInfoArr != null ? appInfoArr.clone() : new AppInfo[0];
    }

    /**
     * Null leaves the current items unchanged.
     */
    public void setItems(AppInfo[] items) {
        if (items != null) {
            this.mItems = items.clone();
        }
    }
}
