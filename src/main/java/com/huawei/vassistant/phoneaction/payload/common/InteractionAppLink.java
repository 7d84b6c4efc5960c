/*
 * Holds an array of AppLink entries read from the JSON key interaction.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 里面包含多个AppLink信息
 *
 */
public class InteractionAppLink extends Payload {
    /**
     * Interaction
     */
    @SerializedName("interaction")
    public AppLink[] mAppLinks;

    /**
     * Returns a copy of the array, or a new empty array when none is set, so callers never receive
     * null. The copy is shallow, so the AppLink objects themselves are shared.
     */
    public AppLink[] getAppLinks() {
        if (mAppLinks != null) {
            return mAppLinks.clone();
        }
        return new AppLink[0];
    }

    public void setAppLinks(AppLink[] appLinks) {
        // A null argument is ignored and leaves any earlier array in place; otherwise a copy of
        // the array is stored.
        if (appLinks != null) {
            mAppLinks = appLinks.clone();
        }
    }
}
