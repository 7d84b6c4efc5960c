/*
 * Holds one track's metadata (names, album, icon, storage path, content id and type) in public
 * fields with plain getters and setters. Only the song name, singer and album getters change their
 * value on the way out: each passes it through getStr, which reinterprets the stored characters as
 * GBK-encoded bytes.
 */
package com.huawei.vassistant.phoneaction.music.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.io.UnsupportedEncodingException;

/**
 * artist info
 */
public class MusicInfo {
    public static final String TAG = "MusicInfo";

    public Bitmap icon;

    public String iconUrl;

    public String singer;

    public String musicName;

    public String albumName;

    public int musicId;

    public String storagePath;

    public String albumKey;

    public String contentType;

    public String contentId;

    /**
     * Takes each character's low byte through ISO-8859-1 and decodes those bytes as GBK, which
     * turns text that was mis-decoded as Latin-1 back into its GBK characters. Characters outside
     * Latin-1 encode to '?', so text that already holds such characters (or a literal '?') yields
     * a '?' and is returned unchanged. Null or empty input returns null, not the empty string.
     */
    private String getStr(String str) {
        String result = null;
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        try {
            String gbkText = new String(str.getBytes("ISO-8859-1"), "GBK");
            if (gbkText.contains("?")) return str;
            else return gbkText;
        } catch (UnsupportedEncodingException e) {
            VaLog.logError(TAG, "getStr  ERROR");
        }
        return result;
    }

    public String getAlbumName() {
        return getStr(albumName);
    }

    public String getAlbumkey() {
        return albumKey;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getContentType() {
        return this.contentType;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return getStr(musicName);
    }

    public String getSinger() {
        return getStr(singer);
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumkey(String albumkey) {
        this.albumKey = albumkey;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

}
