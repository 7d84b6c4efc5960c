/*
 * Carries one song's display and playback data and can be passed between components as a
 * Parcelable. isSongItemDifferent decides whether a newer item should replace the one already
 * shown, while writeToParcel and CREATOR serialise and rebuild the item; those two must write and
 * read the same fields in the same order.
 */
package com.huawei.vassistant.phoneaction.music.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

public class SongItem implements Parcelable {

    public static final String TAG = "SongItem";

    /**
     * 歌曲
     */
    public String songId = "";

    /**
     * 歌名
     */
    public String songName = "";

    /**
     * 歌手
     */
    public String singer = "";

    /**
     * 图片URL
     */
    public String posterUrl = "";

    /**
     * 专辑图片
     */
    public Bitmap songImage;

    /**
     * 歌曲播放参数
     */
    public String playParam = "";

    /**
     * 属性标识
     */
    public String attrFlag = "";

    /**
     * Like the other string fields it starts as the empty string, so an item that never had it set
     * compares equal to another unset item and is parcelled as "".
     */
    public String contentType = "";

    public String directiveUrl = "";

    public Bitmap getSongImage() {
        return songImage;
    }

    public void setSongImage(Bitmap songImage) {
        this.songImage = songImage;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getPlayParam() {
        return playParam;
    }

    public void setPlayParam(String playParam) {
        this.playParam = playParam;
    }

    public String getAttrFlag() {
        return attrFlag;
    }

    public void setAttrFlag(String attrFlag) {
        this.attrFlag = attrFlag;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDirectiveUrl() {
        return directiveUrl;
    }

    public void setDirectiveUrl(String directiveUrl) {
        this.directiveUrl = directiveUrl;
    }

    /**
     * 是否需要更新歌曲信息
     * @param songItem songItem
     * @return boolean
     */
    public boolean isSongItemDifferent(SongItem songItem) {
        // Compares bitmaps by reference, so two distinct Bitmap objects with equal pixels count as
        // a change. The string checks use TextUtils.equals, which treats two nulls as equal.
        // Checks run in this order and return at the first difference, so only that field's reason
        // is logged; contentType, attrFlag and directiveUrl take no part. The argument must be
        // non-null.
        if (songItem.getSongImage() != getSongImage()) {
            VaLog.logIfEnabled(TAG, "update image.");
            return true;
        }
        if (!TextUtils.equals(songItem.getSongId(), getSongId())) {
            VaLog.logIfEnabled(TAG, "update song.");
            return true;
        }
        if (!TextUtils.equals(songItem.getSinger(), getSinger())) {
            VaLog.logIfEnabled(TAG, "update singer.");
            return true;
        }
        if (!TextUtils.equals(songItem.getSongName(), getSongName())) {
            VaLog.logIfEnabled(TAG, "update song name.");
            return true;
        }
        if (!TextUtils.equals(songItem.getPlayParam(), getPlayParam())) {
            VaLog.logIfEnabled(TAG, "update play param.");
            return true;
        }
        if (!TextUtils.equals(songItem.getPosterUrl(), getPosterUrl())) {
            VaLog.logIfEnabled(TAG, "update poster url.");
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Lists only id, name, singer, poster URL and play param; the image, content type,
        // attribute flag and directive URL are left out.
        return "SongItem [songId=" + songId + ", songName=" + songName + ", singer=" + singer + ", posterUrl=" + posterUrl
                + ", playParam=" + playParam + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings and then the bitmap; attrFlag and directiveUrl are not written, so a
        // rebuilt item has them at their "" defaults. Any new field must be added here and in
        // createFromParcel at the same position.
        dest.writeString(getSongId());
        dest.writeString(getSongName());
        dest.writeString(getSinger());
        dest.writeString(getPosterUrl());
        dest.writeString(getPlayParam());
        dest.writeString(getContentType());
        dest.writeParcelable(getSongImage(), flags);
    }

    public static final Parcelable.Creator<SongItem> CREATOR = new Parcelable.Creator<SongItem>() {
        @Override
        public SongItem createFromParcel(Parcel source) {
            SongItem songItem = new SongItem();
            // A null parcel yields an item with every string "" and no image.
            if (source == null) {
                return songItem;
            }
            // Reads in the exact order writeToParcel wrote; a string written as null reads back as
            // null, replacing the "" default. The bitmap is read with Bitmap's class loader.
            songItem.setSongId(source.readString());
            songItem.setSongName(source.readString());
            songItem.setSinger(source.readString());
            songItem.setPosterUrl(source.readString());
            songItem.setPlayParam(source.readString());
            songItem.setContentType(source.readString());
            songItem.setSongImage(source.readParcelable(Bitmap.class.getClassLoader()));
            return songItem;
        }

        @Override
        public SongItem[] newArray(int size) {
            return new SongItem[size];
        }
    };

}
