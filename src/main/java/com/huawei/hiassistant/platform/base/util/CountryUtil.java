/*
 * Static helpers that pick the voice language, voice locale, time-zone text and country codes.
 * Each one falls back to a fixed value when its lookup yields nothing: Chinese for voice language,
 * the UK for locale and roaming country, "EN" or "CN" for device country, and "GMT+8:00" for time
 * zone.
 */
package com.huawei.hiassistant.platform.base.util;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 国家地区信息获取工具类
 *
 */
public class CountryUtil {

    public static final String TAG = "CountryUtil";

    /**
     * Country code of Locale.UK, returned by getRoamingCountryCode when no other source gives a
     * value.
     */
    public static final String UK = Locale.UK.getCountry();

    public static final String LANG_CHINESE = "zh_CN";

    /**
     * 获取默认语音语言
     *
     * @return 语音语言
     */
    public static String getDefaultVoiceLang() {
        KitLog.debug(TAG, "getDefaultVoiceLang: {}", LANG_CHINESE);
        return LANG_CHINESE;
    }

    /**
     * 获取语音信息，eg:en-GB, zh-CN
     *
     * @param voiceLang voiceLang
     * @return Locale
     */
    public static Locale getVoiceLocale(String voiceLang) {
        // Falls back to Locale.UK when LocaleHelper cannot convert the tag.
        Locale locale = LocaleHelper.convertLanguageTag(voiceLang).orElse(Locale.UK);
        KitLog.debug(TAG, "getVoiceLocale=" + "{}", locale.toLanguageTag());
        return locale;
    }

    /**
     * Returns Time zone of location
     *
     * @return String
     */
    public static String getTimeZone() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.US);
        String timeZone = simpleDateFormat.format(date);
        // The date text comes before the zone, so a found "GMT" always has a positive index. The
        // value -1 means the zone text lacks "GMT", and the fixed fallback is then used.
        int index = timeZone.indexOf("GMT");
        if (index > 0) {
            return timeZone.substring(index);
        }
        return "GMT+8:00";
    }


    /**
     * get device locate.
     *
     * @return country
     */
    public static String getDeviceLocate() {
        // Uses the default locale's country when it is set; otherwise the oversea flag chooses
        // "EN" or "CN".
        if (!TextUtils.isEmpty(Locale.getDefault().getCountry())) {
            return Locale.getDefault().getCountry();
        }

        if (DeviceUtil.isOversea()) {
            return "EN";
        } else {
            return "CN";
        }
    }

    /**
     * get roaming country code.
     *
     * @return countryCode
     */
    public static String getRoamingCountryCode() {
        // Order of sources: the network country ISO, upper-cased (for example "gb" becomes "GB"),
        // then the default locale's country, then UK. UK is also returned when no TelephonyManager
        // is available.
        TelephonyManager telephonyManager =
                IAssistantConfig.getInstance().getAppContext().getSystemService(TelephonyManager
                        .class);
        if (telephonyManager == null) {
            return UK;
        }
        String countryCode = telephonyManager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(countryCode)) {
            KitLog.debug(TAG, "getNetworkCountryCode: {}", countryCode);
            return countryCode.toUpperCase(Locale.ENGLISH);
        }
        countryCode = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(countryCode)) {
            KitLog.debug(TAG, "getLocaleCountryCode: {}", countryCode);
            return countryCode.toUpperCase(Locale.ENGLISH);
        }
        return UK;
    }
}
