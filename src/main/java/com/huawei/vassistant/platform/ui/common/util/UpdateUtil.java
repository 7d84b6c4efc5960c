/*
 * Checks for a newer app version through the update SDK, records in shared preferences whether one
 * exists, and posts an update-state event. It can also show the SDK's update dialog at most once
 * per day and a limited number of times per version. checkClientUpdate starts the check; its
 * callback runs handleButtonStatus first, then parseUpgradeInfo, then stores the version, writes
 * the update flag and optionally shows the dialog. The static latestVersion and
 * updateStateNotified are shared by every path. ListenerCheckUpdateCallBack is a second callback
 * that never shows a dialog and notifies its listener on most outcomes.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;
import java.util.Optional;

/**
 * app更新工具类
 *
 */
public class UpdateUtil {
    private static final String TAG = "UpdateUtil";
    /**
     * Guards updateHasUpdateState so the flag is written and the event posted once per check; it
     * is cleared only in checkClientUpdate and set only in updateHasUpdateState.
     */
    public static boolean updateStateNotified = false;
    /**
     * Version from the most recent upgrade info, and also the shared-preference key that holds the
     * remaining dialog count for that version. It starts empty and is set through
     * setLatestVersion.
     */
    public static String latestVersion = "";

    /**
     * 检查更新
     */
    public static void checkUpdate() {
        // Passes false so a found upgrade may show the dialog, and passes no listener.
        UpdateUtil.checkClientUpdate(false, null);
    }

