/*
 * One audio/video entry from the service, bound by the JSON keys in its annotations.
 * MusicCardPayload turns it into a SongItem by copying contentId, contentName and artistName,
 * taking the play URL from link.deepLink.url and the poster from imageInfo.small.url. Accessors
 * store and return values unchanged.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * Audio video item
 *
 */
public class AudioVideoItem {
    @SerializedName("artistName")
    public String mArtistName;

    /**
     * Holds a nested JSON document as a string, not an object. MusicCardPayload parses it into
     * ContentExInfo to read streaming codes; an empty or null value means no attribute label is
     * set on the song.
     */
    @SerializedName("contentExInfo")
    public String mContentExInfo;

    @SerializedName("contentId")
    public String mContentId;

    @SerializedName("contentName")
    public String mContentName;

    @SerializedName("contentType")
    public String mContentType;

    @SerializedName("imageInfo")
    public AudioVideoImage mImageInfo;

    /**
     * Path to the play parameter; a null link or deepLink leaves the converted song without one.
     */
    @SerializedName("link")
    public AudioVideoLink mLink;

    @SerializedName("subTitle")
    public String mSubTitle;

    public String getArtistName() {
        return mArtistName;
    }

    public String getContentExInfo() {
        return mContentExInfo;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentName() {
        return mContentName;
    }

    public String getContentType() {
        return mContentType;
    }

    public AudioVideoImage getImageInfo() {
        return mImageInfo;
    }

    public AudioVideoLink getLink() {
        return mLink;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setArtistName(String artistName) {
        mArtistName = artistName;
    }

    public void setContentExInfo(String contentExInfo) {
        mContentExInfo = contentExInfo;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public void setContentName(String contentName) {
        mContentName = contentName;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public void setImageInfo(AudioVideoImage imageInfo) {
        mImageInfo = imageInfo;
    }

    public void setLink(AudioVideoLink link) {
        mLink = link;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }
}
