/*
 * Loads the guide-card recommendation config once, when the singleton is built, and answers which
 * tip chips to show for the app in front. loadConfig fills, in order, category tip sets, a
 * package-to-category map, four rule lists and a custom tip list. getTipsForPackage maps a package
 * to its category, drops tips through isTipFiltered, and falls back to the "nonsupport" category
 * when nothing is left. It then picks at most three tips and resolves them to display strings.
 * Until that last step tips are resource entry names, which is what the tip-only checks compare
 * against.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.ArraySet;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.CmdConfigParser;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.util.AlarmUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导卡片推荐词数据管理
 *
 */
public class GuideRecommendationManager {
    // 卡片引导词根据应用分类
    public Map<String, String> packageToCategory = new ArrayMap<>(16);

    // 卡片引导词
    public Map<String, Set<String>> categoryTips = new ArrayMap<>(16);

    /**
     * Each rule list pairs package sets with tip sets; isTipFiltered applies a list only when the
     * device lacks that list's feature.
     */
    public ArrayList<Rule> contentSensorRules = new ArrayList<>(10);

    public ArrayList<Rule> driveModeRules = new ArrayList<>(10);

    public ArrayList<Rule> canCallRules = new ArrayList<>(10);

    /**
     * Filled from custom.tony.tips. Each load clears this list before filling it.
     */
    public ArrayList<String> customTips = new ArrayList<>(10);

    public ArrayList<Rule> hiVisionRules = new ArrayList<>(10);

    /**
     * Set by getTipsForPackage to the queried package, or to "nonsupport" when that package has no
     * category.
     */
    public String currentPackage;

    /**
     * A rule matches when its packages hold the package or "*" and its tips hold the tip or "*";
     * parseRuleDetail drops rules whose sets are both empty.
     */
    private static class Rule {
        public Set<String> packages;
        public Set<String> tips;
    }

    /**
     * Holder-class idiom: the instance, and with it the loaded config, is created when getInstance
     * first touches this class, and class initialization makes that happen once.
     */
    private static class GuideRecommendationManagerHolder {
        public static GuideRecommendationManager instance = new GuideRecommendationManager();

        public GuideRecommendationManagerHolder() {}

        public static GuideRecommendationManager getInstance() {
            return instance;
        }
    }

    public static GuideRecommendationManager getInstance() {
        return GuideRecommendationManagerHolder.getInstance();
    }

    /**
     * Private so the holder's instance is the only one; the config is read during construction.
     */
    private GuideRecommendationManager() {
        loadConfig();
    }

    /**
     * 获取顶部应用展示的推荐词
     *
     * @return 推荐词集合
     */
    public Set<String> getTopPackageTips() {
        return getTipsForPackage(DmVaUtils.getTopActivityPackageNameExcludeHiVoice());
    }

    /**
     * 根据包名获取推荐词
     *
     * @param packageName 应用包名
     * @return 推荐词集合
     */
    public Set<String> getTipsForPackage(String packageName) {
        // In vision mode the config is skipped and the set holds one already resolved display
        // string, not an entry name, so it is returned without resolving.
        if (VoiceSession.isVisionMode()) {
            Set<String> tipsResIdRandoms = new HashSet<>();
            tipsResIdRandoms.add(
                AppConfig.getAppContext().getResources()
                    .getString(com.huawei.vassistant.voiceui.R.string.exit_visible_mode));
            return tipsResIdRandoms;
        }
        // 配置json中的应用包名
        currentPackage = packageName;

        String regimentation = packageToCategory.get(packageName);

        VaLog.logInfoOrError("GuideRecommendationManager",
                "current top package name: " + packageName + ", regimentation: " + regimentation);

        // 获取默认推荐词
        if (TextUtils.isEmpty(regimentation)) {
            VaLog.logInfoOrError("GuideRecommendationManager", "current top activity is null");
            regimentation = "nonsupport";
            currentPackage = regimentation;
        }

        // 此处判断如果推荐词为空，则使用默认的推荐词
        Set<String> regimentationTips = categoryTips.get(regimentation);
        Set<String> filteredRegimentationTips = filterTips(currentPackage, regimentationTips);
        if (VaLog.isLogEnabled()) {
            VaLog.logIfEnabled("GuideRecommendationManager", "regimentationTips: {}", regimentationTips);
            VaLog.logIfEnabled("GuideRecommendationManager", "filteredRegimentationTips: {}",
                    filteredRegimentationTips);
        }

        // If every tip of a real category is filtered, the default tips are filtered again with
        // "nonsupport" as the package name; if the defaults are also all filtered, an empty set
        // flows on.
        if (filteredRegimentationTips.size() < 1) {
            if (!"nonsupport".equals(regimentation)) {
                // 如果所有的推荐词都被过滤掉的话就用默认的推荐词
                regimentationTips = categoryTips.get("nonsupport");
                filteredRegimentationTips = filterTips("nonsupport", regimentationTips);
            } else {
                VaLog.logWarning("GuideRecommendationManager", "default tips all filtered!");
            }
        }

        Set<String> tipsResIdRandoms = pickThreeRandomTips(filteredRegimentationTips);
        VaLog.logInfoOrError("GuideRecommendationManager", "tipsResIdRandoms =" + tipsResIdRandoms);
        // Entries are still resource entry names here; ChipsUtil turns them into display strings.
        return ChipsUtil.resolveStringResources(tipsResIdRandoms);
    }

