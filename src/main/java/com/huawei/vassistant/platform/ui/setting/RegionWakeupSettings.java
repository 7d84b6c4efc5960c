/*
 * Decides whether voice wakeup is offered for the current user and locale, caches that answer in
 * the voice session, and can delete the data left by custom wakeup enrollment.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.Context;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.io.File;
import java.util.Locale;

/**
 * 海外唤醒开关工具类
 *
 */
public class RegionWakeupSettings {
    /**
     * 判断某功能在该国家是否有效
     *
     * @param context 上下文
     * @return true 本地化数据有该项功能，false 本地化数据没有该项功能
     */
    public static boolean isRegionSupported(Context context) {
        if (context == null) {
            return false;
        }
        String country = Locale.getDefault().getCountry();
        // Only the owner user qualifies. For the owner, both the sound-trigger check and the
        // country check must pass for the default locale's country.
        if (!IaUtils.isCurrentUserOwner()) {
            return false;
        }
        if (WakeupConfig.supportsSoundTrigger(context) && CountryUtil.isCountrySupported(context, country)) {
            return true;
        }
        return false;
    }

    /**
     * 清除定制唤醒的残留数据
     */
    public static void clearOneshotWakeupData() {
        File serverDir = new File(WakeupUtils.getWakeupBasePath(AppConfig.getAppContext()));
        // Deletes the whole wakeup base directory, then resets the enrolled flag to 0 in shared
        // storage, so later reads see no enrollment.
        FileUtil.deleteRecursively(serverDir, null);
        AppManager.BaseStorage.appShareKv.set("oneshot_soundtrigger_enrolled", 0);
    }

    /**
     * 根据功能有效性获取语音唤醒是否支持
     *
     * @return true 有效 false 无效
     */
    public static boolean isVoiceWakeupSupported() {
        boolean isSupport;
        // A call made while the cache key is absent runs the region check and stores the result
        // through setSupportVoiceWakeup. Calls made while the key is cached reuse the stored
        // value.
        if (MemoryCache.hasCached("isSupportVoiceWakeup")) {
            isSupport = VoiceSession.isSupportVoiceWakeup();
        } else {
            isSupport = isRegionSupported(AppConfig.getAppContext());
            VoiceSession.setSupportVoiceWakeup(isSupport);
        }
        VaLog.i("RegionWakeupSettings", "isSupportVoiceWakeup :" + isSupport);
        return isSupport;
    }
}
