/*
 * Directive wrapper holding a single music deep link, bound to the JSON key deepLink even though
 * the field is named mDeepLink.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * Audio video directive
 *
 */
public class AudioVideoDirective {
    /**
     * 音乐的deeplink对象
     */
    @SerializedName("deepLink")
    public MusicDeepLink mDeepLink;


    public MusicDeepLink getDeepLink() {
        return mDeepLink;
    }

    public void setDeepLink(MusicDeepLink deepLink) {
        mDeepLink = deepLink;
    }
}
