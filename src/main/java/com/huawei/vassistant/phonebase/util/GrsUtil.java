package com.huawei.vassistant.phonebase.util;

import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Region of the translation service (TRS), which picks its service key by region.
 */
public class GrsUtil {
    private static final String TAG = "GrsUtil";

    private GrsUtil() {
    }

    /**
     * Hands the privacy region (1 oversea, 2 special oversea) on to the translation SDK.
     */
    public static void updateTrsRegion() {
        int region = PrivacyHelper.getRegion();
        VaLog.logInfoOrError(TAG, "updateTrsRegion: " + region);
        ATConfig.setRegion(region);
    }
}
