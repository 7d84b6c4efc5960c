/*
 * Finds a raw sound resource named after the current voice language, so en_US looks up raw/en_us.
 * getIdentifier returns 0 when no such resource exists, and that case, like null resources, falls
 * back to R.raw.en_gb.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.res.Resources;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.platform.ui.R;

import java.util.Locale;

public class RingResourceUtil {
    /**
     * 获取语音对应语言的tts特性音
     *
     * @return tts音频文件id
     */
    public static int getRingResId() {
        int ringResId = 0;
        String language = RegionVassistantConfig.getCurrentVoiceLang();
        Resources resource = AppConfig.getAppContext().getResources();
        if (resource != null) {
            ringResId = resource.getIdentifier(language.toLowerCase(Locale.ENGLISH),
                    "raw",
                    AppConfig.getAppContext().getPackageName());
        }
        if (ringResId == 0) {
            ringResId = R.raw.en_gb;
        }
        return ringResId;
    }
}
