package com.huawei.hiassistant.platform.base.util;

import android.content.Intent;
import android.os.Parcelable;

import java.util.Objects;

/**
 * SecureIntentUtil
 *
 */
public class SecureIntentUtil {
    public static final String TAG = "SecureIntentUtil";

    /**
     * 安全读取ParcelableExtra, 使用前对intent进行空指针校验
     *
     * @param intent intent
     * @param key key
     * @param castCls castCls
     * @param <T> T
     * @return ParcelableExtra
     */
    public static <T> T getSecureIntentParcelable(Intent intent, String key, Class<T> castCls) {
        Parcelable parcelable = null;
        // Reading an unknown or malformed extra can throw at runtime. Such a failure is logged and
        // treated as an absent value.
        try {
            parcelable = Objects.isNull(intent)
                    ? null : intent.getParcelableExtra(key);
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getParcelableExtra error.");
        }
        // Returns null when the extra is missing, unreadable or of another type, or when castCls
        // is null, so the cast below never fails.
        if (parcelable == null || castCls == null || !castCls.isInstance(parcelable)) {
            return null;
        }
        return castCls.cast(parcelable);
    }

    /**
     * 安全读取intent String类型参数， 使用前对intent进行空指针校验
     *
     * @param intent intent
     * @param key key
     * @return String
     */
    public static String getSecureIntentString(Intent intent, String key) {
        try {
            if (intent != null) {
                return intent.getStringExtra(key);
            }
        } catch (RuntimeException e) {
            KitLog.error(TAG, "getStringExtra error");
        }
        // Returns "" only for a null intent or a read failure. An intent without the key yields
        // null from getStringExtra.
        return "";
    }
}
