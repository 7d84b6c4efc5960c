/*
 * Bean parsed from the audioVideo-audioVideoList card template, holding a directive, its URL, a
 * title and an array of item groups; MusicCardPayload.getSongItemList reads only the first group.
 * getItems returns a shallow clone or an empty array, never null. setItems ignores null and keeps
 * the previous value.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * Audio video list
 *
 */
public class AudioVideoList {
    /**
     * 指令对象
     */
    @SerializedName("directive")
    public AudioVideoDirective mDirective;

    /**
     * 指令链接
     */
    @SerializedName("directiveUrl")
    public String mDirectiveUrl;

    @SerializedName("items")
    public AudioVideoItems[] mItems;

    @SerializedName("title")
    public String mTitle;


    public AudioVideoDirective getDirective() {
        return mDirective;
    }

    public String getDirectiveUrl() {
        return mDirectiveUrl;
    }

    public AudioVideoItems[] getItems() {
        if (mItems != null) {
            return mItems.clone();
        }
        return new AudioVideoItems[0];
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDirective(AudioVideoDirective directive) {
        mDirective = directive;
    }

    public void setDirectiveUrl(String directiveUrl) {
        mDirectiveUrl = directiveUrl;
    }

    public void setItems(AudioVideoItems[] items) {
        if (items != null) {
            mItems = items.clone();
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
