/*
 * Bean parsed from the audioVideo-musicList card template. The song list travels as a JSON string,
 * alongside a package name and a play index that is also a string. getMusicList decodes that
 * string into SongItem objects on each call, so callers get a fresh list and editing it leaves
 * mMusicList unchanged. getMusicString and setMusicString work on the raw JSON.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phoneaction.music.bean.SongItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Audio video play index list
 *
 */
public class AudioVideoPlayIndexList {
    public static final String TAG = "AudioVideoPlayIndexList";

    /**
     * 播放音乐的列表
     */
    @SerializedName("musicList")
    public String mMusicList;

    /**
     * 应用包名
     */
    @SerializedName("packageName")
    public String mPackageName;
    /**
     * 播放的索引
     */
    @SerializedName("playIndex")
    public String mPlayIndex;

    /**
     * get the list of songs
     *
     * @return list
     */
    public List<SongItem> getMusicList() {
        SongItem[] items = GsonUtils.fromJsonString(mMusicList, SongItem[].class);
        // Wrapping Arrays.asList in an ArrayList makes the returned list resizable.
        return new ArrayList<>(Arrays.asList(items));
    }

    public String getMusicString() {
        return mMusicList;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPlayIndex() {
        return mPlayIndex;
    }

    public void setMusicString(String list) {
        mMusicList = list;
    }

    public void setPackageName(String name) {
        mPackageName = name;
    }

    public void setPlayIndex(String index) {
        mPlayIndex = index;
    }
}