    /**
     * The steps share one try, so a missing "recommendation" array stops rules and custom tips
     * from loading, and a missing "rules" object stops custom tips; a null JSON leaves all state
     * untouched.
     */
    public final void loadConfig() {
        String jsonPath = ChipsUtil.getRecommendationPath();
        JSONObject jsonObject = CmdConfigParser.getJson(jsonPath, new Bundle());
        if (jsonObject == null) {
            return;
        }
        VaLog.logIfEnabled("GuideRecommendationManager", "initJsonData jsonObject: {}", jsonObject);
        try {
            JSONArray recommendationArray = jsonObject.getJSONArray("recommendation");
            VaLog.logIfEnabled("GuideRecommendationManager", "initJsonData recommendation: {}", recommendationArray);
            parseRecommendation(recommendationArray);
            parseRules(jsonObject.getJSONObject("rules"));
            parseCustomTips(jsonObject.getJSONObject("custom"));
        } catch (JSONException e) {
            VaLog.logError("GuideRecommendationManager", "initJsonData json data init fail");
        }
    }

    /**
     * 根据运营数据配置约束推荐词规则
     */
    public final void parseRules(JSONObject rules) {
        // All four lists are cleared first, so a reload replaces the rules instead of appending to
        // them.
        contentSensorRules.clear();
        driveModeRules.clear();
        canCallRules.clear();
        hiVisionRules.clear();

        // Each list is parsed in its own try, so a missing or broken "driveMode" entry leaves the
        // other three lists unaffected.
        parseRuleDetail(rules, "contentSensor", contentSensorRules);
        parseRuleDetail(rules, "driveMode", driveModeRules);
        parseRuleDetail(rules, "canCall", canCallRules);
        parseRuleDetail(rules, "hiVision", hiVisionRules);
    }

    public final void parseRuleDetail(JSONObject rules, String ruleName, ArrayList<Rule> ruleList) {
        try {
            JSONArray packages = rules.getJSONArray(ruleName);
            int size = packages.length();
            for (int i = 0; i < size; i++) {
                Rule rule = new Rule();
                JSONObject jsonObject = packages.getJSONObject(i);
                rule.packages = this.parseTips(jsonObject.getJSONArray("packages"));
                rule.tips = this.parseTips(jsonObject.getJSONArray("tips"));
                // A rule with both sets empty could never match and is skipped; a JSONException
                // partway through keeps the rules already added.
                if (!rule.packages.isEmpty() || !rule.tips.isEmpty()) {
                    ruleList.add(rule);
                }
            }
        } catch (JSONException e) {
            VaLog.logError("GuideRecommendationManager", "parseRuleDetail json data init fail");
        }
    }

    /**
     * 过滤掉不该出现的引导推荐词
     */
    public final Set<String> filterTips(String pkgName, Set<String> sourceRes) {
        // Returns a new set; a null source, as for a category absent from categoryTips, gives an
        // empty set.
        Set<String> ruleFilteredTipsRes = new ArraySet<>(10);
        if (sourceRes == null) {
            return ruleFilteredTipsRes;
        }

        for (String tip : sourceRes) {
            if (isTipFiltered(pkgName, tip)) {
                continue;
            }
            ruleFilteredTipsRes.add(tip);
        }
        return ruleFilteredTipsRes;
    }

