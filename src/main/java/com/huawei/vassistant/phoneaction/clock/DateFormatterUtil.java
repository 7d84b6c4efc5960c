/*
 * Rewrites a numeric string in a given locale's digits, for example so a timer can be shown in
 * Arabic numerals. The text is parsed with that locale's NumberFormat and formatted back as an
 * integer without grouping.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * this class is for format time content for tts
 */
public class DateFormatterUtil {
    public static DateFormatterUtil INSTANCE = new DateFormatterUtil();

    /**
     * formatNumber
     *
     * @param textNumber textNumber
     * @param locale locale
     */
    public static String formatNumber(String textNumber, Locale locale) {
        // A null or empty input returns an empty string before any parsing.
        if (TextUtils.isEmpty(textNumber)) {
            return "";
        }
        NumberFormat numberFormat = NumberFormat.getInstance(locale);
        // Grouping is turned off so that 1000 stays 1000 and never becomes 1,000, which would
        // break clock fields.
        numberFormat.setGroupingUsed(false);
        String newNumber;
        try {
            // NumberFormat.parse reads a number from the start of the string and may stop early,
            // so 12ab parses as 12. intValue truncates fractions, so 7.9 becomes 7. Unparseable
            // text becomes an empty string.
            newNumber = numberFormat.format(numberFormat.parse(textNumber).intValue());
        } catch (ParseException e) {
            newNumber = "";
        }
        return newNumber;
    }
}
