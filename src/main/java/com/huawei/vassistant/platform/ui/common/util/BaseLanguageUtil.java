/*
 * Maps the default JVM locale's language to fallback locales and turns country codes into the
 * codes used in privacy and contact-us links. The isUse* checks read the current language from
 * Locale.getDefault() and test it against fixed groups of codes. The get*Language methods build a
 * fallback Locale that keeps the current country. getPrivacyCountryCode and
 * getContactsUsCountryCode look codes up in the nested PrivacyLinkCountry sets and alias map,
 * which are filled once in that class's static initializer. Both return "en" when the country is
 * empty or not listed.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 语言等信息的工具类
 */
public abstract class BaseLanguageUtil {
    public static final String CH_LANGUAGE = "zh-cn";

    public static final String CH_CN_LANGUAGE = "zh-CN";

    public static final String CH_CHS_LANGUAGE = "zh-CHS";

    public static final String CH_HANS_LANGUAGE = "zh-Hans";

    public static final String ENGLISH_LANGUAGE = "en";

    public static final String ES_LANGUAGE = "es";

    public static final String FR_LANGUAGE = "fr";

    public static final String KO_LANGUAGE = "ko";

    public static final String JA_LANGUAGE = "ja";

    public static final String IT_LANGUAGE = "it";

    public static final String IN_LANGUAGE = "in";

    public static final String GE_LANGUAGE = "de";

    public static final String TH_LANGUAGE = "th";

    public static final String RU_LANGUAGE = "ru";

    public static final String PT_LANGUAGE = "pt";

    public static final String TE_LANGUAGE = "te";

    public static final String FA_LANGUAGE = "fa";

    public static final String TA_LANGUAGE = "ta";

    public static final String MY_LANGUAGE = "my";

    public static final String KN_LANGUAGE = "kn";

    public static final String MR_LANGUAGE = "mr";

    public static final String ML_LANGUAGE = "ml";

    public static final String HI_LANGUAGE = "hi";

    public static final String GU_LANGUAGE = "gu";

    public static final String FIL_LANGUAGE = "fil";

    public static final String EU_LANGUAGE = "eu";

    public static final String CA_LANGUAGE = "ca";

    public static final String AS_LANGUAGE = "as";

    public static final String BN_LANGUAGE = "bn";

    public static final String AR_LANGUAGE = "ar";

    public static final String JV_LANGUAGE = "jv";

    public static final String PA_LANGUAGE = "pa";

    public static final String OR_LANGUAGE = "or";

    public static final String TL_LANGUAGE = "tl";

    public static final String GL_LANGUAGE = "gl";

    public static final String MAI_LANGUAGE = "mai";

    /**
     * 需要支持美国语言的language集合判断
     *
     * @return 当前设置的language属于其集合返回true
     */
    public static boolean isUseUsLanguage() {
        // The switch compares the language string case-sensitively against the lowercase
        // constants, so a default locale with language "hi" returns true and one with "en" returns
        // false. Both "tl" and "fil" are listed, so either code reported for Filipino matches.
        String language = getLanguage();
        switch (language) {
            case TL_LANGUAGE:
            case HI_LANGUAGE:
            case BN_LANGUAGE:
            case KN_LANGUAGE:
            case ML_LANGUAGE:
            case PA_LANGUAGE:
            case GU_LANGUAGE:
            case FIL_LANGUAGE:
            case TA_LANGUAGE:
            case MR_LANGUAGE:
            case TE_LANGUAGE:
            case OR_LANGUAGE:
            case AS_LANGUAGE:
            case MAI_LANGUAGE:
                return true;
            default:
                return false;
        }
    }

    /**
     * 使用西班牙语的language集合
     *
     * @return 当前设置的language属于其集合返回true
     */
    public static boolean isUseEsLanguage() {
        String language = getLanguage();
        // Catalan, Basque and Galician form the Spanish fallback group; getEsLanguage builds the
        // matching locale.
        return CA_LANGUAGE.equals(language) || EU_LANGUAGE.equals(language)
                || GL_LANGUAGE.equals(language);
    }

    /**
     * 使用印尼语的language集合
     *
     * @return 当前设置的language属于其集合返回true
     */
    public static boolean isUseInLanguage() {
        String language = getLanguage();
        // Only Javanese is in the Indonesian fallback group; getInLanguage builds the matching
        // locale with the "in" code.
        return JV_LANGUAGE.equals(language);
    }

