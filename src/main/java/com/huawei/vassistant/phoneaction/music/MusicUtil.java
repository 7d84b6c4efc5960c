/*
 * Reads the currently playing track from a MediaMetadata into a MusicInfo, trying several metadata
 * keys in a fixed order for each field until one is non-empty. The art uri and bitmap lookups are
 * separate public helpers that getMusicInfo also uses.
 */
package com.huawei.vassistant.phoneaction.music;

import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.music.bean.MusicInfo;

/**
 * 音乐工具类
 *
 */
public class MusicUtil {
    /**
     * 获取歌曲信息
     *
     * @param metadata 音乐元数据
     * @return 歌曲信息
     */
    public static MusicInfo getMusicInfo(MediaMetadata metadata) {
        if (metadata == null) {
            VaLog.logW("MusicUtil", "null metadata.");
            return null;
        }
        String songName = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        if (TextUtils.isEmpty(songName)) {
            songName = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
        }

        // The singer falls back through artist, album artist, author, display subtitle, writer and
        // composer; for example, metadata with only a composer set gives that composer as the
        // singer.
        String singer = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
        }

        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_AUTHOR);
        }

        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
        }

        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_WRITER);
        }

        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_COMPOSER);
        }

        String albumName = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);

        MusicInfo musicInfo = null;
        // A MusicInfo is built when at least one of title, singer or album is non-empty; with all
        // three empty the method returns null, as it does for null metadata.
        if (!TextUtils.isEmpty(songName) || !TextUtils.isEmpty(singer) || !TextUtils.isEmpty(albumName)) {
            VaLog.dWithValidation("MusicUtil", "PLAYING MUSIC INFO:{}, {}", songName, singer);
            musicInfo = new MusicInfo();
            musicInfo.setSinger(singer);
            musicInfo.setMusicName(songName);
            musicInfo.setAlbumName(albumName);
            musicInfo.setIconUrl(getArtUri(metadata));
            musicInfo.setIcon(getArtBitmap(metadata));
            // contentType is read under a plain string key, not a MediaMetadata constant, so it is
            // null unless the source app set that key.
            musicInfo.setContentType(metadata.getString("contentType"));
            // The content id is set only when a media id key exists; otherwise MusicInfo keeps its
            // own default.
            if (metadata.containsKey(MediaMetadata.METADATA_KEY_MEDIA_ID)) {
                musicInfo.setContentId(metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID));
                VaLog.dWithValidation("MusicUtil", "contain media id: {}", musicInfo.getContentId());
            }
        }
        return musicInfo;
    }

    /**
     * 从元数据获取art路径信息
     *
     * @param metadata 音乐元数据
     * @return 返回art路径
     */
    public static String getArtUri(MediaMetadata metadata) {
        // Tries the art uri, then the display icon uri, then the album art uri, and returns null
        // when none is set; metadata must be non-null.
        String iconUrl = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);
        }
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
        }
        return iconUrl;
    }

    /**
     * 从元数据获取封面图片
     *
     * @param metadata 音乐元数据
     * @return 返回封面图片
     */
    public static Bitmap getArtBitmap(MediaMetadata metadata) {
        // Tries art, then album art, then display icon, and returns null when none is present;
        // metadata must be non-null.
        Bitmap bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
        if (bitmap == null) {
            bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        }
        if (bitmap == null) {
            bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
        }
        return bitmap;
    }
}
