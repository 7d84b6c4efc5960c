package com.huawei.vassistant.phonebase.util;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Collections;
import java.util.Set;

/**
 * Features that the device's customization and state turn on or off.
 */
public class FeatureCustUtil {
    /**
     * Sub domains customized not to show over a top fullscreen app: none.
     */
    public static final Set<String> emptyStringSet = Collections.emptySet();

    private FeatureCustUtil() {
    }

    /**
     * Whether calls may be dialled from the lock screen, as the settings switch stores it.
     *
     * @return switch state, off until set
     */
    public static boolean isLockScreenDialCallEnabled() {
        return AppManager.BaseStorage.appShareKvDefault.getBoolean("lock_screen_dial_call_switch", false);
    }

    /**
     * Whether voice recognition cannot run: the oversea assistant has no on-device engine, so it
     * cannot run without a network.
     *
     * @return true without network
     */
    public static boolean isFeatureDisabled() {
        return !NetworkUtil.isNetworkAvailable(AppConfig.getAppContext());
    }
}
