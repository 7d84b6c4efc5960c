/*
 * Builds the assistant start settings list from assistant_preference. It drops entries whose
 * target app is missing or not allowed on this device, and it opens each entry's own settings
 * screen when the entry is tapped. A tap goes from onPreferenceTreeClick to handlePreferenceClick
 * and then to launchSettingByKey, which looks up the preference key in the two shared static maps
 * to get the intent action and the target package. onCreate may rewrite the suggestion entry of
 * actionMap before any tap, and that rewrite decides how launchSettingByKey starts the suggestion
 * screen.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;

import java.util.Map;

/**
 * class that AssistantStartFragment extends from
 *
 */
public class BaseAssistantStartFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "BaseAssistantStartFragment";

    /**
     * Maps each preference key to the intent action to fire, except for the today key, whose value
     * is used as a class name. The map is static and shared by every instance in the process, so
     * the change made in onCreate persists.
     */
    public static final Map<String, String> actionMap = new ArrayMap<>(7);

    /**
     * Maps the same seven keys to the package that owns each settings screen. launchSettingByKey
     * launches nothing unless both maps have a non-empty entry for the key.
     */
    public static final Map<String, String> packageMap = new ArrayMap<>(7);

    static {
        actionMap.put("hivoice", "com.huawei.action.VOICE_ASSISTANT_SETTINGS");
        actionMap.put("hivision", "com.huawei.scanner.action.HIVISION_TRIGGER_SETTINGS");
        actionMap.put("hitouch", "com.huawei.hitouch.action.HITOUCH_TRIGGER_SETTINGS");
        actionMap.put("suggestion", "com.huawei.ohos.suggestion.action.suggestion.setting");
        actionMap.put("intelligent", "com.huawei.intelligent.action.intelligent.setting");
        actionMap.put("hisearch", "com.huawei.search.ui.activity.SettingActivity");
        actionMap.put("today", "com.huawei.intelligent.ui.setting.MineActivity");

        packageMap.put("hivoice", "com.huawei.hiassistantoversea");
        packageMap.put("hivision", "com.huawei.scanner");
        packageMap.put("hitouch", "com.huawei.hitouch");
        packageMap.put("suggestion", "com.huawei.ohos.suggestion");
        packageMap.put("intelligent", "com.huawei.intelligent");
        packageMap.put("hisearch", "com.huawei.search");
        packageMap.put("today", "com.huawei.intelligent");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The findPreference lookups in removeUnavailablePreferences depend on the hierarchy
        // inflated here.
        setPreferencesFromResource(R.xml.assistant_preference, rootKey);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.i(TAG, "oncreate");
        // When isSuggestionAppSupported returns false, the suggestion entry switches to an ability
        // class name. launchSettingByKey then starts that entry through AbilityUtils instead of a
        // plain action intent.
        if (!isSuggestionAppSupported()) {
            actionMap.put("suggestion",
                "com.huawei.ohos.suggestion.xiaoyirecommender.view.ability.SuggestionSettingsAbility");
        }
        removeUnavailablePreferences();
    }

    public final boolean isSuggestionAppSupported() {
        long versionCode = PackageUtil.getAppLongVersionCode(getContext(), "com.huawei.ohos.suggestion");
        VaLog.i(TAG, "suggestion app appCode:" + versionCode);
        return versionCode >= 110108300L;
    }

    public void removeUnavailablePreferences() {
        // The first entry checked needs its package installed, the owner user and PC cast mode
        // off. If any one of these fails, the entry is removed.
        if (!isPackageInstalled("com.huawei.hitouch") || !IaUtils.isCurrentUserOwner()
                || VaUtils.isPcCastModeSet()) {
            PreferenceUtil.removePreference(findPreference("hitouch"));
        }
        if (!isPackageInstalled("com.huawei.scanner") || PropertyUtil.isLiteProduct()) {
            PreferenceUtil.removePreference(findPreference("hivision"));
        }
        // The result is computed once and used twice. If the suggestion package exists, the
        // intelligent entry is removed, and if it is absent, the suggestion entry is removed, so
        // at most one of the two remains.
        boolean suggestionExist = isPackageInstalled("com.huawei.ohos.suggestion");
        if (!isPackageInstalled("com.huawei.intelligent") || suggestionExist) {
            // Remove preference - intelligence.
            PreferenceUtil.removePreference(findPreference("intelligent"));
        }
        if (!suggestionExist) {
            PreferenceUtil.removePreference(findPreference("suggestion"));
        }
        if (!isPackageInstalled("com.huawei.search") || VaUtils.isPcCastModeSet() || PropertyUtil.isLiteProduct()) {
            PreferenceUtil.removePreference(findPreference("hisearch"));
        }
        // Remove preference - hivoice
        if (!isPackageInstalled("com.huawei.hiassistantoversea") || !CountryUtil.isOverseaVersion()) {
            // This entry stays only when its package is installed and CountryUtil reports an
            // oversea version.
            PreferenceUtil.removePreference(findPreference("hivoice"));
        }
        // Remove preference - today
        if (!isSupportHuaweiAssistant("com.huawei.intelligent")) {
            PreferenceUtil.removePreference(findPreference("today"));
        }
    }

    /**
     * Reads a boolean metadata flag from the named package. A missing package manager, package or
     * metadata bundle returns false, and an absent flag also gives false.
     */
    public final boolean isSupportHuaweiAssistant(String packageName) {
        try {
            PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
            if (packageManager == null) {
                return false;
            }

            ApplicationInfo appInfo = packageManager
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                VaLog.e(TAG, "metaData null");
                return false;
            }
            boolean showIntelligence = appInfo.metaData.getBoolean("settings_support_huaweiassistant", false);
            VaLog.i(TAG, "Today is need show: " + showIntelligence);
            return showIntelligence;
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.e(TAG, "NameNotFoundException");
            return false;
        }
    }

    /**
     * Treats the package as installed whenever getPackageInfo returns without
     * NameNotFoundException. The returned info itself is not used.
     */
    public final boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        boolean isInstalled;
        try {
            packageManager.getPackageInfo(packageName, 1);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.i(TAG, "NameNotFoundException: " + packageName);
            isInstalled = false;
        }
        return isInstalled;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Rejects every change request, so no preference value is updated through this listener.
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference == null) {
            return false;
        }
        // A rapid repeat tap is only logged and launches nothing, but both paths still reach the
        // base handler.
        if (!IaUtils.isQuickRepeatClick()) {
            VaLog.i(TAG, "onPreferenceTreeClick----->" + preference.getKey());
            handlePreferenceClick(preference);
        } else {
            VaLog.d(TAG, "fast click");
        }
        return super.onPreferenceTreeClick(preference);
    }

    public void handlePreferenceClick(Preference preference) {
        String key = preference.getKey();
        // The first key builds its own intent with title and source extras. The second key
        // launches nothing when handleHiCarExit returns true. Every other key records exit type 9
        // and uses the map lookup.
        if ("hivision".equals(key)) {
            CommonOperationReport.setExitType("9");
            Intent intent = new Intent("com.huawei.scanner.action.HIVISION_TRIGGER_SETTINGS");
            intent.setPackage("com.huawei.scanner");
            intent.putExtra("SETTINGS_TITLE", "hivision");
            intent.putExtra("source", "HiVoice");
            ActivityUtils.startActivitySafely(getContext(), intent);
        } else if ("hivoice".equals(key)) {
            if (HiCarBusinessUtil.handleHiCarExit(true, false)) {
                return;
            }
            launchSettingByKey(key);
        } else {
            CommonOperationReport.setExitType("9");
            launchSettingByKey(key);
        }
    }

    public void launchSettingByKey(String key) {
        String action = actionMap.get(key);
        String packageName = packageMap.get(key);
        // A key missing from either map, including a null key, does nothing.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            return;
        }
        // There are three ways to launch. today sets an explicit class in the target package.
        // suggestion, when it holds the rewritten ability class, starts as an ability. Every other
        // key fires the mapped action limited to the mapped package; for example, intelligent
        // takes this last branch.
        if ("today".equals(key)) {
            Intent intent = new Intent();
            intent.setClassName(packageName, action);
            intent.putExtra("source", "HiVoice");
            ActivityUtils.startActivitySafely(getContext(), intent);
        } else if ("suggestion".equals(key)
                && "com.huawei.ohos.suggestion.xiaoyirecommender.view.ability.SuggestionSettingsAbility"
                .equals(actionMap.get("suggestion"))) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, action));
            AbilityUtils.startAbility(getContext(), intent);
        } else {
            Intent intent = new Intent(action);
            if ("hivoice".equals(key)) {
                // Only this key adds is_setting false and a type-state report before the common
                // extras.
                intent.putExtra("is_setting", false);
                OtherOperationReport.reportTypeStateEvent("2", "17", "2");
            }
            intent.setPackage(packageName);
            intent.putExtra("source", "HiVoice");
            ActivityUtils.startActivitySafely(getContext(), intent);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding every row lets the visible items redraw under the new configuration. If there
        // is no list or adapter yet, nothing is refreshed.
        RecyclerView recyclerView = getListView();
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }
}
