/*
 * Turns a locale string such as "en-US" or "zh_CN" into an Optional Locale. It splits on one
 * separator and passes up to three parts to the Locale constructor; empty input gives an empty
 * Optional.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Optional;

/**
 * LocaleHelper
 */
public class LocaleHelper {
    public static final int ARRAY_INDEX_NUM = 2;

    public static final int ARRAY_LENGTH_NUM = 2;

    public static final String SPLIT_MIDLINE = "-";

    public static final String SPLIT_UNDERLINE = "_";

    /**
     * Convert a languageTag to a locale
     *
     * @param languageTag languageTag of region
     * @return Locale object
     */
    public static Optional<Locale> convertLanguageTag(String languageTag) {
        Locale locale;
        if (TextUtils.isEmpty(languageTag)) {
            locale = null;
        } else if (languageTag.contains(SPLIT_MIDLINE)) {
            String[] arr = languageTag.split(SPLIT_MIDLINE);
            locale = getLocale(arr);
        } else if (languageTag.contains(SPLIT_UNDERLINE)) {
            String[] arr = languageTag.split(SPLIT_UNDERLINE);
            locale = getLocale(arr);
        } else {
            locale = new Locale(languageTag);
        }
        return Optional.ofNullable(locale);
    }

    /**
     * Parts beyond the third are dropped. An empty array gives null and so an empty Optional; this
     * happens for "-", because split removes the trailing empty strings and leaves no elements.
     */
    public static Locale getLocale(String[] arr) {
        if (arr.length > ARRAY_LENGTH_NUM) {
            return new Locale(arr[0], arr[1], arr[ARRAY_INDEX_NUM]);
        } else if (arr.length > 1) {
            return new Locale(arr[0], arr[1]);
        } else if (arr.length == 1) {
            return new Locale(arr[0]);
        }
        return null;
    }
}
