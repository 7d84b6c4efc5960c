/*
 * Static helpers that find, launch, inspect and close apps through the Android PackageManager and
 * ActivityManager, mostly using the shared application context from IAssistantConfig. When the
 * class loads, a static block fixes the calculator, sound recorder and clock package names: it
 * uses the name from the system proxy if that app is installed, and otherwise a fixed legacy name.
 * Name lookups match launcher labels. The launch helpers start an explicit component, take a
 * secure keyguard path, use the package's launch intent or open the app market search. The three
 * task queries need REAL_GET_TASKS and return false or -1 without it.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.PackageType;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KeyguardUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.commonaction.R;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class AppUtils {

    public static final String TAG = "AppUtils";

    /**
     * com.huawei.camera.
     */
    public static final String PACKAGE_NAME_CAMERA = "com.huawei.camera";

    /**
     * com.huawei.hidisk.
     */
    public static final String PACKAGE_NAME_DISK = "com.huawei.hidisk";

    /**
     * com.huawei.scanner.
     */
    public static final String PACKAGE_NAME_SCANNER = "com.huawei.scanner";

    /**
     * PACKAGE_NAME_CALCULATOR_OLD.
     */
    public static final String PACKAGE_NAME_CALCULATOR_OLD = "com.android.calculator2";

    /**
     * calculator PKG new.
     */
    public static final String PACKAGE_NAME_CALCULATOR_NEW = SystemProxyFactory.getProxy()
            .getCompatPackageName(PackageType.CALCULATOR);
    /**
     * Assigned in the static block below: PACKAGE_NAME_CALCULATOR_NEW if that package is
     * installed, else PACKAGE_NAME_CALCULATOR_OLD.
     */
    public static final String PACKAGE_NAME_CALCULATOR;

    /**
     * PACKAGE_NAME_SOUNDRECORDER_OLD.
     */
    public static final String PACKAGE_NAME_SOUNDRECORDER_OLD = "com.android.soundrecorder";

    /**
     * SOUNDRECORDER PKG new.
     */
    public static final String PACKAGE_NAME_SOUNDRECORDER_NEW = SystemProxyFactory.getProxy()
            .getCompatPackageName(PackageType.SOUNDRECORDER);

    /**
     * Assigned in the static block by the same installed-or-fallback rule as the calculator name.
     */
    public static final String PACKAGE_NAME_SOUNDRECORDER;

    /**
     * PACKAGE_NAME_DESKCLOCK_OLD.
     */
    public static final String PACKAGE_NAME_DESKCLOCK_OLD = "com.android.deskclock";

    /**
     * PACKAGE_NAME_DESKCLOCK_NEW.
     */
    public static final String PACKAGE_NAME_DESKCLOCK_NEW = SystemProxyFactory.getProxy()
            .getCompatPackageName(PackageType.DESKCLOCK);

    /**
     * Assigned in the static block by the same rule; getPackageName and isNeedStartSpecialActivity
     * both rely on the value chosen there.
     */
    public static final String PACKAGE_NAME_DESKCLOCK;

    /**
     * TAB_INDEX_ALARM_CLOCK.
     */
    public static final int TAB_INDEX_ALARM_CLOCK = 0;

    /**
     * TAB_INDEX_CLOCK.
     */
    public static final int TAB_INDEX_CLOCK = 1;

    /**
     * TAB_INDEX_STOPWATCH.
     */
    public static final int TAB_INDEX_STOPWATCH = 2;

    /**
     * TAB_INDEX_ALARM_TIMER.
     */
    public static final int TAB_INDEX_ALARM_TIMER = 3;

    /**
     * Extra key that putExtraIfNeeded sets to one of the TAB_INDEX values when the app name names
     * a clock function.
     */
    public static final String EXTRA_KEY_DESKCLOCK_TAB = "deskclock.select.tab";

    /**
     * Upper bound on the number of tasks requested from getRunningTasks by the task queries below.
     */
    public static final int APPLICATION_RUNNING_NUM = 100;

    /**
     * Value -1 returned by getTaskIdByPackageName when it cannot run or finds no matching task.
     */
    public static final int TASK_ID = -1;

    /**
     * Action of the secure-start intent built by startActivityOnKeyguard; the camera replaces it
     * with MediaStore's secure still-image action.
     */
    public static final String ACTION_SECURE = "android.security.action.START_APP_SECURE";

    /**
     * Action and keyword extra that searchAppFromWeb sends, restricted to the market package.
     */
    public static final String APP_CENTER_SEARCH_ACTION = "com.huawei.appmarket.appmarket.intent.action.SearchActivity";

    public static final String APP_CENTER_SEARCH_KEY_WORD = "keyWord";

    /**
     * system manager validate access beyond interface
     */
    public static final String SYSTEM_MANAGER_ACCESS_PERMISSION = "com.huawei.systemmanager.permission.ACCESS_INTERFACE";

    static {
        // Static initializers run in textual order, so this block sees the *_NEW values assigned
        // above and must stay after them. Each check asks only whether the package is installed,
        // ignoring whether it is enabled, and falls back to the fixed old name; a device without
        // the proxy's calculator package gets com.android.calculator2. Loading AppUtils therefore
        // needs IAssistantConfig's app context to be set already.
        PACKAGE_NAME_CALCULATOR = checkApplicationExist(PACKAGE_NAME_CALCULATOR_NEW, false)
                ? PACKAGE_NAME_CALCULATOR_NEW : PACKAGE_NAME_CALCULATOR_OLD;
        PACKAGE_NAME_SOUNDRECORDER = checkApplicationExist(PACKAGE_NAME_SOUNDRECORDER_NEW, false)
                ? PACKAGE_NAME_SOUNDRECORDER_NEW : PACKAGE_NAME_SOUNDRECORDER_OLD;
        PACKAGE_NAME_DESKCLOCK = checkApplicationExist(PACKAGE_NAME_DESKCLOCK_NEW, false) ? PACKAGE_NAME_DESKCLOCK_NEW
                : PACKAGE_NAME_DESKCLOCK_OLD;
    }

    /**
     * Returns false for a null or empty name or when the package is not installed. For an
     * installed but disabled package, it returns true when isCheckEnabled is false and false when
     * it is true.
     */
    public static boolean checkApplicationExist(String packageName, boolean isCheckEnabled) {
        KitLog.debug(TAG, "checkApplicationExist");
        if (packageName == null || packageName.length() == 0) {
            return false;
        }

        try {
            KitLog.debug(TAG, "checkApplicationExist");
            // Needs IAssistantConfig's app context; only NameNotFoundException is turned into a
            // false result.
            ApplicationInfo info = IAssistantConfig.getInstance().getAppContext().getPackageManager().
                    getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (!isCheckEnabled) {
                KitLog.debug(TAG, "isCheckEnabled is false");
                return info != null;
            }

            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException exception) {
            KitLog.info(TAG, packageName + " is not installed!");
        }

        return false;
    }

    /**
     * Checks the REAL_GET_TASKS grant on the shared app context. isPackageRunTop,
     * getTaskIdByPackageName and isAppRunning call this first and return false or TASK_ID when it
     * is missing.
     */
    public static boolean checkGetTaskPermission() {
        int permission = IAssistantConfig.getInstance().getAppContext()
                .checkSelfPermission("android.permission.REAL_GET_TASKS");

        if (permission != PackageManager.PERMISSION_GRANTED) {
            KitLog.warn(TAG, "no permission Manifest.permission.REAL_GET_TASKS");
            return false;
        }

        return true;
    }

    /**
     * send broadcast to system manager to close application.
     *
     * @param context context
     * @param pkgName package name
     */
    public static void closeAppByPackageName(Context context, String pkgName) {
        // Sends the request and returns no result, so the caller cannot tell whether the app
        // actually closed.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            KitLog.warn(TAG, "close app failed.");
            return;
        }
        // pid holds a task id. It is -1 without REAL_GET_TASKS or without a task whose base
        // activity is in pkgName, and in that case the taskid extra is left out.
        int pid = getTaskIdByPackageName(context, pkgName);
        Intent intent = new Intent("huawei.intent.action.hsm_remove_pkg");
        intent.putExtra("pkg_name", pkgName);
        intent.putExtra("userid", 0);
        if (pid != -1) {
            intent.putExtra("taskid", pid);
        }
        // Passing the permission string means only receivers that hold
        // SYSTEM_MANAGER_ACCESS_PERMISSION receive this broadcast.
        context.sendBroadcast(intent, AppUtils.SYSTEM_MANAGER_ACCESS_PERMISSION);
    }

    /**
     * Turns a null context, or a context with no ActivityManager service, into Optional.empty so
     * that callers test isPresent instead of null.
     */
    public static Optional<ActivityManager> getActivityManager(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(context.getSystemService(ActivityManager.class));
    }

    /**
     * get launcher activity name by package name.
     *
     * @param pkgName package name
     * @return activity name
     */
    public static String getActivityNameByPackageName(String pkgName) {
        // Queries every launcher activity (ACTION_MAIN plus CATEGORY_LAUNCHER) and returns the
        // class name of the first one whose package equals pkgName. It returns an empty string
        // when the PackageManager or the list is null or nothing matches. If a package has several
        // launcher entries, the first in query order wins.
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        PackageManager pm = appContext.getPackageManager();
        if (pm == null) {
            KitLog.error(TAG, "searchAppFromPmWithAppName :error:pm is null");
            return "";
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listAppcations = pm.queryIntentActivities(resolveIntent, 0);
        if (listAppcations == null) {
            KitLog.error(TAG, "searchAppFromPmWithAppName :error: listAppcations is null");
            return "";
        }
        for (ResolveInfo resolveInfo : listAppcations) {
            // A null pkgName never equals a package name, so it ends in the empty-string return.
            if (resolveInfo.activityInfo.packageName.equals(pkgName)) {
                KitLog.debug(TAG, "activityname is {}", resolveInfo.activityInfo.name);
                return resolveInfo.activityInfo.name;
            }
        }
        return "";
    }

    /**
     * get package name by app name.
     *
     * @param context context
     * @param appName app name
     * @return package name
     */
    public static String getPackageName(Context context, String appName) {
        if (context == null || TextUtils.isEmpty(appName)) {
            KitLog.error(TAG, "getPackageName input params is invalidate");
            return "";
        }

        // The four localized clock names (timer, alarm, stop watch, clock) all map to the resolved
        // PACKAGE_NAME_DESKCLOCK without querying the PackageManager.
        if (appName.equals(context.getString(R.string.timer))
                || appName.equals(context.getString(R.string.alarm))
                || appName.equals(context.getString(R.string.stop_watch))
                || appName.equals(context.getString((R.string.clock)))) {
            KitLog.debug(TAG, "packageName convert to clock");
            return PACKAGE_NAME_DESKCLOCK;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            KitLog.error(TAG, "getPackageName PackageManager is invalidate");
            return "";
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listAppcations = pm.queryIntentActivities(resolveIntent, 0);
        if (listAppcations == null) {
            KitLog.error(TAG, "getAllCorrelativeApps :error: listAppcations is null");
            return "";
        }
        String pkg = "";
        // Matching ignores spaces and case, using Locale.US upper-casing. An exact label match
        // returns at once, while a label that only contains the name is remembered and can be
        // overwritten by a later one. For "my app", the label "My App" returns immediately; the
        // labels "My App Pro" and then "Best My App", with no exact match, leave the second one's
        // package.
        String tmpAppName = appName.replace(" ", "");
        for (ResolveInfo resolveInfo : listAppcations) {
            CharSequence appLabelName = resolveInfo.loadLabel(pm);
            String appLabel = appLabelName == null ? null : appLabelName.toString();
            // Entries with a null label, or an empty label after spaces are removed, are skipped
            // and can never match.
            if (appLabel == null) {
                continue;
            }
            appLabel = appLabel.replace(" ", "");
            if (!TextUtils.isEmpty(appLabel)) {
                if (TextUtils.equals(appLabel.toUpperCase(Locale.US),
                        tmpAppName.toUpperCase(Locale.US))) {
                    pkg = resolveInfo.activityInfo.packageName;
                    KitLog.debug(TAG, "return packageName = " + pkg + ", appLabel = " + appLabel);
                    return pkg;
                } else if (appLabel.toUpperCase(Locale.US).contains(
                        tmpAppName.toUpperCase(Locale.US))) {
                    pkg = resolveInfo.activityInfo.packageName;
                    KitLog.debug(TAG, "packageName = " + pkg + ", appLabel = " + appLabel);
                }
            }
        }
        listAppcations.clear();
        // Either the last label that contained the name, or an empty string when no label matched.
        return pkg;
    }

    /**
     * Returns true when the top activity of the first task returned by getRunningTasks has a
     * package name containing pkg. Because this is a substring check, pkg "com.a" also matches a
     * top package "com.a.b". It returns false without REAL_GET_TASKS, a context, an
     * ActivityManager or any task.
     */
    public static boolean isPackageRunTop(Context context, String pkg) {
        if (!checkGetTaskPermission()) {
            return false;
        }
        if (context == null) {
            KitLog.warn(TAG, "isPackageRunTop context is null");
            return false;
        }
        Optional<ActivityManager> optionalAm = getActivityManager(context);
        if (!optionalAm.isPresent()) {
            KitLog.error(TAG, "isPackageRunTop ActivityManager is null");
            return false;
        }
        ActivityManager activityManager = optionalAm.get();
        ComponentName topActivity = null;
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(
                APPLICATION_RUNNING_NUM);
        if (taskInfoList != null && !taskInfoList.isEmpty()) {
            // Only the first entry of up to APPLICATION_RUNNING_NUM tasks is read; the other tasks
            // are ignored here.
            topActivity = taskInfoList.get(0).topActivity;
        }
        if (null == topActivity) {
            return false;
        }
        KitLog.debug(TAG, "isPackageRunTop getPackageName: {}", topActivity.getPackageName());
        return topActivity.getPackageName().contains(pkg);
    }

    /**
     * Returns the id of the first running task whose base activity belongs exactly to packageName.
     * It returns TASK_ID (-1) when the permission, context, name, ActivityManager, task list or a
     * match is missing. At most APPLICATION_RUNNING_NUM tasks are examined.
     */
    public static int getTaskIdByPackageName(Context context, String packageName) {
        if (!checkGetTaskPermission()) {
            return TASK_ID;
        }
        if (context == null || TextUtils.isEmpty(packageName)) {
            KitLog.warn(TAG, "getTaskId failed.");
            return TASK_ID;
        }
        Optional<ActivityManager> optionalAm = getActivityManager(context);
        if (!optionalAm.isPresent()) {
            return TASK_ID;
        }
        final int requestProcessCount = APPLICATION_RUNNING_NUM;
        List<ActivityManager.RunningTaskInfo> tasks = optionalAm.get().getRunningTasks(
                requestProcessCount);
        if (tasks == null || tasks.size() <= 0) {
            KitLog.info(TAG, "running task is empty");
            return TASK_ID;
        }
        int taskId = TASK_ID;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Matches on the task's base activity, the root of the task, so a task opened by this
            // package still matches while another app's activity is on top of it.
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                taskId = task.id;
                break;
            }
        }
        return taskId;
    }

    /**
     * check whether the app is the top activity of a running task.
     *
     * @param pkgName package name
     * @return true if running
     */
    public static boolean isAppRunning(String pkgName) {
        KitLog.debug(TAG, "isAppRunning");
        if (!checkGetTaskPermission()) {
            return false;
        }
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        if (appContext == null) {
            KitLog.warn(TAG, "isAppRunning context is null");
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            KitLog.warn(TAG, "isAppRunning pkgName is null");
            return false;
        }
        Optional<ActivityManager> optionalAm = getActivityManager(appContext);
        if (!optionalAm.isPresent()) {
            KitLog.warn(TAG, "isAppRunning am is null");
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskInfoList = optionalAm.get().getRunningTasks(
                APPLICATION_RUNNING_NUM);
        if (taskInfoList == null || taskInfoList.isEmpty()) {
            KitLog.error(TAG, "taskInfoList is empty");
            return false;
        }
        // Checks the top activity of every returned task and compares package names exactly,
        // unlike isPackageRunTop, which reads only the first task and uses contains.
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.topActivity == null) {
                continue;
            }
            String packageName = taskInfo.topActivity.getPackageName();
            KitLog.debug(TAG, "getPackageName : {}", packageName);
            if (pkgName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the localized clock names to a tab index: timer to 3, alarm to 0, stop watch to 2,
     * clock to 1. Any other name, including null, leaves the intent unchanged.
     */
    public static void putExtraIfNeeded(Intent intent, String appName) {
        if (intent == null) {
            KitLog.error(TAG, "putExtraIfNeeded intent is null");
            return;
        }
        final Context context = IAssistantConfig.getInstance().getAppContext();
        if (context.getString(R.string.timer).equals(appName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_TIMER);
        } else if (context.getString(R.string.alarm).equals(appName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_CLOCK);
        } else if (context.getString(R.string.stop_watch).equals(appName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_STOPWATCH);
        } else if (context.getString(R.string.clock).equals(appName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_CLOCK);
        } else {
            KitLog.debug(TAG, "unknown apkName");
        }
    }

    /**
     * Builds a secure-start intent limited to pkg, with flags that keep it out of recents and
     * clear any existing task, and adds clock-tab extras through putExtraIfNeeded. Only
     * ActivityNotFoundException becomes a false result.
     */
    public static boolean startActivityOnKeyguard(String pkg, String appName) {
        Intent intent = new Intent(ACTION_SECURE).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .setPackage(pkg);
        // For the camera, the action switches to MediaStore's secure still-image action while the
        // package restriction stays.
        if (TextUtils.equals(pkg, PACKAGE_NAME_CAMERA)) {
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        }
        AppUtils.putExtraIfNeeded(intent, appName);
        try {
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KitLog.error(TAG, "openApp: ActivityNotFoundException");
            return false;
        }
        return true;
    }

    /**
     * True for the six listed packages. The calculator, recorder and clock entries compare against
     * the names resolved in the static block, so the result depends on which names were picked at
     * class load.
     */
    public static boolean isNeedStartSpecialActivity(String pkg) {
        return TextUtils.equals(pkg, PACKAGE_NAME_CALCULATOR) || TextUtils.equals(pkg, PACKAGE_NAME_CAMERA)
                || TextUtils.equals(pkg, PACKAGE_NAME_SOUNDRECORDER) || TextUtils.equals(pkg, PACKAGE_NAME_DESKCLOCK)
                || TextUtils.equals(pkg, PACKAGE_NAME_SCANNER) || TextUtils.equals(pkg, PACKAGE_NAME_DISK);
    }

    /**
     * start the given activity, or the secure entry when the keyguard is locked.
     *
     * @param pkgName package name
     * @param activityName activity name
     * @param appName app name
     * @return boolean result
     */
    public static boolean startActivity(String pkgName, String activityName, String appName) {
        // On a secure lock screen, activityName is ignored and the keyguard path is taken instead.
        if (KeyguardUtil.isKeyguardSecureLock()) {
            return startActivityOnKeyguard(pkgName, appName);
        }
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The camera also gets SINGLE_TOP, so a camera activity already on top of its task is
            // reused rather than stacked.
            if (AppUtils.PACKAGE_NAME_CAMERA.equals(pkgName)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            AppUtils.putExtraIfNeeded(intent, appName);
            KitLog.debug(TAG, "pkgName=" + pkgName + ", activityName=" + activityName);
            // An explicit component is set, so the launch goes to exactly this activity.
            // ActivityNotFoundException and SecurityException both lead to the false return below.
            intent.setComponent(new ComponentName(pkgName, activityName));
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            KitLog.debug(TAG, "ActivityNotFoundException : {}", pkgName);
        } catch (SecurityException ex) {
            KitLog.debug(TAG, "Permission Denial");
        }
        return false;
    }

    /**
     * search apk through app center.
     *
     * @param appName
     *            apk name.
     * @return result.
     */
    public static boolean searchAppFromWeb(String appName) {
        // Opens the app market's search screen with appName as the keyword, clearing any existing
        // market task. Returns false only when the market activity cannot be found.
        KitLog.debug(TAG, "searchAppFromWeb: appName = {}", appName);

        Intent intent = new Intent();
        try {
            intent.setAction(APP_CENTER_SEARCH_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(APP_CENTER_SEARCH_KEY_WORD, appName);
            // Restricting the intent to the market package means no other app can receive this
            // search action.
            intent.setPackage("com.huawei.appmarket");
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            KitLog.error(TAG, "searchAppFromWeb appmarket not found");
        }
        return false;
    }

    /**
     * Launches through the package's own launch intent from PackageManager rather than a named
     * component. Returns false for a null context, an empty name, a missing PackageManager, no
     * launch intent or ActivityNotFoundException.
     */
    public static boolean startAppByPackageName(Context context, String packageName) {
        KitLog.debug(TAG, "startAppByPackageName packageName is {}", packageName);
        if (context == null || TextUtils.isEmpty(packageName)) {
            KitLog.debug(TAG, "open app failed for context = " + context + "; packageName = " + packageName);
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            KitLog.error(TAG, "open app failed for pm == null");
            return false;
        }

        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            KitLog.error(TAG, "open app failed for intent is null");
            return false;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Starts the activity from the application context, which is not an activity, so the
            // NEW_TASK flag added above is required.
            context.getApplicationContext().startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            KitLog.error(TAG, "ActivityNotFoundException");
            return false;
        }
        return true;
    }

}
