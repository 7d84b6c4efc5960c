/*
 * Starts other apps for the assistant in three ways: a launcher activity with an explicit
 * component, the package's launch intent, or a secure start while the keyguard is locked and
 * secure. Each path sets the exit type to "1" through CommonOperationReport before starting the
 * activity. Each path reports a caught failure as false instead of throwing. startLauncherActivity
 * hands over to openSecureApp when the device is locked, so callers of that entry point do not
 * need their own lock check.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

/**
 * openapp
 *
 */
public class OpenAppUtil {
    private static final String TAG = "OpenAppUtil";

    /**
     * 打开Launcher桌面瓦片
     *
     * @param pkgName pkgName
     * @param fromSkillName fromSkillName
     * @param intent intent
     * @return boolean
     */
    public static boolean startLauncherActivity(String pkgName, String fromSkillName, @Nullable Intent intent) {
        // On a secure lock screen the caller's intent is not used; only the package name and skill
        // name reach the secure start.
        if (KeyguardUtil.isLockedAndSecure()) {
            return openSecureApp(pkgName, fromSkillName);
        }
        try {
            CommonOperationReport.setExitType("1");
            // A caller-supplied intent is changed in place, so its existing action, category and
            // component are replaced and the flags below are added to its own.
            Intent mainIntent = intent != null ? intent : new Intent();
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only the camera package also gets single-top, so an instance already on top receives
            // the intent instead of a new copy being created.
            if (PackageNameConst.cameraPackage.equals(pkgName)) {
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            RegionIaUtils.putDeskClockTabExtra(mainIntent, fromSkillName);
            String activityName = DmVaUtils.getActivityNameByPackageName(pkgName);
            VaLog.d(TAG, "pkgName={}, activityName={}", pkgName, activityName);
            // The component fixes both package and activity, so the launch does not depend on
            // intent resolution by action and category.
            mainIntent.setComponent(new ComponentName(pkgName, activityName));
            AppConfig.getAppContext().startActivity(mainIntent);
            return true;
        } catch (ActivityNotFoundException exception) {
            VaLog.w(TAG, "ActivityNotFoundException : " + pkgName);
            return false;
        } catch (SecurityException e) {
            VaLog.w(TAG, "Permission Denial");
            return false;
        }
    }

    /**
     * 打开应用
     *
     * @param context context
     * @param packageName packageName
     * @param intent intent
     * @return boolean boolean
     */
    public static boolean startAppByPackageName(Context context, String packageName, @Nullable Intent intent) {
        VaLog.d(TAG, "startAppByPackageName packageName is {}", packageName);
        // A null context or empty package name fails early; when an intent is supplied, the
        // PackageManager is not consulted at all.
        if (context == null || TextUtils.isEmpty(packageName)) {
            VaLog.w(TAG, "open app failed for context = " + context + "; packageName = " + packageName);
            return false;
        }
        Intent intentNew = intent;
        if (intent == null) {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                VaLog.w(TAG, "open app failed for pm == null");
                return false;
            }
            intentNew = pm.getLaunchIntentForPackage(packageName);
        }
        // Null here means PackageManager found no launch intent for the package, for example when
        // it is not installed or has no launcher entry.
        if (intentNew == null) {
            VaLog.w(TAG, "open app failed for intent is null");
            return false;
        }

        intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CommonOperationReport.setExitType("1");
            context.getApplicationContext().startActivity(intentNew);
            return true;
        } catch (ActivityNotFoundException e) {
            VaLog.w(TAG, "ActivityNotFoundException");
            return false;
        }
    }

    /**
     * 锁屏状态下以安全方式打开应用
     *
     * @param pkgName pkgName
     * @param fromSkillName fromSkillName
     * @return boolean
     */
    public static boolean openSecureApp(String pkgName, String fromSkillName) {
        // The secure-start action is limited to the target package, and the task flags start it on
        // a fresh task that is left out of recents.
        Intent intent = new Intent("android.security.action.START_APP_SECURE")
            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .setPackage(pkgName);
        // For the camera this action replaces the one set above, and the flags and package set on
        // the intent stay as they are.
        if (TextUtils.equals(pkgName, PackageNameConst.cameraPackage)) {
            intent.setAction("android.media.action.STILL_IMAGE_CAMERA_SECURE");
        }
        RegionIaUtils.putDeskClockTabExtra(intent, fromSkillName);
        try {
            CommonOperationReport.setExitType("1");
            AppConfig.getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException exception) {
            VaLog.w(TAG, "openApp: ActivityNotFoundException");
            return false;
        }
    }
}
