package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

import java.util.UUID;

/**
 * get uuid
 *
 */
public class UuidUtils {
    /**
     * getUuid
     *
     * @return UUID
     */
    public static String getUuid() {
        // Returns a new random UUID on each call, as 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }

    /**
     * get privacy uuid
     *
     * @return privacy uuid
     */
    public static String getPrivacyUuid() {
        return ModuleInstanceFactory.State.platformState().getAppUuid();
    }

    /**
     * set privacy uuid
     *
     * @param privacyUuid privacy uuid
     */
    public static void setPrivacyUuid(String privacyUuid) {
        // null or empty values are ignored, so this method never clears the stored uuid.
        if (TextUtils.isEmpty(privacyUuid)) {
            return;
        }
        ModuleInstanceFactory.State.platformState().setAppUuid(privacyUuid);
    }
}
