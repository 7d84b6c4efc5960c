package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Locale;

/**
 * Country and language helpers shared by the app's parts.
 */
public class CommonCountryUtil {
    private static final String TAG = "CommonCountryUtil";

    private CommonCountryUtil() {
    }

    /**
     * Locale of a voice language such as "en_GB" or "fr-FR"; Locale.UK when it cannot be parsed.
     *
     * @param voiceLang voice language
     * @return locale
     */
    public static Locale getVoiceLocale(String voiceLang) {
        return LocaleHelper.parseLocale(voiceLang).orElse(Locale.UK);
    }

    /**
     * Locale of a language tag, every Arabic tag as plain Arabic; the default locale when it cannot
     * be parsed.
     *
     * @param language language tag
     * @return locale
     */
    public static Locale getLocale(String language) {
        return LocaleHelper.getLocale(language).orElse(Locale.getDefault());
    }

    /**
     * Country the phone is in: the network's country, else the locale's, upper case.
     *
     * @return country code
     */
    public static String getCountryCode() {
        Context context = AppConfig.getAppContext();
        Object service = context == null ? null : context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = service instanceof TelephonyManager
                ? ((TelephonyManager) service).getNetworkCountryIso() : "";
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        VaLog.debug(TAG, "getCountryCode: {}", countryCode);
        return countryCode == null ? "" : countryCode.toUpperCase(Locale.ENGLISH);
    }
}
