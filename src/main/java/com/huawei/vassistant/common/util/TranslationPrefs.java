/*
 * Stores the chosen source and target language indices, plus a location language code, in a
 * private SharedPreferences file. When read, each single index is checked with TranslationLanguage
 * and replaced by its default if out of range. getLastTranslationMode also moves an older
 * single-string "translation_mode" entry into the two index keys and deletes it, so this read can
 * also write.
 */
package com.huawei.vassistant.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;

import java.util.Optional;

/**
 * 本地存储
 *
 */
public class TranslationPrefs {
    /**
     * Every method reopens this file through getPrefs, so all state lives in the preferences
     * rather than in fields.
     */
    private static final String PREF_TRANS_PREFS = "translation_pref";
    private static final String PREF_TRANS_TARGET_LANG = "translation_target_lang";
    // 常规翻译存储方式
    private static final String PREF_TRANS_MULTIMODE_ORI_INDEX = "translation_multimode_ori_index";
    private static final String PREF_TRANS_MULTIMODE_DES_INDEX = "translation_multimode_des_index";
    //老的pref，读到后会转换为新的pref并删除
    private static final String PREF_TRANSLATION_MODE = "translation_mode";

     /**
     * localPref
     *
     * @return getSharedPreferences
     */
    public static SharedPreferences getPrefs() {
        return AppConfig.getAppContext().getSharedPreferences(PREF_TRANS_PREFS, Context.MODE_PRIVATE);
    }

    public static int getDesLanguageIndex() {
        // A missing key reads as the default, 1. A stored value outside the supported range is
        // also replaced by that default, but the stored value itself is left as it is.
        int desIndex = getPrefs().getInt(PREF_TRANS_MULTIMODE_DES_INDEX, TranslationLanguage.defaultDesLanguage);
        VaLog.debug("TranslationPrefs","desLanguage:{}", desIndex);
        if(TranslationLanguage.isValidLanguageIndex(desIndex))  {
            return desIndex;
        }else {
            return TranslationLanguage.defaultDesLanguage;
        }
    }

    /**
     * 获取符合当前板卡的最后一次的语言模式
     *
     * @return 返回翻译模式
     */
    public static Optional<TranslationModel> getLastTranslationMode() {
        VaLog.debug("TranslationPrefs","getLastTranslationMode");
        // -1 marks a missing key, since valid indices start at 0.
        int oriIndex = getPrefs().getInt(PREF_TRANS_MULTIMODE_ORI_INDEX,-1);
        int desIndex = getPrefs().getInt(PREF_TRANS_MULTIMODE_DES_INDEX,-1);
        //为初始值，说明没有新的前端多语言pref，开始进行pref兼容和转换
        if (oriIndex == -1 || desIndex == -1) {
            // If either key is missing, the legacy string is read instead. If that string is empty
            // or missing, the result is empty, so callers can tell a first run from a saved
            // choice.
            String translationMode = getPrefs().getString(PREF_TRANSLATION_MODE, "");
            if (TextUtils.isEmpty(translationMode)) {
                //No history
                return Optional.empty();
            }
            return Optional.of(parseTranslationMode(translationMode));
        } else {
            // Equal source and target indices are not kept; the default pair is written back and
            // returned. For example, stored 2 and 2 become 0 and 1.
            if (oriIndex == desIndex) {
                saveTranslationMode(TranslationLanguage.defaultModel);
                return Optional.of(TranslationLanguage.defaultModel);
            }
            return Optional.of(new TranslationModel(oriIndex,desIndex));
        }
    }

    /**
     * get location language
     *
     * @return location language
     */
    public static String getLocationLanguage() {
        // Returns "en" until setLocationLanguage stores a value.
        String language = getPrefs().getString(PREF_TRANS_TARGET_LANG, "en");
        VaLog.debug("TranslationPrefs", "getLocationLanguage ={}", language);
        return language;
    }

    /**
     * 获取源语言索引
     *
     * @return 源语言索引
     */
    public static int getOriLanguageIndex() {
        int oriIndex = getPrefs().getInt(PREF_TRANS_MULTIMODE_ORI_INDEX, TranslationLanguage.defaultOriLanguage);
        VaLog.debug("TranslationPrefs","oriLanguage:{}", oriIndex);
        if(TranslationLanguage.isValidLanguageIndex(oriIndex))  {
            return oriIndex;
        }else {
            return TranslationLanguage.defaultOriLanguage;
        }
    }

    public static TranslationModel getCurrentTranslationModel(){
        // Both indices have already passed the range check in their getters.
        int oriLanguage = getOriLanguageIndex();
        int desLanguage = getDesLanguageIndex();
        return  new TranslationModel(oriLanguage, desLanguage);
    }

    public static TranslationModel parseTranslationMode(String translationMode) {
        VaLog.info("TranslationPrefs","format translation_mode pref");
        // The expected form is two numbers separated by a space, e.g. "3 5" gives source 3 and
        // target 5. Any other number of parts returns the default model and leaves the legacy
        // entry in place, so the next call parses it again.
        String[] oriAndDes = translationMode.split(" ");
        if (oriAndDes.length != 2) {
            return TranslationLanguage.defaultModel;
        }
        TranslationModel model = TranslationLanguage.createTranslationModel(NumberUtil.parseInt(oriAndDes[0]), NumberUtil.parseInt(oriAndDes[1]));
        // The new keys are saved before the legacy key is removed.
        saveTranslationMode(model);
        getPrefs().edit().remove(PREF_TRANSLATION_MODE).apply();
        return model;
    }

    /**
     * set location 语种
     *
     * @param locationLanguage 位置语言
     */
    public static void setLocationLanguage(String locationLanguage) {
        VaLog.debug("TranslationPrefs", "setLocationLanguage ={}", locationLanguage);
        getPrefs().edit().putString(PREF_TRANS_TARGET_LANG, locationLanguage).apply();
    }

    /**
     * setTranslationMode
     *
     * @param model 模式
     */
    public static void saveTranslationMode(TranslationModel model) {
        VaLog.debug("TranslationPrefs", "setTranslationMode ={}", model);
        // Each index is written through its own edit and apply. apply writes to disk in the
        // background, but later getPrefs reads see the new value at once.
        getPrefs().edit().putInt(PREF_TRANS_MULTIMODE_ORI_INDEX, model.oriIndex).apply();
        getPrefs().edit().putInt(PREF_TRANS_MULTIMODE_DES_INDEX, model.desIndex).apply();
    }

    /**
     * 简化操作
     * @param oriIndex 源语言索引
     * @param desIndex 目标语言索引
     */
    public static void saveTranslationMode(int oriIndex, int desIndex) {
        VaLog.debug("TranslationPrefs", "setTranslationMode ={} {}", oriIndex, desIndex);
        getPrefs().edit().putInt(PREF_TRANS_MULTIMODE_ORI_INDEX, oriIndex).apply();
        getPrefs().edit().putInt(PREF_TRANS_MULTIMODE_DES_INDEX, desIndex).apply();
        VaLog.info("TranslationPrefs", "setTranslationMode end");
    }
}
