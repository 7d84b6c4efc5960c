/*
 * Produces year strings and plain number strings in the default number locale with digit grouping
 * turned off. The two year methods set a year on the current calendar and format it with a "yyyy"
 * pattern in the China locale or the default one. They then pass the text through
 * formatStringNumber, which parses it and re-formats the integer part, so the digits follow the
 * default number locale.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatterUtil {
    private static final String TAG = "DateFormatterUtil";

    public static String getDefaultCopyrightYear() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, 2022);
        return formatStringNumber(new SimpleDateFormat("yyyy", VaUtils.isChinaVersion() ? Locale.CHINA : Locale.getDefault()).format(instance.getTime()));
    }

    public static String getCopyrightStartYear() {
        Calendar instance = Calendar.getInstance();
        // The year comes from a string resource, with the same fixed default year handed to
        // NumberUtil.parseInt as its second argument.
        instance.set(Calendar.YEAR, NumberUtil.parseInt(AppConfig.getAppContext().getString(R.string.COPYRIGHT_START_YEAR), 2022));
        return formatStringNumber(new SimpleDateFormat("yyyy", VaUtils.isChinaVersion() ? Locale.CHINA : Locale.getDefault()).format(instance.getTime()));
    }

    public static String formatNumber(Object number) {
        // Only Integer and Double are accepted; any other type, including null, yields an empty
        // string. With grouping off, 12345 formats as "12345" rather than "12,345".
        if (!(number instanceof Integer) && !(number instanceof Double)) {
            VaLog.warn(TAG, "formatNumber number type unsupport");
            return "";
        }
        NumberFormat instance = NumberFormat.getInstance();
        instance.setGroupingUsed(false);
        try {
            return instance.format(number);
        } catch (NumberFormatException unused) {
            VaLog.error(TAG, "formatNumber NumberFormatException");
            return "";
        }
    }

    public static String formatStringNumber(String numberText) {
        if (TextUtils.isEmpty(numberText)) {
            VaLog.warn(TAG, "formatStringNumber number is null");
            return "";
        }
        NumberFormat instance = NumberFormat.getInstance();
        instance.setGroupingUsed(false);
        try {
            Number number = instance.parse(numberText);
            if (number == null) {
                VaLog.warn(TAG, "formatStringNumber parseNumber is null");
                return "";
            }
            // Parsing reads from the start of the text and only the integer part is re-formatted,
            // so "0045" becomes 45 and comes back as "45". Text that does not start with a number
            // throws ParseException and yields an empty string.
            return instance.format(number.intValue());
        } catch (ParseException unused) {
            VaLog.error(TAG, "formatStringNumber ParseException");
            return "";
        } catch (NumberFormatException unused) {
            VaLog.error(TAG, "formatStringNumber NumberFormatException");
            return "";
        }
    }
}
