package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;

import java.util.Locale;

/**
 * Regions and voice languages of the oversea assistant. It serves every region but the Chinese
 * mainland, where the domestic assistant runs.
 */
public class CountryUtil {
    private static final String TAG = "CountryUtil";

    private static final String OVERSEA_PACKAGE = "com.huawei.hiassistantoversea";

    private static final String UNSUPPORTED_REGION = "CN";

    private static final String DEFAULT_VOICE_LANG = "en_GB";

    /**
     * Voice languages the assistant speaks, as language_COUNTRY. Read from the resources when the
     * class loads, so the app context must exist by then.
     */
    public static final String[] SUPPORTED_LANGUAGE_CODES =
            AppConfig.getAppContext().getResources().getStringArray(R.array.voice_support_language_codes);

    /**
     * The same codes under the name the language settings read: a copy, as they reorder it in place.
     */
    public static final String[] supportedLanguageCodes = SUPPORTED_LANGUAGE_CODES.clone();

    private CountryUtil() {
    }

    /**
     * Whether this build is the oversea assistant.
     *
     * @return true for the oversea package
     */
    public static boolean isOverseaVersion() {
        Context context = AppConfig.getAppContext();
        return context != null && OVERSEA_PACKAGE.equals(context.getPackageName());
    }

    /**
     * Whether the assistant serves the region the phone is set to.
     *
     * @return true when supported
     */
    public static boolean isSupportedRegion() {
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        boolean isSupported = isCountrySupported(AppConfig.getAppContext(), region);
        VaLog.debug(TAG, "isSupportedRegion: {}", isSupported);
        return isSupported;
    }

    /**
     * Whether the assistant serves a country.
     *
     * @param context context
     * @param country country code
     * @return true when supported
     */
    public static boolean isCountrySupported(Context context, String country) {
        return !UNSUPPORTED_REGION.equalsIgnoreCase(country);
    }

    /**
     * The country handed to the engines: the given one when served, "" otherwise.
     *
     * @param context context
     * @param country country code
     * @return country code or ""
     */
    public static String getSupportCountry(Context context, String country) {
        if (TextUtils.isEmpty(country) || !isCountrySupported(context, country)) {
            return "";
        }
        return country.toUpperCase(Locale.ENGLISH);
    }

    /**
     * The voice language for the phone's locale: the same language and country if spoken, else
     * the first spoken variant of the language, else en_GB.
     *
     * @return voice language
     */
    public static String getDefaultVoiceLang() {
        Locale locale = Locale.getDefault();
        String exact = locale.getLanguage() + "_" + locale.getCountry();
        String sameLanguage = "";
        for (String code : SUPPORTED_LANGUAGE_CODES) {
            if (code.equals(exact)) {
                return code;
            }
            if (sameLanguage.isEmpty() && code.startsWith(locale.getLanguage() + "_")) {
                sameLanguage = code;
            }
        }
        return sameLanguage.isEmpty() ? DEFAULT_VOICE_LANG : sameLanguage;
    }
}
