/*
 * Maps language indices to codes from a resource array, and turns those codes into Locales and
 * capitalised display labels. Index lookups that go through isValidLanguageIndex fall back to a
 * fixed code when the index is out of range. The stored indices come from TranslationPrefs.
 * RegionLanguage supplies the defaults, the model factory, Opus encoding and the support check,
 * which this class passes through. It also derives a regional language tag from the network
 * country code.
 */
package com.huawei.vassistant.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.phonebase.util.LocaleHelper;
import com.huawei.vassistant.translation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 语言相关
 *
 */
public class TranslationLanguage {
    public static final int defaultOriLanguage = RegionLanguage.defaultOriLanguage;
    public static final int defaultDesLanguage = RegionLanguage.defaultDesLanguage;
    /**
     * Pairs the RegionLanguage defaults, source 0 and target 1.
     */
    public static final TranslationModel defaultModel = new TranslationModel(defaultOriLanguage, defaultDesLanguage);
    public static final List<String> supportedLanguages;
    static {
        // Loaded once, when the class is initialised, so AppConfig's application context must
        // already be set by then. Arrays.asList gives a fixed-size list, so add or remove throws.
        supportedLanguages = Arrays.asList(
                AppConfig.getAppContext().getResources().getStringArray(R.array.array_supported_languages));
    }

    public static boolean isValidLanguageIndex(int languageIndex) {
        // Valid indices run from 0 to the list size minus one. For a list of 5 entries, 4 passes,
        // while 5 and -1 fail.
        return languageIndex >= 0 && languageIndex < supportedLanguages.size();
    }

    public static String getLanguageCodeFallbackEs(int languageIndex){
        if(isValidLanguageIndex(languageIndex)) {
            return supportedLanguages.get(languageIndex);
        }
        // Out-of-range indices give "es" here but "en" in the method below, so the fallback
        // depends on which method is called.
        return "es";
    }

    public static String getLanguageCodeFallbackEn(int languageIndex){
        if(isValidLanguageIndex(languageIndex)) {
            return supportedLanguages.get(languageIndex);
        }
        return "en";
    }

    public static String getNetworkCountryCode() {
        // A missing service, a service that is not a TelephonyManager, a null code, and any code
        // that is not exactly two characters all give an empty string. Otherwise the code is
        // lowercased, e.g. "ES" becomes "es".
        return ClassUtil.castNonNullOptional(AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class).map(t -> {
            String countryCode = t.getNetworkCountryIso();
            if (countryCode == null || countryCode.length() != 2) {
                return "";
            }
            return countryCode.toLowerCase(Locale.ENGLISH);
        }).orElse("");
    }

    /**
     * Get the Locale of the original language.
     */
    public static Locale getDesLocale() {
        int languageIndex = TranslationPrefs.getOriLanguageIndex();
        if (isValidLanguageIndex(languageIndex)) {
            return new Locale(supportedLanguages.get(languageIndex));
        }
        return new Locale("en");
    }

    /**
     * Get the list of labels of the supported languages.
     */
    public static List<String> getSupportedLanguageLabels() {
        List<String> result = new ArrayList<>();
        for (String code : supportedLanguages) {
            String name = LocaleHelper.getDisplayName(new Locale(code));
            // Labels come back in the same order as supportedLanguages, so each position in the
            // list matches its language index.
            result.add(capitalizeFirst(name));
        }
        return result;
    }

    public static int indexOfLanguage(String languageTag) {
        if(TextUtils.isEmpty(languageTag)) {
            return -1;
        }
        // The tag is lowercased before the lookup, so "EN" finds "en". Empty, null or unknown tags
        // give -1.
        return supportedLanguages.indexOf(languageTag.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Get translation target language's Locale.
     */
    public static Locale getOriLocale() {
        int languageIndex = TranslationPrefs.getDesLanguageIndex();
        if (isValidLanguageIndex(languageIndex)) {
            return new Locale(supportedLanguages.get(languageIndex));
        }
        return new Locale("es");
    }

    public static String getLanguageLabel(int languageIndex){
        return capitalizeFirst(LocaleHelper.getDisplayName(new Locale(getLanguageCodeFallbackEn(languageIndex))));
    }

    public static String getRegionalLanguageTag() {
        String countryCode = getNetworkCountryCode();
        // An empty code or "cn" skips the scan and gives "en". Otherwise, each available locale
        // whose country matches the code is turned into a lowercase "language-country" tag. For
        // code "ch" and locale de_CH the candidate is "de-ch", and the first candidate found in
        // supportedLanguages is returned.
        if (!TextUtils.isEmpty(countryCode) && !"CN".equalsIgnoreCase(countryCode)) {
            Locale[] locales = Locale.getAvailableLocales();
            for (Locale locale : locales) {
                String newCountryCode = locale.getCountry();
                if (newCountryCode.equalsIgnoreCase(countryCode)) {
                    String newLanguage = locale.getLanguage();
                    String newLanguageTag = newLanguage + "-" + newCountryCode.toLowerCase(Locale.ENGLISH);
                    if (supportedLanguages.contains(newLanguageTag)) {
                        VaLog.debug("TranslationLanguage","countryCode:{}, country:{}, language:{}", countryCode, newCountryCode, newLanguage);
                        return newLanguageTag;
                    }
                }
            }
        }
        return "en";
    }


    public static Locale getCurrentDesLocale() {
        return getDesLocale();
    }

    public static String getNativeLanguageLabel(int languageIndex) {
        Locale locale = new Locale(getLanguageCodeFallbackEn(languageIndex));
        // Passes the locale as both arguments, where getLanguageLabel uses the one-argument
        // LocaleHelper call.
        String name = LocaleHelper.getDisplayName(locale, locale);
        return capitalizeFirst(name);
    }

    public static boolean isSupportedLanguage(String language) {
        return RegionLanguage.isLanguageSupported(language);
    }

    public static byte[] encodeAudio(byte[] data) {
        return  RegionLanguage.encodeOpus(data);
    }

    public static TranslationModel createTranslationModel(int ori,int des) {
        return RegionLanguage.createTranslationModel(ori,des);
    }

    public static String capitalizeFirst(String str) {
        // Only a first character from a to z changes. Since 'a' - 'A' is 32, "english" becomes
        // "English". Empty strings, and strings starting with a digit or a non-Latin letter, are
        // returned unchanged. A null argument throws at toCharArray.
        char[] chars = str.toCharArray();
        if (chars == null || chars.length < 1) {
            return str;
        }
        if (chars[0] >= 'a' && chars[0] <= 'z') {
            chars[0] -= ('a' - 'A');
            return new String(chars);
        }
        return str;
    }
}
