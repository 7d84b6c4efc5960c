/*
 * Loads the coordination decision strategy and caches it in a static field. The JSON source
 * depends on the current speech accent: a downloaded file whose path StrategyUpdater stored in the
 * "_coordination_strategy" preferences is preferred, provided the last update succeeded, and the
 * bundled asset is the fallback. Reloads are serialized on strategyLock. getStrategy loads lazily
 * on first use, and callers can force a reload or trigger one by passing a new accent.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.FileUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.DecisionStrategy;

/**
 * 名称：DecisionConfigParser
 * 描述：加载协同仲裁引擎的决策配置
 */
public class DecisionConfigParser {
    private static final String TAG = "DecisionConfigParser";

    /**
     * Guards the check-and-reload in reloadStrategy; getStrategy reads strategy without taking it.
     */
    public static final Object strategyLock = new Object();
    /**
     * Volatile so that a strategy published under the lock is visible to unlocked readers in
     * getStrategy.
     */
    public static volatile DecisionStrategy strategy = null;
    /**
     * Read by loadStrategyJson to choose the config key, so it must hold the accent being loaded
     * before that call.
     */
    public static volatile String speechAccent = "mandarin";

    /**
     * Reloads only when nothing is loaded yet, the accent has changed, or isForce is set.
     * Otherwise it returns without reloading. After a reload, strategy is never null,
     * because empty or unparsable JSON falls back to a default DecisionStrategy.
     */
    public static void reloadStrategy(String currentSpeechAccent, boolean isForce) {
        KitLog.debug(TAG, "latestSpeechAccent: {}, currentSpeechAccent: {}, isForce: {}.",
                speechAccent, currentSpeechAccent, isForce);
        synchronized (strategyLock) {
            if (strategy != null && TextUtils.equals(speechAccent, currentSpeechAccent)
                    && !isForce) {
                KitLog.debug(TAG, "no need reload strategy.");
                return;
            }
            // Must be assigned before loadStrategyJson runs, because that method reads
            // speechAccent rather than taking the accent as an argument.
            speechAccent = currentSpeechAccent;
            String strategyStr = loadStrategyJson();
            KitLog.info(TAG, "strategyStr: " + strategyStr);
            DecisionStrategy parsedStrategy = TextUtils.isEmpty(strategyStr) ? null
                    : GsonUtils.toBean(strategyStr, DecisionStrategy.class);
            strategy = parsedStrategy == null ? new DecisionStrategy() : parsedStrategy;
        }
    }

    /**
     * "mandarin" selects the base key and any other accent selects the dialect key. The data
     * directory is tried first, and the asset is read only when that yields an empty string.
     */
    public static String loadStrategyJson() {
        String strategyKey;
        if (TextUtils.equals(speechAccent, "mandarin")) {
            strategyKey = "coordination_recognize_descision_strategy";
        } else {
            strategyKey = "coordination_recognize_descision_strategy_dialect";
        }
        KitLog.info(TAG, "strategy key is: " + strategyKey);
        String decisionStrategyStr = loadStrategyFromDataDir(strategyKey);
        if (TextUtils.isEmpty(decisionStrategyStr)) {
            decisionStrategyStr = loadStrategyFromAsset(strategyKey);
        }
        return decisionStrategyStr;
    }

    public static String loadStrategyFromAsset(String strategyKey) {
        KitLog.info(TAG, "loadDecisionStrategyFromAsset");
        return FileUtil.readConfigFromAsset(IAssistantConfig.getInstance().getAppContext(),
                strategyKey + ".json");
    }

    /**
     * Loads with the current accent when nothing is cached yet. reloadStrategy re-checks under the
     * lock, so concurrent first calls parse the JSON at most once.
     */
    public static DecisionStrategy getStrategy() {
        if (strategy == null) {
            reloadStrategy(speechAccent, false);
        }
        return strategy;
    }

    /**
     * The stored path is used only while isUpdateSuccess is true. Missing preferences, a cleared
     * flag or an absent key all return "", which sends loadStrategyJson to the asset.
     */
    public static String loadStrategyFromDataDir(String strategyKey) {
        KitLog.info(TAG, "loadDecisionStrategyFromDataDir");
        String path = SharedPreferencesUtil
                .getSharedPreferences(IAssistantConfig.getInstance().getAppContext(),
                        "_coordination_strategy")
                .filter(sp -> sp.getBoolean("isUpdateSuccess", false))
                .map(sp -> sp.getString(strategyKey, ""))
                .orElse("");
        KitLog.debug(TAG, "strategy data path: " + path);
        if (TextUtils.isEmpty(path)) {
            KitLog.info(TAG, "no update strategy find in data dir.");
            return "";
        }
        return FileUtil.readConfigFromDataDir(IAssistantConfig.getInstance().getAppContext(), path);
    }
}
