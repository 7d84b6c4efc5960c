/*
 * Call parameters for a music request: spoken texts for the normal and abnormal case, an app
 * package, and string arrays of album ids and slots, bound by the annotated JSON keys. Array
 * getters return a shallow copy or an empty array, never null. Array setters copy their input but
 * ignore null, keeping the old array.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phonebase.util.AppUtil;

/**
 * Musiccallparams
 *
 */
public class MusicCallParams {
    @SerializedName("abnormalTtsText")
    public String mAbnormalTtsText;
    @SerializedName("albumIdList")
    public String[] mAlbumIdList;
    @SerializedName("appPackage")
    public String mAppPackage;
    @SerializedName("slotList")
    public String[] mSlotList;
    @SerializedName("ttsText")
    public String mTtsText;

    public String getAbnormalTtsText() {
        return mAbnormalTtsText;
    }

    public String[] getAlbumIdList() {
        if (mAlbumIdList != null) {
            return mAlbumIdList.clone();
        }
        return new String[0];
    }

    /**
     * Returns the name after AppUtil mapping, so it may differ from the value passed to
     * setAppPackage, which stores the raw name.
     */
    public String getAppPackage() {
        return AppUtil.getMappedPackageName(mAppPackage);
    }

    public String[] getSlotList() {
        if (mSlotList != null) {
            return mSlotList.clone();
        }
        return new String[0];
    }

    public String getTtsText() {
        return mTtsText;
    }


    public void setAbnormalTtsText(String abnormalTtsText) {
        mAbnormalTtsText = abnormalTtsText;
    }

    public void setAlbumIdList(String[] albumIdList) {
        if (albumIdList != null) {
            mAlbumIdList = albumIdList.clone();
        }
    }

    public void setAppPackage(String appPackage) {
        mAppPackage = appPackage;
    }

    public void setSlotList(String[] slotList) {
        if (slotList != null) {
            mSlotList = slotList.clone();
        }
    }

    public void setTtsText(String ttsText) {
        mTtsText = ttsText;
    }
}
