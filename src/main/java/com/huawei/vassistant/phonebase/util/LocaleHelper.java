/*
 * Parses language tags into Locale objects and gets display names for a locale through the EMUI
 * service. getLocale folds every tag starting with "ar" to plain Arabic, then hands off to
 * parseLocale. parseLocale splits the tag on a separator and passes the parts to buildLocale.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.Locale;
import java.util.Optional;

public class LocaleHelper {
    /**
     * 解析语言标识，以 "ar" 开头的统一按 "ar" 处理
     */
    public static Optional<Locale> getLocale(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return Optional.empty();
        }

        // For example, "ar-EG" becomes "ar" and yields Locale("ar") with no country.
        lang = lang.startsWith("ar") ? "ar" : lang;
        return parseLocale(lang);
    }

    /**
     * Builds from up to three parts: language, country, variant. For example, ["en","US"] gives
     * Locale("en","US"). A fourth part onward is ignored, and an empty array returns null.
     */
    public static Locale buildLocale(String[] strings) {
        Locale locale = null;
        if (strings.length > 2) {
            locale = new Locale(strings[0], strings[1], strings[2]);
        } else if (strings.length > 1) {
            locale = new Locale(strings[0], strings[1]);
        } else if (strings.length == 1) {
            locale = new Locale(strings[0]);
        }
        return locale;
    }

    public static Optional<Locale> parseLocale(String localeString) {
        Locale locale = null;
        if (TextUtils.isEmpty(localeString)) {
            return Optional.ofNullable(null);
        }
        // Hyphen is checked before underscore, so "en-US_x" is split on "-" only. A string with
        // neither separator becomes a language-only Locale.
        if (localeString.contains("-")) {
            locale = buildLocale(localeString.split("-"));
        } else if (localeString.contains("_")) {
            locale = buildLocale(localeString.split("_"));
        } else {
            locale = new Locale(localeString);
        }
        return Optional.ofNullable(locale);
    }

    /**
     * 获取locale在指定语言下的显示名称
     *
     * @param currentLocale currentLocale
     * @param locale locale
     * @return locale name
     */
    public static String getDisplayName(@NonNull Locale currentLocale, @Nullable Locale locale) {
        return VoiceRouter.getService(EmuiService.class).getDisplayName(currentLocale, locale, false);
    }

    /**
     * 获取locale在系统默认语言下的显示名称
     *
     * @param locale locale
     * @return locale name
     */
    public static String getDisplayName(@NonNull Locale locale) {
        // Passes the locale first and the system default second, with the same false flag as the
        // two-locale overload.
        return VoiceRouter.getService(EmuiService.class).getDisplayName(locale, Locale.getDefault(), false);
    }

}
