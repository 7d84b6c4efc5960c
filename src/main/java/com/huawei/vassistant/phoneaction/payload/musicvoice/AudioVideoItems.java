/*
 * Group of audio/video items read from JSON: an item type, the item array, a link action and a
 * total count kept as a string. Array access copies: getItems returns a shallow clone or an empty
 * array, and setItems copies its argument but ignores null, leaving the previous array in place.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * Audio video items
 *
 */
public class AudioVideoItems {
    @SerializedName("itemType")
    public String mItemType;

    @SerializedName("items")
    public AudioVideoItem[] mItems;

    @SerializedName("linkAction")
    public LinkAction mLinkAction;

    /**
     * The count arrives as a string and is not compared with the length of mItems.
     */
    @SerializedName("totalCount")
    public String mTotalCount;


    public String getItemType() {
        return mItemType;
    }

    public AudioVideoItem[] getItems() {
        if (mItems != null) {
            return mItems.clone();
        }
        return new AudioVideoItem[0];
    }

    public LinkAction getLinkAction() {
        return mLinkAction;
    }


    public String getTotalCount() {
        return mTotalCount;
    }

    public void setItemType(String itemType) {
        mItemType = itemType;
    }

    public void setItems(AudioVideoItem[] items) {
        if (items != null) {
            mItems = items.clone();
        }
    }

    public void setLinkAction(LinkAction linkAction) {
        mLinkAction = linkAction;
    }

    public void setTotalCount(String totalCount) {
        mTotalCount = totalCount;
    }
}
