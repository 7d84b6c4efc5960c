/*
 * Resolves the locale of the current voice language and applies it, including layout direction, to
 * a configuration or a new context. It also picks which language folder in an assets folder fits a
 * wanted locale. Folder names follow the pattern "lang" or "lang-rCOUNTRY", and
 * collectLanguageRegions groups them into a map from language to its regions. If no exact match
 * exists, the choice falls back to the bare language, then to the first listed region, and finally
 * to English.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

/**
 * language util
 *
 */
public class LanguageUtil extends BaseLanguageUtil {
    private static final String TAG = "LanguageUtil";

    /**
     * 修改了resources中方向的配置
     *
     * @param context context
     * @return Context
     */
    public static Context createLocalizedContext(@NonNull final Context context) {
        // Works on a copy, so the given context's configuration stays unchanged. The caller must
        // use the returned context.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        Locale voiceLocale = CommonCountryUtil
                .getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang());
        config.setLayoutDirection(voiceLocale);
        config.setLocale(voiceLocale);
        return context.createConfigurationContext(config);
    }

    /**
     * 切换语言
     *
     * @param config config
     */
    public static void applyLocaleConfig(Configuration config) {
        // Unlike createLocalizedContext, this changes the given configuration in place. Null is
        // ignored.
        if (config == null) {
            return;
        }
        Locale voiceLocale = CommonCountryUtil
                .getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang());
        config.setLayoutDirection(voiceLocale);
        config.setLocale(voiceLocale);
    }

    /**
     * 获取当前文件夹下的所有文件，并与传入的语言名进行匹配。
     *
     * @param context      context
     * @param assetsFolder assetsFolder
     * @param langChoose   langChoose
     * @return 返回匹配上的语言名
     */
    public static Locale chooseLanguage(Context context, @NonNull String assetsFolder,
                                        Locale langChoose) {
        if (context == null) {
            // Without a context, the result is an empty locale rather than English.
            return new Locale("");
        }
        if (langChoose == null) {
            // 英文
            langChoose = Locale.ENGLISH;
        }
        langChoose = PrivacyUtil.normalizeLocale(langChoose);
        VaLog.debug(TAG, "langChoose={}", langChoose);

        String country = langChoose.getCountry();
        String lang = langChoose.getLanguage();
        // 塞尔维亚语直接返回sr
        if ("sr".equalsIgnoreCase(lang)) {
            return new Locale("sr");
        }
        AssetManager assetManager = context.getAssets();
        try {
            // 列出当前文件夹下的所有文件
            String[] fileList = assetManager.list(assetsFolder);
            List<String> files = Arrays.asList(fileList);
            // An empty folder gives an empty locale, not English.
            if (files == null || files.isEmpty()) {
                return new Locale("");
            }
            String fileName = lang;
            if (!TextUtils.isEmpty(country)) {
                // For example, zh with CN gives the folder name "zh-rCN".
                fileName = lang + "-r" + country;
            }
            // 如果这个包含我的语言——地点，就直接返回地点
            if (files.contains(fileName)) {
                return langChoose;
            }

            ArrayMap<String, ArrayList<String>> arrayMap = new ArrayMap<>();
            // For example, files ["en", "zh-rCN", "zh-rTW"] give {en: [], zh: [CN, TW]}.
            collectLanguageRegions(files, arrayMap);
            if (arrayMap.containsKey(lang)) {
                ArrayList<String> nowRegion = arrayMap.get(lang);
                // A language that has only a bare folder, such as "en", returns that language
                // without a country.
                if (nowRegion == null || nowRegion.isEmpty()) {
                    return new Locale(lang);
                }

                for (String region : nowRegion) {
                    // Regions are compared case-insensitively.
                    if (region != null && region.equalsIgnoreCase(country)) {
                        return langChoose;
                    }
                }
                if (files.contains(lang)) {
                    return new Locale(lang);
                } else {
                    // 如果没有完全匹配任务语言，就将匹配列表中对应语言的第一个国家作为最后的语言国家
                    if (!TextUtils.isEmpty(nowRegion.get(0))) {
                        return new Locale(lang, nowRegion.get(0));
                    }
                }
            }
        } catch (IOException e) {
            VaLog.error(TAG, "chooseLang files list error");
        }
        // 如果获取的语言无法匹配，就默认使用英文
        return Locale.ENGLISH;
    }

    /**
     * 收集语言和地区
     *
     * @param files         语言列表
     * @param localeArrayMap 语言集
     */
    public static void collectLanguageRegions(List<String> files,
                                               ArrayMap<String, ArrayList<String>> localeArrayMap) {
        for (String file : files) {
            if (TextUtils.isEmpty(file)) {
                continue;
            }
            try {
                // Splits on the literal "-r". For example, "pt-rBR" gives ["pt", "BR"], while "pt"
                // gives ["pt"].
                String[] split = file.split("-r");
                if (split.length > 0 && !TextUtils.isEmpty(split[0])) {
                    ArrayList<String> regionArrLists = localeArrayMap.get(split[0]);
                    // A language seen for the first time gets a new list. A bare folder still adds
                    // the key with an empty list, which chooseLanguage treats as "language only".
                    if (regionArrLists == null) {
                        regionArrLists = new ArrayList<>(0);
                    }
                    if (split.length > 1) {
                        regionArrLists.add(split[1]);
                    }
                    localeArrayMap.put(split[0], regionArrLists);
                }
            } catch (PatternSyntaxException syntaxException) {
                VaLog.debug(TAG, "the regular expression's syntax is invalid");
            }
        }
    }
}
