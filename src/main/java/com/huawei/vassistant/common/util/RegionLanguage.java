/*
 * Supplies the default source and target indices (0 and 1), builds TranslationModel pairs and
 * Opus-encodes audio through the OpusLib singleton; TranslationLanguage forwards to these.
 */
package com.huawei.vassistant.common.util;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.vassistant.common.bean.TranslationModel;

/**
 * 多语言相关
 *
 */
public class RegionLanguage {
    public static int defaultOriLanguage = 0;
    public static int defaultDesLanguage = 1;

    public static TranslationModel createTranslationModel(int oriLanguage,int desLanguage) {
        return new TranslationModel(oriLanguage, desLanguage);
    }

    public static byte[] encodeOpus(byte[] data) {
        return OpusLib.getInstance().encodeAudio(data);
    }

    /**
     * The argument is ignored, so every string, null included, counts as supported.
     */
    public static boolean isLanguageSupported(String language) {
        return true;
    }
}
