/*
 * Keeps the music stream volume from before a Bluetooth SCO link so it can be reported while SCO
 * is on. saveMusicVolumeBeforeSco must run before SCO starts to store the value. getMusicVolume
 * returns that value only while both A2DP and SCO are active, and the live volume otherwise.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Tool about audio and sound source
 *
 */
public class VolumeTool {
    private static final String TAG = "VolumeUtil";

    private static final String SETTING_MUSIC_VOLUME = "music_volume";

    private static AudioManager audioManager;

    static {
        Object object = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Resolved once when the class loads; a null here keeps both methods on their fallback
        // paths.
        audioManager = object instanceof AudioManager ? (AudioManager) object : null;
    }

    /**
     * 蓝牙连接时缓存当前音乐音量，否则清除缓存的音量
     */
    public static void saveMusicVolumeBeforeSco() {
        VaLog.logIfEnabled(TAG, "saveMusicVolumeBeforeSco()...");

        // Clearing the cache when A2DP is not connected means a later read cannot return a stale
        // saved volume.
        if (!BluetoothUtil.isA2dpConnected() || audioManager == null) {
            MemoryCache.removeCached(SETTING_MUSIC_VOLUME);
        } else {
            int volumeBeforeSco = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            VaLog.logInfoOrError(TAG, "saveMusicVolumeBeforeSco:" + volumeBeforeSco);
            MemoryCache.putCached(SETTING_MUSIC_VOLUME, volumeBeforeSco);
        }
    }

    /**
     * 获取音量
     *
     * @return int
     */
    public static int getMusicVolume() {
        int musicVolumeBeforeSco = 0;
        if (audioManager == null) {
            return musicVolumeBeforeSco;
        }
        musicVolumeBeforeSco = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: 8 was saved before SCO; with A2DP connected and SCO on, 8 is returned instead
        // of the live reading, and the live reading is kept when nothing was saved.
        if (BluetoothUtil.isA2dpConnected() && audioManager.isBluetoothScoOn()) {
            VaLog.logInfoOrError(TAG, "is Sco&A2dp On");
            musicVolumeBeforeSco = MemoryCache.getCached(VolumeTool.SETTING_MUSIC_VOLUME,
                    musicVolumeBeforeSco);
        }
        VaLog.logInfoOrError(TAG, "getMusicVolumeBeforeSco:" + musicVolumeBeforeSco);
        return musicVolumeBeforeSco;
    }
}
