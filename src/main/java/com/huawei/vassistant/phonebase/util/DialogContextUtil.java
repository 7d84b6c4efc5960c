package com.huawei.vassistant.phonebase.util;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * The oversea part of the dialog context that BaseDialogContextUtil builds for each recognition:
 * the lock screen switches, the navigation apps and the default player app.
 */
public class DialogContextUtil extends BaseDialogContextUtil {
    private static final String TAG = "DialogContextUtil";

    private static final String KEY_NAVIGATION_CONTEXT = "navigationContext";

    /**
     * Recognition context of the oversea version: nothing beyond the common entries.
     *
     * @param context recognize context
     */
    public static void appendRecognizeContext(RecognizeContext context) {
        VaLog.logIfEnabled(TAG, "appendRecognizeContext: no oversea entries");
    }

    /**
     * Client context of the oversea version: nothing beyond the common entries.
     *
     * @param context recognize context
     */
    public static void appendClientContext(RecognizeContext context) {
        VaLog.logIfEnabled(TAG, "appendClientContext: no oversea entries");
    }

    /**
     * The lock screen switches, where the DM feature gives them: voice skills and navigation on
     * the lock screen.
     *
     * @param context recognize context
     */
    public static void addScreenLockSwitchContext(RecognizeContext context) {
        addClientBooleanContext(context, "lockScreenVoiceSkill", AppManager.BaseStorage.appShareKv
                .getBoolean("key_lock_screen_voice_skill_switch", true));
        addClientBooleanContext(context, "lockScreenNavigation", AppManager.BaseStorage.appShareKv
                .getBoolean("key_lock_screen_navigation_switch", true));
    }

    /**
     * Whether calls may be dialled from the lock screen.
     *
     * @param context recognize context
     * @return the context
     */
    public static RecognizeContext addLockScreenCallSwitch(RecognizeContext context) {
        return addClientBooleanContext(context, "lockScreenCall", FeatureCustUtil.isLockScreenDialCallEnabled());
    }

    /**
     * Caches the navigation apps, installed and running, for the next addNavigationContext.
     */
    public static void cacheNavigationAppInfos() {
        MemoryCache.putCached(KEY_NAVIGATION_CONTEXT, NavigationUtil.getNaviContext());
    }

    /**
     * The navigation apps cached by cacheNavigationAppInfos, read now when none are cached.
     *
     * @param context recognize context
     * @return the context
     */
    public static RecognizeContext addNavigationContext(RecognizeContext context) {
        JsonObject naviContext = MemoryCache.takeCached(KEY_NAVIGATION_CONTEXT, new JsonObject());
        if (!naviContext.has("items")) {
            naviContext = NavigationUtil.getNaviContext();
        }
        return addContextObject(context, "System", "NavigationApps", naviContext);
    }

    /**
     * The default music player app.
     *
     * @param context recognize context
     * @return the context
     */
    public static RecognizeContext addPlayerApp(RecognizeContext context) {
        return addPackageContext(context, "playerApp",
                BaseDefaultAppUtils.getDefaultApp("key_profile_default_music_source"));
    }

    /**
     * The recognize-session task that the domestic version runs here is not needed oversea.
     */
    public static void logTaskNotNeededOversea() {
        VaLog.logIfEnabled(TAG, "task not needed oversea");
    }
}
