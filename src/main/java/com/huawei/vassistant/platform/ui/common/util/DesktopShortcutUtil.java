/*
 * Creates, refreshes and checks launcher shortcuts for three fixed entry points, each described by
 * a DesktopShortcutBean holding an intent action, target activity class, shortcut ID, icon and
 * label resource. createOrUpdateShortcut builds the ShortcutInfo from a bean and either requests
 * pinning or updates an already pinned shortcut through the system ShortcutManager.
 * LocaleChangeReceiver routes broadcasts to handleReceivedIntent, which on a locale change
 * refreshes all three so labels are resolved again in the new language. showCreateShortcutDialog
 * offers to pin the voice shortcut and stores a flag in shared preferences when either button is
 * pressed.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.config.DesktopShortcutConfig;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.ArrayList;

public class DesktopShortcutUtil {
    /**
     * Icon resource chosen once at class load from the brand property; the beans below capture it.
     */
    public static final int HI_VOICE_ICON = PropertyUtil.isHonorBrand() ? R.drawable.ic_desktop_hivoice_yoyo
            : R.drawable.ic_desktop_hiovice;
    public static final int ASSISTANT_ICON = PropertyUtil.isHonorBrand() ? R.drawable.ic_desktop_assistant_yoyo
            : R.drawable.ic_desktop_assistant;
    private static final String TAG = "DesktopShortcutUtil";
    /**
     * Static, non-final beans shared by the update methods; their shortcut IDs are what
     * isShortcutExist looks for among pinned shortcuts.
     */
    public static DesktopShortcutBean sHiVoiceShortcut = new DesktopShortcutBean(
            "com.huawei.vassistant.action.shortcut",
            "com.huawei.vassistant.ui.main.VAssistantActivityAlias", "HiVoice_shortcut",
            HI_VOICE_ICON, R.string.app_name_R10);
    public static DesktopShortcutBean sAiCaptionShortcut = new DesktopShortcutBean(
            "com.huawei.vassistant.caption.action.shortcut",
            "com.huawei.vassistant.caption.ui.CaptionShortcutLaunchActivity",
            "AiCaption_shortcut", R.drawable.ic_desktop_aisubtitle, R.string.ai_subtitle_title);
    public static DesktopShortcutBean sFusionAssistantShortcut = new DesktopShortcutBean(
            "com.huawei.action.FUSION_ASSISTANT",
            "com.huawei.vassistant.fusion.FusionAssistantMainActivity",
            "assistant_shortcut", ASSISTANT_ICON,
            R.string.settings_smart_assistant);

    public static void onReceiveIntent(Intent intent) {
        handleReceivedIntent(intent);
    }

    /**
     * Wraps the single ShortcutInfo in a list for ShortcutManager.updateShortcuts; returns false
     * when no manager is available, otherwise whatever the system call reports.
     */
    public static boolean updateShortcut(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
        if (shortcutManager == null) {
            VaLog.error(TAG, "shortcutManager is null");
            return false;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(shortcutInfo);
        return shortcutManager.updateShortcuts(arrayList);
    }

    public static void disableShortcutDialog() {
        AppManager.BaseStorage.appSharePrefsKv.set("ignoreShortcutDialog", true);
    }

    /**
     * Uses the update path, so only shortcuts the user has already pinned are touched; missing
     * ones are skipped with a warning rather than pinned.
     */
    public static void updateAllShortcuts() {
        createOrUpdateShortcut(sHiVoiceShortcut, false);
        createOrUpdateShortcut(sAiCaptionShortcut, false);
        createOrUpdateShortcut(sFusionAssistantShortcut, false);
    }

    /**
     * Uses the create path, so each call asks the launcher to pin the voice shortcut, even if one
     * is already pinned.
     */
    public static void updateHiVoiceShortcut() {
        createOrUpdateShortcut(sHiVoiceShortcut, true);
    }

    /**
     * Pins the shortcut when {@code isCreate} is true, otherwise updates it only if it is already pinned.
     */
    public static void createOrUpdateShortcut(DesktopShortcutBean desktopShortcutBean, boolean isCreate) {
        // In update mode the call ends here unless the bean's ID is among the pinned shortcuts.
        if (!isCreate && !isShortcutExist(desktopShortcutBean.getShortcutId())) {
            VaLog.warn(TAG, "update but shortcut does not exit!");
            return;
        }
        boolean result;
        VaLog.info(TAG, "createOrUpdateDesktopShortcut " + isCreate);
        Context appContext = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setAction(desktopShortcutBean.getAction());
        // The same explicit component serves as the launch target and as the activity the shortcut
        // is attached to via setActivity.
        ComponentName componentName = new ComponentName(appContext, desktopShortcutBean.getClassName());
        intent.setComponent(componentName);
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(appContext, desktopShortcutBean.getShortcutId());
        builder.setIntent(intent);
        builder.setIcon(Icon.createWithResource(appContext, desktopShortcutBean.getIconResId()));
        // The label is resolved from the current resources on each call, which is how a locale
        // change gets reflected in the shortcut.
        builder.setShortLabel(appContext.getString(desktopShortcutBean.getLabelResId()));
        builder.setActivity(componentName);
        ShortcutInfo shortcutInfo = builder.build();
        // IllegalArgumentException and IllegalStateException from the system calls are logged and
        // swallowed, so callers get no result either way.
        try {
            ShortcutManager shortcutManager = getShortcutManager();
            if (isCreate) {
                result = requestPinShortcut(shortcutManager, shortcutInfo);
            } else {
                result = updateShortcut(shortcutManager, shortcutInfo);
            }
            VaLog.info(TAG, "createOrUpdateDesktopShortcut result " + result);
        } catch (IllegalArgumentException unused) {
            VaLog.error(TAG, "createOrUpdateDesktopShortcut IllegalArgumentException");
        } catch (IllegalStateException unused) {
            VaLog.error(TAG, "createOrUpdateDesktopShortcut IllegalStateException");
        }
    }

    public static void handleReceivedIntent(Intent intent) {
        VaLog.debug(TAG, "onReceive", new Object[0]);
        if (intent == null) {
            VaLog.warn(TAG, "onReceive intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            VaLog.warn(TAG, "onReceive intentAction is null");
            return;
        }
        // Any other action is ignored; only a locale change triggers the refresh.
        if (!"android.intent.action.LOCALE_CHANGED".equals(action)) {
            return;
        }
        updateAllShortcuts();
    }

    public static ShortcutManager getShortcutManager() {
        return (ShortcutManager) AppConfig.getAppContext().getSystemService(ShortcutManager.class);
    }

    public static boolean requestPinShortcut(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
        if (shortcutManager == null) {
            VaLog.error(TAG, "shortcutManager is null");
            return false;
        }
        // Passing null as the callback means no notification comes back when the launcher finishes
        // pinning; true only means the request was sent.
        return shortcutManager.requestPinShortcut(shortcutInfo, null);
    }

    public static boolean isShortcutExist(String shortcutId) {
        VaLog.debug(TAG, "shortcutId {}", shortcutId);
        ShortcutManager shortcutManager = getShortcutManager();
        if (shortcutManager == null) {
            VaLog.error(TAG, "isShortcutExist shortcutManager is null");
            return false;
        }
        // Only pinned shortcuts are scanned, so a dynamic or manifest shortcut with the same ID
        // counts as absent.
        for (ShortcutInfo shortcutInfo : shortcutManager.getPinnedShortcuts()) {
            VaLog.debug(TAG, "shortcutInfo.getId() {} ", shortcutInfo.getId());
            if (shortcutInfo.getId().equals(shortcutId)) {
                return true;
            }
        }
        VaLog.info(TAG, "isShortcutExist false");
        return false;
    }

    public static void showCreateShortcutDialog(Activity activity) {
        if (activity == null) {
            VaLog.debug(TAG, "showCreateShortcutDialog parentActivity null", new Object[0]);
        } else if (!DesktopShortcutConfig.isDesktopShortcutEnabled()) {
            activity.finish();
        } else {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
            Resources resources = AppConfig.getAppContext().getResources();
            alertDialogBuilder.setMessage(resources.getString(R.string.desktop_shortcut_dialog_msg));
            // Both buttons store the ignore flag, report their own result code and finish the
            // activity; only the positive one pins the shortcut.
            alertDialogBuilder.setPositiveButton(resources.getString(R.string.dialog_create), (dialogInterface, i) -> {
                disableShortcutDialog();
                PopUpWindowReportUtil.reportPopUpResult("31", "3", "1");
                updateHiVoiceShortcut();
                activity.finish();
            });
            alertDialogBuilder.setNegativeButton(resources.getString(R.string.alert_dialog_cancel), (dialogInterface, i) -> {
                disableShortcutDialog();
                PopUpWindowReportUtil.reportPopUpResult("32", "3", "1");
                activity.finish();
            });
            Dialog dialog = alertDialogBuilder.create();
            // The dialog is shown only while the activity is not already finishing.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Receiver entry point; it forwards every broadcast intent to handleReceivedIntent, which
     * filters for the locale change action.
     */
    public static final class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DesktopShortcutUtil.onReceiveIntent(intent);
        }
    }
}
