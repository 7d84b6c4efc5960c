/*
 * Image set in three sizes, each an ImageInfo under the keys large, medium and small. When
 * MusicCardPayload builds a song from an item, it reads only the small image's URL, as the poster.
 * Accessors store and return references unchanged.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * Audio video image
 *
 */
public class AudioVideoImage {
    @SerializedName("large")
    public ImageInfo mLarge;

    @SerializedName("medium")
    public ImageInfo mMedium;

    @SerializedName("small")
    public ImageInfo mSmall;

    public ImageInfo getLarge() {
        return mLarge;
    }

    public ImageInfo getMedium() {
        return mMedium;
    }

    public ImageInfo getSmall() {
        return mSmall;
    }

    public void setLarge(ImageInfo large) {
        mLarge = large;
    }

    public void setMedium(ImageInfo medium) {
        mMedium = medium;
    }

    public void setSmall(ImageInfo small) {
        mSmall = small;
    }
}