    /**
     * Whether the user agreement is shown in US English for the current language
     *
     * @return true if the current language is Burmese or Persian
     */
    public static boolean isUseUsLanguageForUserAgreement() {
        String language = getLanguage();
        // This is a separate group from isUseUsLanguage: Burmese and Persian fall back to English
        // only for the user agreement, not through that switch.
        return MY_LANGUAGE.equals(language) || FA_LANGUAGE.equals(language);
    }

    /**
     * English locale for the current country
     *
     * @return Locale
     */
    public static Locale getUsLanguage() {
        // Only the language is replaced and the current country is kept, so a default locale of
        // hi_IN yields en_IN.
        return new Locale(ENGLISH_LANGUAGE, getCountry());
    }

    /**
     * Spanish locale for the current country
     *
     * @return Locale
     */
    public static Locale getEsLanguage() {
        // Built the same way as getUsLanguage, so a default of ca_ES yields es_ES.
        return new Locale(ES_LANGUAGE, getCountry());
    }

    /**
     * Indonesian locale for the current country
     *
     * @return Locale
     */
    public static Locale getInLanguage() {
        // With a default of jv_ID this yields in_ID.
        return new Locale(IN_LANGUAGE, getCountry());
    }

    /**
     * 当前应用Language
     *
     * @return Language
     */
    public static String getLanguage() {
        // The default locale is read on every call and not cached, so a runtime change to
        // Locale.getDefault shows up in the next check.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 当前应用Country
     *
     * @return Country
     */
    public static String getCountry() {
        // Locale.getCountry gives the region in upper case, while the PrivacyLinkCountry tables
        // hold lowercase codes.
        return Locale.getDefault().getCountry();
    }

    /**
     * getPrivacyCountryCode
     *
     * @param country country code
     * @param language language code
     * @return country code used in the privacy link, "en" if the country is not supported
     */
    public static String getPrivacyCountryCode(String country, String language) {
        // Lookups are case-sensitive and the tables are lowercase, so callers must pass lowercase
        // codes; for example "GB" is not found and yields "en".
        if (TextUtils.isEmpty(country)) {
            return ENGLISH_LANGUAGE;
        }
        // Membership is tested against the set named languages, which holds country-style codes
        // such as "gb" and "ae" together with combined entries such as "be-fr".
        if (!PrivacyLinkCountry.getLanguages().contains(country)) {
            return ENGLISH_LANGUAGE;
        }
        // The combined key is tried first. Country "ae" with language "fa" gives key "ae-fa",
        // whose alias is "fa", so "fa" is returned.
        String key = country + "-" + language;
        // The empty-string default marks a missing alias. The cast is needed because
        // getCountryAliases returns a raw Map.
        String dest = (String) PrivacyLinkCountry.getCountryAliases().getOrDefault(key, "");
        if (TextUtils.isEmpty(dest)) {
            // If there is no combined alias, the country alone is looked up and falls back to
            // itself. Country "gb" with language "en" finds no "gb-en" and maps "gb" to "uk".
            // Country "fr" with "fr" finds neither and returns "fr".
            dest = (String) PrivacyLinkCountry.getCountryAliases().getOrDefault(country, country);
        }
        return dest;
    }

    /**
     * getContactsUsCountryCode
     *
     * @param country country code
     * @return country code used in the contacts us link, "en" if the country is not supported
     */
    public static String getContactsUsCountryCode(String country) {
        if (TextUtils.isEmpty(country)) {
            return ENGLISH_LANGUAGE;
        }
        // This check uses the smaller countries set, not languages, so "gb" is accepted for
        // privacy links but gives "en" here.
        if (!PrivacyLinkCountry.getCountries().contains(country)) {
            return ENGLISH_LANGUAGE;
        }
        String dest = country;
        // Only four cases are rewritten. For example "hk" becomes "cn" and "ch" becomes "ch-en",
        // while any other accepted code such as "us" is returned unchanged.
        switch (country) {
            case "ua":
                dest = "uk";
                break;
            case "tw":
            case "hk":
            case "mo":
                dest = "cn";
                break;
            case "ch":
                dest = "ch-en";
                break;
            default:
                break;
        }
        return dest;
    }

    /**
     * Holds the static lookup tables used by both link-code methods.
     */
    public static final class PrivacyLinkCountry {
        /**
         * The constructor arguments are initial capacities only and do not limit the size of the
         * sets.
         */
        public static final Set<String> countries = new HashSet<>(22);

        public static final Set<String> languages = new HashSet<>(95);

        /**
         * ArrayMap is Android's compact array-backed map, which suits this table of eleven
         * entries.
         */
        public static final Map<String, String> countryAliases = new ArrayMap<>(11);

        static {
            // Several aliases map to themselves so that the combined-key lookup finds a non-empty
            // value and returns that key unchanged. Country "be" with language "fr" gives "be-fr".
            countryAliases.put("gb", "uk");
            countryAliases.put("et", "et-en");
            // This entry is reached through the combined key: country "levant" with language "ar"
            // builds "levant-ar", which maps to itself.
            countryAliases.put("levant-ar", "levant-ar");
            countryAliases.put("be-fr", "be-fr");
            countryAliases.put("ch-fr", "ch-fr");
            countryAliases.put("ca-fr", "ca-fr");
            countryAliases.put("sa-en", "sa-en");
            countryAliases.put("kw-en", "kw-en");
            // Country "latin" with language "en" likewise keeps the combined code "latin-en".
            countryAliases.put("latin-en", "latin-en");
            countryAliases.put("ae-en", "ae-en");
            countryAliases.put("ae-fa", "fa");

            // Countries accepted by getContactsUsCountryCode
            countries.add("cn");
            countries.add("tw");
            countries.add("hk");
            countries.add("mo");
            countries.add("au");
            countries.add("de");
            countries.add("ru");
            countries.add("tr");
            countries.add("by");
            countries.add("jp");
            countries.add("za");
            countries.add("ua");
            countries.add("br");
            countries.add("my");
            countries.add("es");
            countries.add("us");
            countries.add("ca");
            countries.add("mx");
            countries.add("ch");
            countries.add("vn");
            countries.add("mm");
            countries.add("th");

            // Each entry here lets getPrivacyCountryCode accept that country argument. Combined
            // entries such as "sa-en" are accepted only when passed as the country itself.
            languages.add("en");
            languages.add("gb");
            languages.add("it");
            languages.add("es");
            languages.add("fr");
            languages.add("de");
            languages.add("nl");
            languages.add("be");
            languages.add("be-fr");
            languages.add("ch");
            languages.add("ch-fr");
            languages.add("ie");
            languages.add("pt");
            languages.add("se");
            languages.add("no");
            languages.add("fi");
            languages.add("dk");
            languages.add("pl");
            languages.add("ro");
            languages.add("cz");
            languages.add("hu");
            languages.add("gr");
            languages.add("rs");
            languages.add("at");
            languages.add("sk");
            languages.add("mk");
            languages.add("lt");
            languages.add("lv");
            languages.add("bg");
            languages.add("ee");
            languages.add("hr");
            languages.add("si");
            languages.add("za");

            languages.add("sa");
            languages.add("sa-en");
            languages.add("ae");
            languages.add("ae-en");
            languages.add("eg");
            languages.add("kw");
            languages.add("kw-en");
            languages.add("levant-ar");
            languages.add("levant");
            languages.add("fa");
            languages.add("pk");
            languages.add("tn");
            languages.add("et");
            languages.add("ug");

            languages.add("tz");
            languages.add("na");
            languages.add("mu");
            languages.add("cg");
            languages.add("bw");
            languages.add("ng");
            languages.add("ma");
            languages.add("ke");
            languages.add("dz");
            languages.add("zm");
            languages.add("gh");

            languages.add("th");
            languages.add("mm");
            languages.add("vn");
            languages.add("lk");
            languages.add("bd");
            languages.add("kh");
            languages.add("np");

            languages.add("la");
            languages.add("au");
            languages.add("my");
            languages.add("sg");
            languages.add("id");
            languages.add("ph");
            languages.add("nz");

            languages.add("tr");
            languages.add("kz");
            languages.add("ua");
            languages.add("by");
            languages.add("uz");

            languages.add("latin-en");
            languages.add("latin");
            languages.add("mx");
            languages.add("pe");
            languages.add("co");
            languages.add("ar");
            languages.add("cl");
            languages.add("ca");
            languages.add("ca-fr");
            languages.add("ru");
            languages.add("in");

            languages.add("kr");
            languages.add("jp");
            languages.add("us");
            languages.add("hk");
            languages.add("tw");
            languages.add("cn");
            languages.add("br");
        }

        /**
         * The same set object is returned rather than a copy, as a raw type, so any change a
         * caller makes affects later lookups.
         */
        public static Set getCountries() {
            return countries;
        }

        public static Set getLanguages() {
            return languages;
        }

        /**
         * This returns the live alias map that getPrivacyCountryCode reads on every call.
         */
        public static Map getCountryAliases() {
            return countryAliases;
        }
    }
}
