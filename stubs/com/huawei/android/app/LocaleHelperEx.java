package com.huawei.android.app;

import java.util.Locale;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.app.LocaleHelperEx (not served by
 * any registry): a locale's display name from the JDK, capitalised for use in a sentence start.
 */
public class LocaleHelperEx {
    public static String getDisplayName(Locale locale, Locale displayLocale, boolean sentence) {
        String name = locale.getDisplayName(displayLocale);
        if (!sentence || name.isEmpty()) {
            return name;
        }
        return name.substring(0, 1).toUpperCase(displayLocale) + name.substring(1);
    }
}
