/*
 * Reads and writes the wake-up country, the country model's path and version, and the region part
 * of the dialog language, all in the wakeup-region key-value store. Path and version live under
 * separate keys, and setCountryModel writes them together.
 */
package com.huawei.vassistant.wakeup.util;

import android.text.TextUtils;

import com.huawei.vassistant.wakeup.storage.StorageManager;

/**
 * RegionWakeupSettings
 *
 */
public class RegionWakeupSettings {
    /**
     * setCountry
     * @param country 唤醒国家
     */
    public static void setCountry(String country) {
        StorageManager.wakeupRegionStorage.set("key_wakeup_country", country);
    }

    /**
     * getCountry
     * @return 唤醒国家
     */
    public static String getCountry() {
        return StorageManager.wakeupRegionStorage.getString("key_wakeup_country");
    }

    /**
     * getCountryModelPath
     * @return 国家模型路径
     */
    public static String getCountryModelPath() {
        return StorageManager.wakeupRegionStorage.getString("key_wakeup_country_model_path");
    }

    /**
     * getCountryModelVersion
     * @return 国家模型版本
     */
    public static int getCountryModelVersion() {
        // Returns 0 when no version has ever been stored.
        return StorageManager.wakeupRegionStorage.getInt("key_wakeup_country_model_version", 0);
    }

    /**
     * 从对话语言中取地区部分
     * @return 地区，取不到时为空串
     */
    public static String getLanguageRegion() {
        // TextUtils.isEmpty covers both a null and an empty stored language.
        String dialogLanguage = StorageManager.wakeupRegionStorage.getString("key_dialogue_language");
        // language_COUNTRY，例如：zh_CN
        if(TextUtils.isEmpty(dialogLanguage)){ return ""; }
        if(!dialogLanguage.contains("_")){ return ""; }
        // Splits at the last underscore. "zh_CN" gives index 3 and returns "CN". "en_" gives 3,
        // equal to the length, so the method returns an empty string.
        int splitIndex = dialogLanguage.lastIndexOf("_") + 1;
        if(splitIndex < dialogLanguage.length()){ return dialogLanguage.substring(splitIndex); }
        return "";
    }

    /**
     * setCountryModel
     * @param path 模型路径
     * @param version 模型版本
     */
    public static void setCountryModel(String path, int version) {
        StorageManager.wakeupRegionStorage.set("key_wakeup_country_model_path", path);
        StorageManager.wakeupRegionStorage.set("key_wakeup_country_model_version", version);
    }
}