    /**
     * 检测APP是否有新的版本，如果有新版本且bCheckVisual为false，则按条件弹窗提示用户升级
     *
     * @param bCheckVisual 为true时不弹出更新对话框
     * @param callback 检查更新完毕后的回调
     */
    public static void checkClientUpdate(boolean bCheckVisual, CheckUpdateListener callback) {
        // Clearing the flag lets this check's result overwrite a stored update state that an
        // earlier check already wrote.
        updateStateNotified = false;
        Context context = AppConfig.getAppContext();
        //检查更新，回调中处理升级信息
        UpdateSdkAPI.checkClientOTAUpdate(context, new CheckUpdateCallBack() {
            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onUpdateInfo(Intent intent) {
                // A null intent releases the SDK callback and returns without calling the
                // listener.
                if (intent == null) {
                    VaLog.logError(TAG, "intent is null");
                    UpdateSdkAPI.releaseCallBack();
                    return;
                }

                // A button status of 100 or 101 ends handling here, so no version is stored, no
                // state is written and the listener is not called.
                if (dispatchButtonStatus(intent, true)) {
                    return;
                }

                Optional<ApkUpgradeInfo> apkUpgradeInfoOptional = getUpgradeInfo(intent);
                if (apkUpgradeInfoOptional.isPresent()) {
                    ApkUpgradeInfo apkUpgradeInfo = apkUpgradeInfoOptional.get();
                    // Stored before the dialog logic because showUpdateDialogIfNeeded keys its
                    // counters on latestVersion, not on apkUpgradeInfo.
                    setLatestVersion(apkUpgradeInfo.getVersion_());
                    refreshUpdateState(true);

                    if (!bCheckVisual) {
                        tryShowUpdateDialog(context, apkUpgradeInfo);
                    }
                } else {
                    refreshUpdateState(false);
                }
                // Reached whether or not an upgrade was found; the two error callbacks below only
                // log and never call the listener.
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onMarketStoreError(int i) {
                VaLog.logError(TAG, "onMarketStoreError");
            }

            @Override
            public void onUpdateStoreError(int i) {
                VaLog.logError(TAG, "onUpdateStoreError");
            }
        }, false, 0, false);
    }

    /**
     * needReport controls only the version event report; the pop-up result report is sent either
     * way.
     */
    public static boolean dispatchButtonStatus(Intent intent, boolean needReport) {
        return handleButtonStatus(intent, needReport);
    }

    public static void showUpdateDialogIfNeeded(Context context, ApkUpgradeInfo apkUpgradeInfo) {
        // When the stored market version differs from latestVersion, the key named by the old
        // version is deleted, which drops that version's remaining count before the new version is
        // recorded.
        String lastVersionInMarket = AppManager.BaseStorage.appSharePrefsKv.getString("last_version_in_market", "");
        if (!TextUtils.equals(lastVersionInMarket, latestVersion)) {
            AppManager.BaseStorage.appSharePrefsKv.delete(lastVersionInMarket);
        }
        AppManager.BaseStorage.appSharePrefsKv.set("last_version_in_market", latestVersion);

        Calendar calendar = Calendar.getInstance();
        int remainCount = AppManager.BaseStorage.appSharePrefsKv.getInt(latestVersion, 2);
        int lastDay = AppManager.BaseStorage.appSharePrefsKv.getInt("last_show_day", -1);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Each version starts with a count of 2. Example: on the first call lastDay is -1, so on
        // day 7 the difference is 8, the dialog shows and the count drops to 1. A second call on
        // day 7 gives a difference of 0 and is skipped. On day 8 the dialog shows again and the
        // count reaches 0, after which that version never shows. Only the day-of-month number is
        // compared, so the same number in another month counts as the same day.
        boolean timeCompare = Math.abs(currentDay - lastDay) >= 1;

        boolean shouldShow = remainCount > 0 && timeCompare;
        if (shouldShow) {
            //弹对话框，止于用户是否选择操作
            UpdateSdkAPI.showUpdateDialog(context, apkUpgradeInfo, false);
            // The count and the day are written only after a dialog is shown, so a skipped attempt
            // uses up nothing.
            AppManager.BaseStorage.appSharePrefsKv.set(latestVersion, remainCount - 1);
            AppManager.BaseStorage.appSharePrefsKv.set("last_show_day", currentDay);
            reportUpdateEvent(latestVersion, "1");
            PopUpWindowReportUtil.reportOptionResult("35", "1");
        } else {
            VaLog.logInfoOrError(TAG, "need not show");
        }
    }

    public static Optional<ApkUpgradeInfo> getUpgradeInfo(Intent intent) {
        return parseUpgradeInfo(intent);
    }

    /**
     * Returns the value it just assigned.
     */
    public static String setLatestVersion(String latestVersion) {
        return UpdateUtil.latestVersion = latestVersion;
    }

    public static void refreshUpdateState(boolean state) {
        updateHasUpdateState(state);
    }

    public static void tryShowUpdateDialog(Context context, ApkUpgradeInfo apkUpgradeInfo) {
        showUpdateDialogIfNeeded(context, apkUpgradeInfo);
    }

    public static void reportUpdateEvent(String upgradeVersion, String upgradeStatus) {
        // Builds the event metadata from the status code, the version and a fixed package name,
        // and reports it under event type 66113.
        Map<String, String> metaData = new ArrayMap<>();
        metaData.put("motion", upgradeStatus);
        metaData.put("version", upgradeVersion);
        metaData.put("pkg", "com.huawei.hiassistantoversea");
        ReportUtils.reportByTypeWithData(66113, metaData);
    }

    public static void updateHasUpdateState(boolean state) {
        // Only the first call after the flag is cleared takes effect. Later calls, including those
        // from ListenerCheckUpdateCallBack, are ignored until checkClientUpdate runs again.
        if (!updateStateNotified) {
            AppManager.BaseStorage.appSharePrefsKv.set("hasUpdateApk", state);
            updateStateNotified = true;
            VaBus.postMessageByType("FUSION", new VaMessage(PhoneEvent.UPDATE_STATE_CHANGED));
        }
    }

    @SuppressWarnings("MagicNumber")
    public static boolean handleButtonStatus(Intent intent, boolean needReport) {
        // A missing extra yields -1, which matches neither checked value, so the method returns
        // false and the caller goes on to parse upgrade info.
        int buttonStatus = intent.getIntExtra("buttonstatus", -1);
        VaLog.logInfoOrError(TAG, "buttonStatus: " + buttonStatus);
        if (buttonStatus == 100) {
            if (needReport) {
                reportUpdateEvent(latestVersion, "2");
            }
            PopUpWindowReportUtil.reportPopUpResult("63", "3", "1");
            // Only status 100 releases the SDK callback; status 101 returns true without releasing
            // it.
            UpdateSdkAPI.releaseCallBack();
            return true;
        }

        if (buttonStatus == 101) {
            if (needReport) {
                reportUpdateEvent(latestVersion, "3");
            }
            PopUpWindowReportUtil.reportPopUpResult("62", "3", "1");
            return true;
        }

        return false;
    }

    public static Optional<ApkUpgradeInfo> parseUpgradeInfo(Intent intent) {
        // Returns empty both when the extra is absent and when it is not an ApkUpgradeInfo, so
        // callers treat either case as no upgrade.
        Serializable serializableExtra = intent.getSerializableExtra("updatesdk_update_info");
        if (serializableExtra == null) {
            VaLog.logError(TAG, "apkUpgradeInfo is null");
            return Optional.empty();
        }
        ApkUpgradeInfo apkUpgradeInfo = ClassUtil.castOptional(serializableExtra, ApkUpgradeInfo.class).orElse(null);
        if (apkUpgradeInfo == null) {
            VaLog.logError(TAG, "can not cast apkUpgradeInfo");
            return Optional.empty();
        }
        return Optional.of(apkUpgradeInfo);
    }

    /**
     * 检查更新完毕后的回调
     */
    public interface CheckUpdateListener {
        /**
         * 检查更新完毕
         */
        void onFinished();
    }

    /**
     * Unlike checkClientUpdate's callback, this one does not reset updateStateNotified, store
     * latestVersion or show a dialog. It passes false, so button statuses are not reported as
     * version events.
     */
    public static final class ListenerCheckUpdateCallBack implements CheckUpdateCallBack {
        /**
         * Set by the caller before the SDK invokes this callback. When it is null, every outcome
         * is only logged.
         */
        public UpdateUtil.CheckUpdateListener listener;

        @Override
        public void onMarketInstallInfo(Intent intent) {
            VaLog.logError("UpdateUtil", "onMarketInstallInfo");
            UpdateUtil.CheckUpdateListener checkUpdateListener = this.listener;
            if (checkUpdateListener != null) {
                checkUpdateListener.onFinished();
            }
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            VaLog.logError("UpdateUtil", "onMarketStoreError");
            UpdateUtil.CheckUpdateListener checkUpdateListener = this.listener;
            if (checkUpdateListener != null) {
                checkUpdateListener.onFinished();
            }
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            VaLog.logInfoOrError("UpdateUtil", "onUpdateInfo");
            if (intent == null) {
                VaLog.logError("UpdateUtil", "intent is null");
                UpdateSdkAPI.releaseCallBack();
                return;
            }
            if (UpdateUtil.dispatchButtonStatus(intent, false)) {
                return;
            }
            Optional upgradeInfoOptional = UpdateUtil.getUpgradeInfo(intent);
            if (upgradeInfoOptional.isPresent()) {
                UpdateUtil.refreshUpdateState(true);
                // Reports the option result as soon as an upgrade is found, whereas the dialog
                // path reports it only when the dialog is shown.
                PopUpWindowReportUtil.reportOptionResult("35", "1");
            } else {
                UpdateUtil.refreshUpdateState(false);
            }
            UpdateUtil.CheckUpdateListener checkUpdateListener = this.listener;
            if (checkUpdateListener != null) {
                checkUpdateListener.onFinished();
            }
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            VaLog.logError("UpdateUtil", "onUpdateStoreError");
            UpdateUtil.CheckUpdateListener checkUpdateListener = this.listener;
            if (checkUpdateListener != null) {
                checkUpdateListener.onFinished();
            }
        }
    }
}