    public final boolean isTipFiltered(String pkgName, String tip) {
        //需要过滤content sensor
        if (!AppUtil.isContentSensorExist() && matchesRule(pkgName, tip, contentSensorRules)) {
            VaLog.logInfoOrError("GuideRecommendationManager", "filtered by content sensor rule!");
            return true;
        }

        //不支持drive mode时按规则过滤推荐词
        if (!PropertyUtil.isDriveModeSupported() && matchesRule(pkgName, tip, driveModeRules)) {
            VaLog.logInfoOrError("GuideRecommendationManager", "filtered by drive mode rule!");
            return true;
        }

        // 该手机不支持SIM卡类，过滤关于拨打电话的推荐词
        if (!VoiceTelephoneManager.getInstance().isSimCardSupported() && matchesRule(pkgName, tip, canCallRules)) {
            VaLog.logInfoOrError("GuideRecommendationManager", "filtered by can call rule!");
            return true;
        }

        // hiVisionRules apply when the scanner package is not installed, using the cached install
        // check.
        if (!PackageUtil.isAppInstalledCached("com.huawei.scanner") && matchesRule(pkgName, tip, hiVisionRules)) {
            VaLog.logInfoOrError("GuideRecommendationManager", "filtered by support hivision rule!");
            return true;
        }

        // 11.0以下不支持AI字幕chips
        if(isAiSubtitleHidden(tip)){
            VaLog.logIfEnabled("GuideRecommendationManager", "below 11.0 not support AI!");
            return true;
        }
        // honor 不支持 reader help
        if(isReaderHelpHidden(tip)){
            VaLog.logIfEnabled("GuideRecommendationManager", "honor not support ai reader!");
            return true;
        }
        // 11.0以下不支持visionchip
        if(isVisionChipHidden(tip)){
            VaLog.logIfEnabled("GuideRecommendationManager", "below 11.0 not support vision!");
            return true;
        }

        if(isTimerChipHidden(tip)){
            VaLog.logInfoOrError("GuideRecommendationManager","timer not support, skip");
            return true;
        }

        return false;
    }

    public final boolean isAiSubtitleHidden(String tip) {
        // Hidden only when the EMUI SDK check fails and the tip equals the ai_subtitle_open entry
        // name.
        return !RomVersionUtil.isEmuiSdkAtLeast25()
                && TextUtils.equals(tip, AppConfig.getAppContext().getResources()
                .getResourceEntryName(com.huawei.vassistant.voiceui.R.string.ai_subtitle_open));
    }

    public final boolean isReaderHelpHidden(String tip) {
        return PropertyUtil.isHonorManufacturer()
                && TextUtils.equals(tip, AppConfig.getAppContext().getResources()
                .getResourceEntryName(R.string.reader_help_title));
    }

    public final boolean isVisionChipHidden(String tip) {
        // Either vision tip is hidden when any one of three conditions holds: Honor manufacturer,
        // a non-regular screen, or no HarmonyOS compatibility.
        return (PropertyUtil.isHonorManufacturer() || !IaUtils.isRegularPhoneScreen()
                || !RomVersionUtil.isHarmonyOsCompatible())
                && (TextUtils.equals(tip, AppConfig.getAppContext().getResources()
                .getResourceEntryName(com.huawei.vassistant.voiceui.R.string.what_is_vision))
                || TextUtils.equals(tip, AppConfig.getAppContext().getResources()
                .getResourceEntryName(com.huawei.vassistant.voiceui.R.string.enter_vision)));
    }

    public final boolean isTimerChipHidden(String tip) {
        // Hidden when the tip is the timer_chip entry name and timers are not supported.
        return TextUtils.equals(tip,AppConfig.getAppContext().getResources()
                .getResourceEntryName(com.huawei.vassistant.voiceui.R.string.timer_chip))
                && !AlarmUtil.isTimerSupported();
    }

    public final boolean matchesRule(String pkgName, String tip, ArrayList<Rule> rules) {
        for (Rule rule : rules) {
            // Example: a rule with packages ["*"] and tips ["x"] filters tip x for every package,
            // while packages ["a"] would filter x only for package a; rules are tried in list
            // order and the first match returns.
            if (rule.packages == null || !rule.packages.contains(pkgName) && !rule.packages.contains("*")) {
                continue;
            }
            if (rule.tips == null || !rule.tips.contains(tip) && !rule.tips.contains("*")) {
                continue;
            }
            VaLog.logIfEnabled("GuideRecommendationManager", "filtered pkgName: {}, tips: {}", pkgName, tip);
            return true;
        }
        return false;
    }

    /**
     * 关于长时间有触屏操作的场景进行拦截 包括车载模式、PC投屏模式
     * @return 是否处于无需展示的场景
     */
    public boolean isUnderNoNeedShownScene() {
        // Drive mode is checked before PC cast mode; either one alone suppresses the card.
        if (IaUtils.isDriveModeOn()) {
            VaLog.logInfoOrError("GuideRecommendationManager", "isUnderNoNeedShownScene drive mode");
            return true;
        }

        if (VaUtils.isPcCastModeSet()) {
            VaLog.logInfoOrError("GuideRecommendationManager", "isUnderNoNeedShownScene pc cast mode");
            return true;
        }

        return false;

    }

