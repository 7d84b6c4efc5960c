/*
 * Opens a private SharedPreferences file in device-protected storage, named with the value of
 * BaseUtils.getMyProcessName followed by prefName. A null context, or an IllegalStateException
 * during the lookup, yields an empty Optional rather than an exception.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Optional;

public class SharedPreferencesUtil {
    public static final String TAG = "SharedPreferencesUtil";

    /**
     * getSharedPreferences
     *
     * @param context Context
     * @param prefName prefName
     * @return Optional SharedPreferences
     */
    public static Optional<SharedPreferences> getSharedPreferences(Context context, String prefName) {
        if (context == null) {
            KitLog.error(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        // Device-protected storage can be read before the user unlocks the device; if no such
        // context is returned, the given context is used so a lookup is still possible.
        Context storageContext = context.createDeviceProtectedStorageContext();
        if (storageContext == null) {
            KitLog.warn(TAG, "storageContext is null at getSharedPreferences");
            storageContext = context;
        }
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = storageContext.getSharedPreferences(
                    BaseUtils.getMyProcessName(context) + prefName, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            KitLog.error(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(sharedPreferences);
    }
}
