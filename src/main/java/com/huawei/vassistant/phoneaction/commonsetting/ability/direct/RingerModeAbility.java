/*
 * Switches the phone's ringer mode to a value given by configuration. initCfg keeps the config
 * string, and open maps it to an AudioManager ringer mode and applies it. initCfg must run before
 * open, because an empty or unset string makes open return false without touching audio.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;

/**
 * 设置响铃模式的能力
 */
public final class RingerModeAbility extends BaseSettingAbility {

    public String ringerMode;

    @Override
    public void initCfg(String value, String tips) {
        ringerMode = value;
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public boolean open() {
        if (TextUtils.isEmpty(ringerMode)) {
            return false;
        }
        // Returns false when the audio system service cannot be cast to AudioManager; otherwise it
        // applies the mapped mode and returns true.
        return ClassUtil.castNonNullOptional(AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE),
            AudioManager.class).map(audioManager -> {
                audioManager.setRingerMode(getRingerModeValue());
                return true;
            }).orElse(false);
    }

    public final int getRingerModeValue() {
        // Strings that are not recognised are logged and fall back to RINGER_MODE_NORMAL. For
        // example, "ringerMode.loud" and "ringerMode.normal" both yield the normal mode.
        int ringerModeValue = AudioManager.RINGER_MODE_NORMAL;
        switch (ringerMode) {
            case "ringerMode.silent":
                ringerModeValue = AudioManager.RINGER_MODE_SILENT;
                break;
            case "ringerMode.vibrate":
                ringerModeValue = AudioManager.RINGER_MODE_VIBRATE;
                break;
            case "ringerMode.normal":
                break;
            default:
                VaLog.info("RingerModeAbility", "Unknown ringerMode:" + ringerMode);
                break;
        }
        return ringerModeValue;
    }
}