    /**
     * 是否需要展示推荐词卡片
     * @return 布尔类型
     */
    public boolean shouldShowGuideCard() {
        // Returns the inverse of isUnderNoNeedShownScene.
        boolean isUnderNeedShownScene = isUnderNoNeedShownScene();
        if (isUnderNeedShownScene) {
            VaLog.logInfoOrError("GuideRecommendationManager", "driveMode and no network, so no need show guide card");
            return false;
        }

        return true;
    }

    public final Set<String> pickThreeRandomTips(Set<String> filteredResources) {
        // Sets of three or fewer come back as the same instance, so the caller gets the filtered
        // set itself.
        if (filteredResources.size() <= 3) {
            VaLog.logIfEnabled("GuideRecommendationManager", "getThreeTipsRandom input is null or length less than 3");
            return filteredResources;
        }
        SecureRandom secureRandom = new SecureRandom();
        // The set is copied to an array so random indices can address it; with five tips, three
        // distinct indices from 0 to 4 are drawn and mapped back to tips.
        String[] stringTips = filteredResources.toArray(new String[] {});
        // Repeated indices are skipped until three distinct indices are drawn.
        Set<String> returnTips = secureRandom.ints(0, filteredResources.size()).distinct().limit(3L)
        .mapToObj(index -> stringTips[index]).collect(Collectors.toSet());
        return returnTips;
    }

    public final void parseCustomTips(JSONObject customJson) {
        customTips.clear();
        try {
            // A JSONException partway through keeps the tips added before it and leaves the rest
            // out.
            JSONObject tonyJson = customJson.getJSONObject("tony");
            JSONArray tipsJson = tonyJson.getJSONArray("tips");
            int tipsNum = tipsJson.length();
            for (int i = 0; i < tipsNum; i++) {
                customTips.add(tipsJson.getString(i));
            }

        } catch (JSONException e) {
            VaLog.logError("GuideRecommendationManager", "custom chips data init fail");
        }
    }

    /**
     * Unlike parseRules, nothing is cleared first: a repeated category replaces its tip set, a
     * repeated package maps to the last category read, and a JSONException stops at the failing
     * entry while keeping earlier ones.
     */
    public final void parseRecommendation(JSONArray recommendationArray) {
        try {
            int count = recommendationArray.length();
            for (int index = 0; index < count; index++) {
                JSONObject object = recommendationArray.getJSONObject(index);
                String category = object.getString("category");
                // 将category对应的推荐词添加到推荐词列表中
                Set<String> tips = this.parseTips(object.getJSONArray("tips"));
                categoryTips.put(category, tips);
                parsePackages(object.getJSONArray("packages"), category);
            }
        } catch (JSONException e) {
            VaLog.logError("GuideRecommendationManager", "parseRecommendation json data init fail");
        }
    }

    public final Set<String> parseTips(JSONArray jsonArray) {
        if (jsonArray == null) {
            VaLog.logInfoOrError("GuideRecommendationManager", "parser Tips fail, input is null");
            // The empty set returned here is immutable, so callers cannot add to it.
            return Collections.emptySet();
        }
        int size = jsonArray.length();
        // Duplicate strings collapse into one entry; a bad element ends the loop but earlier tips
        // are kept.
        Set<String> tipSet = new ArraySet<>(size);
        try {
            for (int i = 0; i < size; i++) {
                String tip = jsonArray.getString(i);
                tipSet.add(tip);
            }
        } catch (JSONException e) {
            VaLog.logError("GuideRecommendationManager", "parser json tips fail");
        }
        return tipSet;
    }

    public final void parsePackages(JSONArray jsonPackages, String category) {
        if (jsonPackages == null || TextUtils.isEmpty(category)) {
            VaLog.logError("GuideRecommendationManager", "parser package fail");
            return;
        }
        try {
            int size = jsonPackages.length();
            for (int i = 0; i < size; i++) {
                String packageName = jsonPackages.getString(i);
                // Keys are stored in AppUtil's mapped form of each configured name, not the raw
                // string.
                String obfuscate = AppUtil.getMappedPackageName(packageName);
                packageToCategory.put(obfuscate, category);
            }
        } catch (JSONException e) {
            VaLog.logError("GuideRecommendationManager", "parser json packages fail");
        }
    }
}
