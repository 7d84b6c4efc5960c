/*
 * Keeps the downloadable coordination strategy files current through ResourceRegistry.
 * startUpdating registers the strategy group, downloads its resource records when the stored
 * version is behind or the last update failed, and then watches for changes. Each file is saved
 * under downloadDir/<resId>, and its path is written to the "_coordination_strategy" preferences
 * under a key taken from the URI file name. The isUpdateSuccess flag and version stored there gate
 * whether DecisionConfigParser reads those paths.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy;

import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.RegisterRecord;
import com.huawei.hiassistant.platform.base.bean.ResourceRecord;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.FileUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.voice.abilityconnector.resource.ResourceRegistry;

import java.io.File;
import java.util.List;
import java.util.Optional;

/**
 * 名称：StrategyUpdater
 * 描述：协同仲裁策略更新器
 */
public class StrategyUpdater {
    private static final String TAG = "StrategyUpdater";

    /**
     * Computed when the class initializes, so IAssistantConfig must already have an app context at
     * that point.
     */
    public static final String downloadDir = FileUtil.getCanonicalPath(
            IAssistantConfig.getInstance().getAppContext().getFilesDir())
            + File.separator + "ids_download";

    /**
     * Registered with a null handler; on a non-null change URI it re-reads the group's registered
     * version and runs the same download check as startUpdating.
     */
    public static final ContentObserver strategyObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            KitLog.info(TAG, "onChange.");
            super.onChange(selfChange, uri);
            if (uri == null) {
                KitLog.error(TAG, "uri is null.");
                return;
            }
            ResourceRegistry.queryRegisterRecord("voicekit_coordinationstrategy_group")
                    .ifPresent(registerRecord -> downloadStrategy(registerRecord.getVersion()));
        }
    };

    public static void downloadStrategy(int currentVersion) {
        downloadIfNeeded(currentVersion);
    }

    public static void registerObserver() {
        ResourceRegistry.unregisterObserver(strategyObserver);
    }

    /**
     * An existing registration's version is returned unchanged. Otherwise the group is registered
     * with a fixed constant as its initial version, which is also the default version that
     * needsUpdate assumes.
     */
    public static int registerStrategyGroup() {
        Optional<RegisterRecord> registerRecord =
                ResourceRegistry.queryRegisterRecord("voicekit_coordinationstrategy_group");
        if (registerRecord.isPresent()) {
            KitLog.info(TAG, "already register. RegisterRecord: " + GsonUtils.toJson(registerRecord.get()));
            return registerRecord.get().getVersion();
        }
        int strategyVersion = android.R.attr.label;
        ResourceRegistry.register("voicekit_coordinationstrategy_group",
                strategyVersion, "voicekit");
        return strategyVersion;
    }

    /**
     * Registration comes first so a version exists to compare against; the observer is added last
     * to catch later changes.
     */
    public static void startUpdating() {
        int currentVersion = registerStrategyGroup();
        downloadIfNeeded(currentVersion);
        ResourceRegistry.registerObserver(strategyObserver, "voicekit_coordinationstrategy_group");
    }

    /**
     * A failed download clears isUpdateSuccess but leaves version untouched. DecisionConfigParser
     * then falls back to assets, and needsUpdate returns true on the next attempt, so it retries.
     */
    public static void downloadIfNeeded(int targetVersion) {
        List<ResourceRecord> resourceRecordList =
                ResourceRegistry.queryResourceRecords("voicekit_coordinationstrategy_group");
        if (resourceRecordList.isEmpty()) {
            KitLog.info(TAG, "no resource need download.");
            return;
        }
        if (needsUpdate(targetVersion)) {
            KitLog.info(TAG, "download manually, resourceRecordList: " + resourceRecordList.size());
            Optional<SharedPreferences> strategySharedPreferencesOptional =
                    SharedPreferencesUtil.getSharedPreferences(
                            IAssistantConfig.getInstance().getAppContext(),
                            "_coordination_strategy");
            if (downloadResources(resourceRecordList)) {
                strategySharedPreferencesOptional.ifPresent(sp -> sp.edit()
                        .putBoolean("isUpdateSuccess", true)
                        .putInt("version", targetVersion).apply());
            } else {
                SharedPreferencesUtil
                        .getSharedPreferences(IAssistantConfig.getInstance().getAppContext(),
                                    "_coordination_strategy")
                        .ifPresent(sp -> sp.edit()
                                .putBoolean("isUpdateSuccess", false).apply());
            }
        } else {
            KitLog.info(TAG, "no need download manually.");
        }
    }

    /**
     * Stops at the first bad record and returns false. Paths already written for earlier records
     * stay in the preferences.
     */
    public static boolean downloadResources(List<ResourceRecord> resourceRecordList) {
        Optional<SharedPreferences> strategySharedPreferencesOptional =
                SharedPreferencesUtil.getSharedPreferences(
                        IAssistantConfig.getInstance().getAppContext(),
                        "_coordination_strategy");
        for (ResourceRecord resourceRecord : resourceRecordList) {
            String resId = resourceRecord.getResId();
            String targetDirPathName = downloadDir + File.separator + resId;
            Uri uri = Uri.parse(resourceRecord.getResUri());
            String spKey = extractSpKey(uri);
            KitLog.debug(TAG, "spKey: " + spKey);
            if (TextUtils.isEmpty(spKey)) {
                KitLog.error(TAG, "spKey is empty.");
                return false;
            }
            KitLog.debug(TAG, "resource record: " + resourceRecord.toString());
            String filePathName = buildFilePath(uri, targetDirPathName);
            String path = FileUtil.storeAndGetFilePath(uri, filePathName);
            KitLog.debug(TAG, "file download path: " + path);
            // An empty result, or one ending in a separator, is treated as not naming a stored
            // file.
            if (TextUtils.isEmpty(path) || path.endsWith(File.separator)) {
                KitLog.warn(TAG, "download resource file error");
                return false;
            }
            strategySharedPreferencesOptional.ifPresent(sp -> sp.edit().putString(spKey, path).apply());
        }
        return true;
    }

    /**
     * True when the preferences are missing or empty, or the last update did not succeed.
     * Otherwise it compares the stored version with the target: stored 3 with target 4 gives true,
     * and stored 4 with target 4 gives false.
     */
    public static boolean needsUpdate(int targetVersion) {
        return SharedPreferencesUtil.getSharedPreferences(IAssistantConfig.getInstance().getAppContext(),
                    "_coordination_strategy")
                .filter(sp -> !sp.getAll().isEmpty())
                .filter(sp -> sp.getBoolean("isUpdateSuccess", false))
                .map(sp -> sp.getInt("version", android.R.attr.label) < targetVersion)
                .orElse(true);
    }

    /**
     * The last path segment must split on dots into exactly two parts. "x/name.json" gives "name",
     * while "a.b.json" or a name with no dot gives "".
     */
    public static String extractSpKey(Uri uri) {
        if (uri == null) {
            return "";
        }
        String tmpPathSegment = uri.getLastPathSegment();
        String[] segements = tmpPathSegment.split("\\.");
        if (segements.length == 2) {
            return segements[0];
        }
        return "";
    }

    /**
     * Fewer than four segments gives "", and exactly four gives the base path. Otherwise the
     * segments from index 3 up to but not including the last one are appended. For example,
     * segments [a, b, c, d, e, f.json] give base/d/e.
     */
    public static String buildFilePath(Uri uri, String filePathName) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.isEmpty()) {
            return "";
        }
        int size = pathSegments.size();
        if (size < 4) {
            return "";
        }
        StringBuilder pathBuilder = new StringBuilder(filePathName);
        if (size == 4) {
            return pathBuilder.toString();
        }
        for (int i = 3;
             i < size - 1; i++) {
            pathBuilder.append(File.separator).append(pathSegments.get(i));
        }
        return pathBuilder.toString();
    }
}
