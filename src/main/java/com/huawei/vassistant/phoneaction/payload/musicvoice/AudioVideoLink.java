/*
 * Link wrapper around a MusicDeepLink; the song conversion follows link, then deepLink, then its
 * URL, to fill the play parameter.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * Audio video link
 *
 */
public class AudioVideoLink {
    @SerializedName("deepLink")
    public MusicDeepLink deepLink;

    public MusicDeepLink getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(MusicDeepLink deepLink) {
        this.deepLink = deepLink;
    }
}
