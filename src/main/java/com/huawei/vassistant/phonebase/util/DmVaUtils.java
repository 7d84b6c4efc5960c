/*
 * Static helpers that inspect and control other apps and the device through ActivityManager,
 * PackageManager and PowerManager. Most foreground checks chain getRunningTasks(int), then
 * getTopActivityComponentName, then activityRunTop or getTopActivityPackageName, then
 * isActivityRunTop and the isXxxRunTop wrappers, so all of them share its recency order and its
 * empty results on failure. App lookups query launcher activities and match them by label,
 * OEM-name meta-data or package name. Closing an app sends a permission-guarded broadcast, and the
 * call-state helpers register one-shot listeners that close the package isHiVoice tests for. The
 * only shared mutable state is NEED_RESTART_APPLIST, which stays empty until isAppNeedRestart
 * fills it on first use.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.security.SecurityComponentUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 设备管理工具类
 */
public class DmVaUtils {
    public static final String TAG = "DmVAUtils";

    /**
     * Read once at class initialisation and compared case-insensitively, so "cn" also counts; a
     * missing property falls back to the empty default and gives false, which makes isDriveRunTop
     * return false before touching its provider.
     */
    public static final boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    /**
     * Only the starting capacity of the two lists that getPreferredActivities fills; it does not
     * limit how many entries they can receive.
     */
    public static final int DEF_ARRAY_LIST_SIZE = 10;
    public static final String HUA_WEI_PHONE = "com.android.phone";

    /**
     * Upper bound handed to getRunningTasks when scanning for a package, so a package whose task
     * lies beyond the most recent 100 tasks is reported as not running.
     */
    public static final int APPLICATION_RUNNING_NUM = 100;
    /**
     * Sentinel from getTaskIdByPackageName; closeAppByPackageName leaves the "taskid" extra out of
     * its broadcast when it sees this value.
     */
    public static final int TASK_ID_NOT_FOUND = -1;
    /**
     * Two tasks are enough to look at the task directly beneath the top one in
     * getTopActivityPackageNameExcludeHiVoice.
     */
    public static final int MAX_TASK_NUM_TWO = 2;

    public static final String EMPTY_STRING = "";

    /**
     * Content URI that isDriveRunTop queries; only the "connected" column of its first row is
     * read.
     */
    public static final String MIRROR_LINK_DB = "content://com.huawei.vdrive.mirrorlinktogo/mirrorlink_status";
    /**
     * final fixes only the reference; the list itself is mutable and starts empty, and
     * isAppNeedRestart uses "size is zero" as its signal to fill it.
     */
    public static final List<String> NEED_RESTART_APPLIST;
    private static final String DRIVE_MODE_LAUNCHER_ACTIVITY_CLASS_NAME = "com.huawei.vdrive.ui.LauncherActivity";
    private static final String DRIVE_MODE_MAIN_ACTIVITY_CLASS_NAME = "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity";
    private static final String VASSISTANT_MAIN_ACTIVITY_CLASS_NAME = "com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity";
    private static final String ONESHOT_TRAIN_ACTIVITY_CLASS_NAME = "com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity";
    private static final String TRANSLATION_ACTIVITY_CLASS_NAME = "com.huawei.vassistant.translation.activity.TranslationActivity";

    static {
        // Starts with capacity zero, so nothing is allocated for entries until initRestartApplist
        // runs.
        NEED_RESTART_APPLIST = new ArrayList<>(0);
    }
    /**
     * 将应用切换到前台，未在运行时启动该应用
     * @param context context
     * @param packageName packageName
     */

    public static void pushAppToFront(Context context, String packageName) {
        // The launch intent is used whenever pushRunningAppToFront returns false, which covers
        // both "not running" and "running but its activity could not be started".
        if (!pushRunningAppToFront(context, packageName)) {
            startApp(context, packageName);
        }
    }

    /**
     * Returns true without starting anything when the package already owns the top task; otherwise
     * restarts the top activity of the first listed task that belongs to the package. Returns
     * false when the task list is empty, the top component is null, no task matches, or starting
     * the activity throws.
     */
    public static boolean pushRunningAppToFront(Context context, String packageName) {
        List<ActivityManager.RunningTaskInfo> runningTasks = getRunningTasks(APPLICATION_RUNNING_NUM);
        if (runningTasks == null || runningTasks.size() == 0) {
            VaLog.i(TAG, "runningTasks is empty");
            return false;
        }
        // Index 0 is the most recent task, so its top activity is the one in the foreground.
        ComponentName componentName = runningTasks.get(0).topActivity;
        if (componentName == null) {
            VaLog.e(TAG, "componentName is null");
            return false;
        }
        if (TextUtils.equals(componentName.getPackageName(), packageName)) {
            VaLog.i(TAG, packageName + " is topActivityss");
            return true;
        }
        // Tasks come most recent first, so the newest task of the package is the one brought
        // forward.
        for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
            if (taskInfo.topActivity != null && taskInfo.topActivity.getPackageName().equals(packageName)) {
                VaLog.i(TAG, packageName + " is background running");
                Intent intent = new Intent();
                intent.setComponent(taskInfo.topActivity);
                // setFlags replaces all flags with SINGLE_TOP, so an instance already on top of
                // that task receives the intent instead of a new one being created; NEW_TASK is
                // then added for non-Activity contexts, where starting an activity without it
                // throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException ex) {
                    VaLog.e(TAG, "activity is not found");
                    return false;
                } catch (SecurityException sx) {
                    VaLog.e(TAG, "permission denial");
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Only the network check uses the context; once it passes, the login request with request code
     * 1003 is handed to the delegate for the given activity, and true means the request was
     * issued, not that the login succeeded.
     */
    public static boolean hwAccountLogin(Context context, Activity activity) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            VaLog.w(TAG, "network unavailable");
            return false;
        }
        InternalHmsDelegateUtil.getInstance().requestLogin(activity, 1003);
        return true;
    }

    /**
     * A package other than the configured launcher constant must both declare a HOME activity and
     * be what the HOME intent resolves to by default. With launchers A (default) and B installed,
     * B is found in the loop but the default resolution names A, so the result is false.
     */
    public static boolean isLaunchPackageName(String packageName) {
        if (PackageNameConst.launcherPackage.equals(packageName)) {
            VaLog.d(TAG, "isLaunchPackageName true");
            return true;
        }
        PackageManager pkgManager;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        pkgManager = AppConfig.getAppContext().getPackageManager();
        List<ResolveInfo> resolveInfos = pkgManager.queryIntentActivities(intent, 0);
        if (resolveInfos.isEmpty()) {
            VaLog.d(TAG, "resolveInfos isEmpty");
            return false;
        }
        for (ResolveInfo tmpResolveInfo : resolveInfos) {
            if (tmpResolveInfo.activityInfo.packageName.equals(packageName)) {
                ActivityInfo activityInfo = AppConfig.getAppContext()
                        .getPackageManager().resolveActivity(intent, 0).activityInfo;
                if (activityInfo != null && packageName.equals(activityInfo.packageName)) {
                    VaLog.d(TAG, "isLaunchPackageName true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both names are matched exactly against the top activity's class, and the result is also
     * false whenever KeyguardUtil.isLocked() reports true.
     */
    public static boolean isVassistantMainActivityRunTop() {
        List<String> activityList = new ArrayList<>();
        activityList.add(VASSISTANT_MAIN_ACTIVITY_CLASS_NAME);
        activityList.add(DRIVE_MODE_MAIN_ACTIVITY_CLASS_NAME);
        return isActivityRunTop(activityList, true) && !KeyguardUtil.isLocked();
    }

    public static boolean isOneShotTrainActivityRunTop() {
        List<String> activityList = new ArrayList<>();
        activityList.add(ONESHOT_TRAIN_ACTIVITY_CLASS_NAME);
        return isActivityRunTop(activityList, true) && !KeyguardUtil.isLocked();
    }

    public static boolean isTanslationActivityRunTop() {
        List<String> activityList = new ArrayList<>();
        activityList.add(TRANSLATION_ACTIVITY_CLASS_NAME);
        return isActivityRunTop(activityList, true) && !KeyguardUtil.isLocked();
    }

    /**
     * Unlike the other wrappers there is no keyguard check here; the provider check in
     * isDriveRunTop runs only when the launcher class is not on top.
     */
    public static boolean isInDriveModeApp() {
        List<String> activityList = new ArrayList<>();
        activityList.add(DRIVE_MODE_LAUNCHER_ACTIVITY_CLASS_NAME);
        return isActivityRunTop(activityList, true) || isDriveRunTop(AppConfig.getAppContext());
    }

    /**
     * Matches the top activity's class name, either exactly or as a substring, and stops at the
     * first hit. With top "a.b.MainActivity" and list ["MainActivity"], exact matching gives false
     * and substring matching gives true. An empty name, which is what activityRunTop returns when
     * there is no task or the lookup throws, is always false.
     */
    public static boolean isActivityRunTop(List<String> activityList, boolean isExcatMatch) {
        String activityName = activityRunTop();
        VaLog.i(TAG, "topActivity is " + activityName);
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        if (activityList == null) {
            return false;
        }
        boolean isResult = false;
        for (String activity : activityList) {
            if (isExcatMatch) {
                isResult = activityName.equals(activity);
            } else {
                isResult = activityName.contains(activity);
            }
            if (isResult) {
                break;
            }
        }
        return isResult;
    }

    /**
     * Exact, case-sensitive comparison, so a null argument gives false.
     */
    public static boolean isHiVoice(String packageName) {
        return "com.huawei.hiassistantoversea".equals(packageName);
    }

    /**
     * Queries the provider only inside the region flag and only after SecurityComponentUtils
     * accepts the URI. It returns true only when the first row's "connected" column reads "1"; a
     * null cursor, no rows or a missing column all give false.
     */
    public static boolean isDriveRunTop(Context context) {
        if (!IS_CHINA_AREA) {
            return false;
        }
        if (context == null) {
            return false;
        }
        Uri uri = Uri.parse(MIRROR_LINK_DB);
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.w(TAG, "isDriveRunTop uri invalid");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            if (!cursor.moveToFirst()) {
                return false;
            }
            int position = cursor.getColumnIndex("connected");
            if (position < 0) {
                return false;
            }
            String result = cursor.getString(position);

            // Written with the literal first, so a null column value gives false instead of
            // throwing.
            return "1".equals(result);
        } finally {
            // Runs on every path, including the early returns inside the try block, so the cursor
            // is never left open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Class name of the top task's top activity, or "" when getTopActivityComponentName is empty.
     */
    public static String activityRunTop() {
        Optional<ComponentName> component = getTopActivityComponentName();

        return component.map(ComponentName::getClassName).orElse("");
    }

    /**
     * The first call fills the list through initRestartApplist; after that this is a
     * case-sensitive membership test on the exact package string.
     */
    public static boolean isAppNeedRestart(String packageName) {
        if (NEED_RESTART_APPLIST.size() == 0) {
            initRestartApplist();
        }
        return NEED_RESTART_APPLIST.contains(packageName);
    }

    /**
     * 根据包名启动应用
     *
     * @param context context
     * @param packageName packageName
     */
    public static void startApp(Context context, String packageName) {
        PackageManager pkgManager = context.getPackageManager();
        Intent launchIntent = pkgManager.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            VaLog.e(TAG, "open app failed for intent is null");
            return;
        }
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        VaLog.i(TAG, "start : " + packageName);
        try {
            context.startActivity(launchIntent);
        } catch (ActivityNotFoundException emHandler) {
            VaLog.e(TAG, "activity is not found");
        }
    }

    /**
     * Matches on each task's base (root) activity rather than its top one, so a task started by
     * the package is found even when another app's activity sits above it. The first match in
     * recency order wins.
     */
    public static int getTaskIdByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            VaLog.w(TAG, "getTaskId failed.");
            return TASK_ID_NOT_FOUND;
        }
        Optional<ActivityManager> cast = ClassUtil.castNonNullOptional(
                context.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class);
        ActivityManager activityManager = cast.orElse(null);
        if (activityManager == null) {
            return TASK_ID_NOT_FOUND;
        }
        List<ActivityManager.RunningTaskInfo> taskList = getRunningTasks(activityManager,
                APPLICATION_RUNNING_NUM);
        // getRunningTasks(ActivityManager, int) does not return null for a non-null manager, but
        // the platform list may be empty, which is reported as not found.
        if (taskList == null || taskList.size() <= 0) {
            VaLog.i(TAG, "running task is empty");
            return TASK_ID_NOT_FOUND;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            if (taskInfo.baseActivity == null) {
                continue;
            }
            if (packageName.equals(taskInfo.baseActivity.getPackageName())) {
                return taskInfo.id;
            }
        }
        return TASK_ID_NOT_FOUND;
    }
    /*
     kill process
      */

    public static void forceStopAppByPackageName(String packageName) {
        // Does nothing, silently, unless RomVersionUtil's SDK check passes; a RemoteException from
        // the system call is logged and swallowed.
        boolean isHuawei = RomVersionUtil.isEmuiSdkAtLeast15();
        if (isHuawei) {
            try {
                ActivityManagerEx.forceStopPackage(packageName, UserHandleEx.myUserId());
                VaLog.i(TAG, "forceStopAppByPackageName" + packageName);
            } catch (RemoteException e) {
                VaLog.e(TAG, "RemoteException");
            }
        }
    }

    /**
     * The task id is looked up before the broadcast so it can travel with it. The broadcast
     * carries the package, the current user id and, when found, the task id, and only receivers
     * holding the named permission get it. Only the package equal to
     * PackageNameConst.forceStopOnClosePackage is additionally force-stopped.
     */
    public static void closeAppByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            VaLog.w(TAG, "close app failed.");
            return;
        }
        VaLog.i(TAG, "closeAppByPackageName : " + packageName);
        int taskId = getTaskIdByPackageName(context, packageName);
        Intent intent = new Intent("huawei.intent.action.hsm_remove_pkg");
        intent.putExtra("pkg_name", packageName);
        intent.putExtra("userid", UserHandleEx.myUserId());
        if (taskId != TASK_ID_NOT_FOUND) {
            intent.putExtra("taskid", taskId);
        }
        context.sendBroadcast(intent, "com.huawei.systemmanager.permission.ACCESS_INTERFACE");
        if (PackageNameConst.forceStopOnClosePackage.equals(packageName)) {
            forceStopAppByPackageName(packageName);
        }
    }

    /**
     * 重启手机
     */
    public static void reBootDevice() {
        Object powerManager = AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager instanceof PowerManager) {
            // The event is posted before reboot is called, because a successful reboot does not
            // return to this code; if the service is not a PowerManager, neither step happens.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
            ((PowerManager) powerManager).reboot("vassistant");
        }
    }

    /**
     * 关机
     */
    public static void shutDownDevice() {
        try {
            Object powerManager = AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
            // The shutdown method is looked up by reflection with the signature (boolean, String,
            // boolean) and invoked with false, "vassistant", true. The exit event is posted first,
            // so the floating window is closed even when the lookup or the call then fails and is
            // only logged.
            Method method = powerManager.getClass().getMethod(
                    "shutdown", boolean.class, String.class, boolean.class);
            method.invoke(powerManager, false, "vassistant", true);
        } catch (InvocationTargetException e) {
            VaLog.e(TAG, "[shutdown] has the InvocationTargetException");
        } catch (NoSuchMethodException e) {
            VaLog.e(TAG, "[shutdown] has the NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.e(TAG, "[shutdown] has the IllegalAccessException");
        }
    }

    /**
     * record the screen
     */
    public static void recordScreen() {
        VaLog.d(TAG, "recordScreen");
        // Explicit intent naming both package and service class, so only that service can receive
        // the start action; the start itself goes through IaUtils.safeStartService.
        Intent intent = new Intent();
        intent.setAction("com.huawei.screenrecorder.Start");
        intent.setClassName(PackageNameConst.screenRecorderPackage, "com.huawei.screenrecorder.ScreenRecordService");
        IaUtils.safeStartService(AppConfig.getAppContext(), intent ,TAG);
    }

    /**
     * scroll screen shot
     */
    public static void scrollScreenShot() {
        VaLog.d(TAG, "scrollScreenShot");
        // Same pattern as recordScreen, aimed at the multi-screenshot service.
        Intent intent = new Intent();
        intent.setAction("com.huawei.HwMultiScreenShot.Start");
        intent.setClassName(PackageNameConst.multiScreenshotPackage, "com.huawei.HwMultiScreenShot.MultiScreenShotService");
        IaUtils.safeStartService(AppConfig.getAppContext(), intent, TAG);
    }

    /**
     *  是否在电话状态
     * @return boolean
     */
    public static boolean closeVassistantInCalling() {
        // Either an active call or an active recording is enough; in that case the toast is shown,
        // the package isHiVoice tests for is closed through closeAppByPackageName, and true tells
        // the caller to stop.
        boolean isPhoneBusy = PhoneStateChangeManager.getInstance().isInCall();
        boolean isRecordingInVoip = AudioRecoderManager.getInstance().isRecordingActive();
        VaLog.i(TAG, "isPhoneBusy = " + isPhoneBusy + " isRecordingInVoip = " + isRecordingInVoip);
        if (isPhoneBusy || isRecordingInVoip) {
            ToastUtil.showIdleStartToast();
            closeAppByPackageName(AppConfig.getAppContext(), "com.huawei.hiassistantoversea");
            return true;
        }
        return false;
    }

    /**
     * 是否已注册通话状态回调
     *
     * @return boolean
     */
    public static boolean isRegisterVassistantInCalling() {
        // True when at least one of the two primary listeners is set, even if the other one has
        // already fired and cleared itself.
        return PhoneStateChangeManager.getInstance().hasPrimaryListener()
                || AudioRecoderManager.getInstance().hasPrimaryRecordingListener();
    }

    /**
     * 注册回调处理通话状态
     */
    public static void registerVassistantInCalling() {
        // Each listener is one-shot: after showing the toast and closing the package it clears
        // itself, so another registration is needed to react to the next call. The two listeners
        // are independent, and one firing leaves the other registered.
        PhoneStateChangeManager.getInstance().setPrimaryListener(() -> {
            ToastUtil.showIdleStartToast();
            closeAppByPackageName(AppConfig.getAppContext(), "com.huawei.hiassistantoversea");
            PhoneStateChangeManager.getInstance().setPrimaryListener(null);
        });
        AudioRecoderManager.getInstance().setPrimaryRecordingListener(() -> {
            ToastUtil.showIdleStartToast();
            closeAppByPackageName(AppConfig.getAppContext(), "com.huawei.hiassistantoversea");
            AudioRecoderManager.getInstance().setPrimaryRecordingListener((AudioRecoderManager.AudioRecordingListener) null);
        });
    }

    /**
     * 反注册回调处理通话状态
     */
    public static void unregisterVassistantInCalling() {
        // Clears both listeners; calling it when none is set simply writes null again.
        PhoneStateChangeManager.getInstance().setPrimaryListener(null);
        AudioRecoderManager.getInstance().setPrimaryRecordingListener(
                (AudioRecoderManager.AudioRecordingListener) null);
    }

    /**
     * Membership test against seven fixed packages; TextUtils.equals makes a null argument give
     * false.
     */
    public static boolean isNeedStartSpecialActivity(String packageName) {
        return TextUtils.equals(packageName, PackageNameConst.calculatorResolvedPackage)
                || TextUtils.equals(packageName, PackageNameConst.cameraPackage)
                || TextUtils.equals(packageName, PackageNameConst.soundRecorderResolvedPackage)
                || TextUtils.equals(packageName, PackageNameConst.deskClockResolvedPackage)
                || TextUtils.equals(packageName, "com.huawei.scanner")
                || TextUtils.equals(packageName, "com.huawei.hidisk")
                || TextUtils.equals(packageName, "com.huawei.ohos.famanager");
    }

    /**
     * Same null-tolerant comparison against two package constants.
     */
    public static boolean isNeedRestartActivity(String packageName) {
        return TextUtils.equals(packageName, PackageNameConst.deskClockResolvedPackage)
                || TextUtils.equals(packageName, PackageNameConst.contactsAltPackage);
    }

    /**
     * Resolves the intent and returns the first resolving package, in PackageManager's order, that
     * has any preferred activity recorded; "" when none does or an argument is null.
     */
    public static String getPreferredBrowser(Context context, Intent intent) {
        if (intent == null || context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return "";
        }
        List<ResolveInfo> presolves = pm.queryIntentActivities(intent, 0);
        int presolveLen = presolves.size();
        for (int i = 0; i < presolveLen; i++) {
            String checkPackage = presolves.get(i).activityInfo.packageName;
            if (isPreferredPkg(context, checkPackage)) {
                return checkPackage;
            }
        }
        return "";
    }

    /**
     * Only the component list filled by getPreferredActivities is checked, so a package that is
     * the default for any intent counts, not just for the intent passed to getPreferredBrowser.
     */
    public static boolean isPreferredPkg(Context context, String checkPackage) {
        if (context == null || TextUtils.isEmpty(checkPackage)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        List<IntentFilter> filters = new ArrayList<>(DEF_ARRAY_LIST_SIZE);
        List<ComponentName> filterActivities = new ArrayList<>(DEF_ARRAY_LIST_SIZE);
        pm.getPreferredActivities(filters, filterActivities, checkPackage);
        return filterActivities.size() > 0;
    }

    /**
     * 判断app是否在运行中
     *
     * @param packageName packageName
     * @return isAtRunning
     */
    public static boolean isAppRunning(String packageName) {
        VaLog.d(TAG, "isAppRunning");
        if (!checkGetTaskPermission()) {
            VaLog.e(TAG, "isAppRunning no permission");
            return false;
        }
        Context context = AppConfig.getAppContext();
        ActivityManager am = null;
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (service instanceof ActivityManager) {
            am = (ActivityManager) service;
        }
        if (am == null) {
            VaLog.e(TAG, "isAppRunning am null");
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskInfoList = getRunningTasks(am,
                APPLICATION_RUNNING_NUM);
        if (taskInfoList == null || taskInfoList.isEmpty()) {
            VaLog.e(TAG, "taskInfoList is empty");
            return false;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.baseActivity == null) {
                continue;
            }
            String taskPackageName = taskInfo.baseActivity.getPackageName();
            VaLog.d(TAG, "getPackageName : {}", taskPackageName);
            if (TextUtils.equals(packageName, taskPackageName)) {
                return true;
            }
        }
        VaLog.i(TAG, "isAppRunning package not find " + packageName);
        return false;
    }

    /**
     * app是否在特殊应用列表中
     *
     * @param packageName packageName
     * @return 是否在特殊应用列表中
     */
    public static boolean inSpecialList(String packageName) {
        // Exact comparison against two fixed packages; null gives false.
        VaLog.d(TAG, "inSpecialList");
        return TextUtils.equals(packageName, "com.huawei.hitouch")
                || TextUtils.equals(packageName, "com.huawei.hivision");
    }

    /**
     * app是否启用
     *
     * @param context context
     * @param packageName packageName
     * @return 是否启用
     */
    public static boolean isAppInstalledStatusEnable(Context context, String packageName) {
        // False for a null context, an empty package name, an uninstalled package
        // (NameNotFoundException is logged and swallowed) or an application whose enabled flag is
        // off.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager == null) {
            return false;
        }
        ApplicationInfo ai = null;
        try {
            ai = pkgManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.w(TAG, "isAppInstalledStatusEnable package not find! package:" + packageName);
        }
        return (ai != null) && ai.enabled;
    }

    /**
     * NFKC folds compatibility forms before comparing, so a full-width "ＡＢＣ" equals "abc" after
     * normalising, trimming the ends and ignoring case. Inner spaces are kept, and both arguments
     * must be non-null because Normalizer.normalize throws on null.
     */
    public static boolean isAppLabelMatch(String targetAppName, String currentLabelText) {
        String formatCurrentLabelText = Normalizer.normalize(currentLabelText, Normalizer.Form.NFKC);
        String formatTargetAppName = Normalizer.normalize(targetAppName, Normalizer.Form.NFKC);
        return formatCurrentLabelText.trim().equalsIgnoreCase(formatTargetAppName.trim());
    }

    /**
     * Reads an integer resource id from the activity's "oem_name" meta-data; Bundle.getInt gives 0
     * when the key is absent, so only positive ids are resolved. The string is loaded from the
     * owning application's resources and compared with isAppLabelMatch. Meta-data is present only
     * when the activity was queried with GET_META_DATA, as getPackageName does.
     */
    public static boolean isAppOemNameMatch(ActivityInfo activityInfo, PackageManager pkgManager, String targetAppName) {
        if (activityInfo == null || pkgManager == null) {
            return false;
        }
        Bundle meta = activityInfo.metaData;
        if (meta == null) {
            return false;
        }
        int oemNameRes = meta.getInt("oem_name");
        if (oemNameRes > 0) {
            try {
                PackageManager pm = pkgManager;
                Resources resources = pm.getResourcesForApplication(activityInfo.applicationInfo);
                String oemName = resources.getString(oemNameRes);
                if (TextUtils.isEmpty(oemName)) {
                    return false;
                }
                VaLog.d(TAG, "oemName=" + oemName);
                return isAppLabelMatch(targetAppName, oemName);
            } catch (PackageManager.NameNotFoundException e) {
                VaLog.e(TAG, "isAppOemNameMatch NameNotFoundException");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * When the activity service is missing or not an ActivityManager, the result is
     * Collections.emptyList(), which is immutable, so callers must not add to or clear it.
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        Context context = AppConfig.getAppContext();
        Optional<ActivityManager> activityManagerOptional = ClassUtil.castNonNullOptional(
                context.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class);
        return activityManagerOptional.map((activityManager)
                -> DmVaUtils.getRunningTasks(activityManager, maxNum)).orElse(Collections.emptyList());
    }

    /**
     * Returns the platform list, newest task first and at most maxNum long. On current platform
     * versions it covers only the caller's own tasks and home unless the app holds a privileged
     * task permission such as the one checkGetTaskPermission tests, and it may throw
     * SecurityException, which getTopActivityComponentName catches.
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(
            ActivityManager activityManager, int maxNum) {
        if (activityManager != null) {
            return activityManager.getRunningTasks(maxNum);
        }
        return new ArrayList<>();
    }

    public static String getPackageName(Context context, String appName) {
        // 只适配appLauncherAppName
        if ((context == null) || TextUtils.isEmpty(appName)) {
            VaLog.e(TAG, "getPackageName input params is invalidate");
            return EMPTY_STRING;
        }
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager == null) {
            VaLog.e(TAG, "getPackageName PackageManager is invalidate");
            return EMPTY_STRING;
        }
        List<ResolveInfo> listAppcations;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        listAppcations = pkgManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if (listAppcations == null) {
            VaLog.e(TAG, "getAllCorrelativeApps :error: listAppcations is null");
            return EMPTY_STRING;
        }
        // Checked after the launcher query, so the fixed package for the flashlight name is
        // returned only when the query produced a list.
        if (TextUtils.equals(appName, AppInfoConstant.flashLightAppName)) {
            return "com.android.systemui";
        }
        String packageName = null;
        String originalAppName = appName;
        // Spaces are removed from the query and from each label, and both are upper-cased with
        // Locale.ENGLISH, so "Sound Recorder" matches the label "SoundRecorder". The OEM-name
        // check instead receives the original name, since isAppLabelMatch only trims the ends.
        appName = appName.replace(" ", "");
        for (ResolveInfo resolveInfo: listAppcations) {
            CharSequence label =  resolveInfo.loadLabel(pkgManager);
            // Labels that load as another CharSequence type, for example styled text, are skipped
            // instead of converted.
            String appLabel = label instanceof String ? (String) label : null;
            if (appLabel == null) {
                VaLog.i(TAG, "label is null");
                continue;
            }
            appLabel = appLabel.replace(" ", "");
            if (TextUtils.isEmpty(appLabel)) {
                continue;
            }
            // An exact label or OEM-name match returns at once. A substring match is only
            // remembered and the scan continues, so among several partial matches the last one
            // seen wins. For the query "Recorder", the label "Sound Recorder Pro" becomes a
            // candidate, while a later exact "Recorder" label returns immediately. With no match
            // at all the result is null, not EMPTY_STRING.
            if (TextUtils.equals(appLabel.toUpperCase(Locale.ENGLISH), appName.toUpperCase(Locale.ENGLISH))
                    || isAppOemNameMatch(resolveInfo.activityInfo, pkgManager, originalAppName)) {
                packageName = resolveInfo.activityInfo.packageName;
                VaLog.i(TAG, "return packageName = " + packageName + ", appLabel = " + appLabel);
                return packageName;
            } else if (appLabel.toUpperCase(Locale.ENGLISH).contains(appName.toUpperCase(Locale.ENGLISH))) {
                packageName = resolveInfo.activityInfo.packageName;
                VaLog.d(TAG, "packageName = {}, appLabel = {}", packageName, appLabel);
            }
        }
        listAppcations.clear();
        VaLog.i(TAG, "getPackageName result " + packageName);
        return packageName;
    }

    /**
     * Returns the first launcher activity whose package equals the argument, ignoring case. The
     * query uses flags 0, so the returned activityInfo carries no meta-data.
     */
    public static Optional<ResolveInfo> getInstalledAppResolveInfo(Context context, String packageName) {
        // 只适配appLauncherAppName
        if ((context == null) || TextUtils.isEmpty(packageName)) {
            VaLog.e(TAG, "getInstalledAppResolveInfo params is invalidate");
            return Optional.empty();
        }
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager == null) {
            VaLog.e(TAG, "getInstalledAppResolveInfo PackageManager is invalidate");
            return Optional.empty();
        }
        List<ResolveInfo> listAppcations;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        listAppcations = pkgManager.queryIntentActivities(intent, 0);
        if (listAppcations == null) {
            VaLog.e(TAG, "getAllCorrelativeApps error listAppcations is null");
            return Optional.empty();
        }
        for (ResolveInfo resolveInfo: listAppcations) {
            String appPackageName = resolveInfo.activityInfo.packageName;
            if (TextUtils.isEmpty(appPackageName)) {
                VaLog.d(TAG, "appPackageName is null");
                continue;
            }
            if (TextUtils.equals(appPackageName.toUpperCase(Locale.ENGLISH), packageName.toUpperCase(Locale.ENGLISH))) {
                VaLog.d(TAG, "return appInfo");
                return Optional.of(resolveInfo);
            }
        }
        listAppcations.clear();

        return Optional.empty();
    }

    /**
     * Loads the application label; an empty argument, an uninstalled package or missing
     * application info all give "".
     */
    public static String getAppNameByPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageManager pckManager = AppConfig.getAppContext().getPackageManager();

        try {
            PackageInfo packageInfo = pckManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return "";
            }
            return packageInfo.applicationInfo.loadLabel(pckManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.e(TAG, "getAppNameByPackageName exception");
        }
        return "";
    }
    /**
     * The MAIN action is queried without a category, so any activity with a MAIN filter qualifies,
     * and the first one for the exact, case-sensitive package is returned; a null package matches
     * nothing and gives "".
     */
    public static String getActivityNameByPackageName(String packageName) {
        PackageManager pm = AppConfig.getAppContext().getPackageManager();
        if (pm == null) {
            VaLog.e(TAG,"searchAppFromPmWithAppName :error:pm is null");
            return "";
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        List<ResolveInfo> listAppcations = pm.queryIntentActivities(intent, 0);
        if (listAppcations == null) {
            VaLog.e(TAG, "searchAppFromPmWithAppName :error: listAppcations is null");
            return "";
        }
        for (ResolveInfo info : listAppcations) {
            if (info.activityInfo.packageName.equals(packageName)) {
                VaLog.d(TAG, "activityname is {}", info.activityInfo.name);
                return info.activityInfo.name;
            }
        }
        return "";
    }

    /**
     * When the assistant package is on top, the two newest tasks are scanned and the first top
     * activity from another package is returned; with tasks [assistant, com.x] the result is
     * com.x. If both tasks belong to the assistant, or fewer exist, the assistant package itself
     * is returned, and a SecurityException while scanning is logged with the same fallback.
     */
    public static String getTopActivityPackageNameExcludeHiVoice() {
        String topActivityPackageName = getTopActivityPackageName();
        // 顶层为VA时，取其下一层应用的包名
        if ("com.huawei.hiassistantoversea".equals(topActivityPackageName)) {
            try {
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = getRunningTasks(MAX_TASK_NUM_TWO);
                if (runningTaskInfos == null) {
                    return PackageNameConst.launcherPackage;
                }
                for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                    if ((taskInfo == null) || (taskInfo.topActivity == null)) {
                        continue;
                    }
                    String handler = taskInfo.topActivity.getPackageName();
                    if (!"com.huawei.hiassistantoversea".equals(handler)) {
                        return handler;
                    }
                }
            } catch (SecurityException eSec) {
                VaLog.e(TAG, "SecurityException");
            }
        }
        return topActivityPackageName;
    }

    /**
     * Fetches just the newest task; empty when there is none, when its top activity is null, or
     * when the lookup throws SecurityException.
     */
    public static Optional<ComponentName> getTopActivityComponentName() {
        try {
            List<ActivityManager.RunningTaskInfo> list = getRunningTasks(1);
            if (list == null || list.size() == 0) {
                VaLog.e(TAG, "getTopActivityComponentName size 0");
                return Optional.empty();
            }
            ActivityManager.RunningTaskInfo topTask = list.get(0);
            return topTask != null ? Optional.ofNullable(topTask.topActivity) : Optional.empty();
        } catch (SecurityException ignored) {
            VaLog.e(TAG, "exception");
            return Optional.empty();
        }
    }
    /**
     * Package name of the top activity, or "" whenever the component lookup is empty.
     */
    public static String getTopActivityPackageName() {
        Optional<ComponentName> component = getTopActivityComponentName();

        return component.map(ComponentName::getPackageName).orElse("");
    }

    /**
     * Appends 29 fixed package names, two of them taken from PackageNameConst. It does not clear
     * the list first, so calling it again directly adds every entry a second time; contains()
     * gives the same answers either way.
     */
    public static void initRestartApplist() {
        NEED_RESTART_APPLIST.add("com.autonavi.minimap");
        NEED_RESTART_APPLIST.add("com.tencent.qqmusic");
        NEED_RESTART_APPLIST.add("com.baidu.BaiduMap");
        NEED_RESTART_APPLIST.add("com.tencent.qqlive");
        NEED_RESTART_APPLIST.add("com.tencent.map");
        NEED_RESTART_APPLIST.add("ctrip.android.view");
        NEED_RESTART_APPLIST.add("com.huawei.works");
        NEED_RESTART_APPLIST.add("com.jingdong.app.mall");
        NEED_RESTART_APPLIST.add("com.Qunar");
        NEED_RESTART_APPLIST.add("com.dianping.v1");
        NEED_RESTART_APPLIST.add("com.sdu.didi.psnger");
        NEED_RESTART_APPLIST.add("com.sankuai.meituan");
        NEED_RESTART_APPLIST.add("com.android.browser");
        NEED_RESTART_APPLIST.add("com.UCMobile");
        NEED_RESTART_APPLIST.add("com.huawei.hwireader");
        NEED_RESTART_APPLIST.add(PackageNameConst.betaClubPackage);
        NEED_RESTART_APPLIST.add("com.unionpay");
        NEED_RESTART_APPLIST.add(PackageNameConst.vmallPackage);
        NEED_RESTART_APPLIST.add("com.netease.mail");
        NEED_RESTART_APPLIST.add("com.tmall.wireless");
        NEED_RESTART_APPLIST.add("fm.qingting.qtradio");
        NEED_RESTART_APPLIST.add("com.taobao.taobao");
        NEED_RESTART_APPLIST.add("cn.xuexi.android");
        NEED_RESTART_APPLIST.add("com.tencent.tmgp.sgame");
        NEED_RESTART_APPLIST.add("cmccwm.mobilemusic");
        NEED_RESTART_APPLIST.add("com.qiyi.video");
        NEED_RESTART_APPLIST.add("com.sankuai.meituan.takeoutnew");
        NEED_RESTART_APPLIST.add("com.sina.weibo");
        NEED_RESTART_APPLIST.add("com.tencent.wework");
    }

    /**
     * Checks the privileged task permission by its literal name against the application context;
     * isAppRunning refuses to scan tasks when this returns false.
     */
    public static boolean checkGetTaskPermission() {
        Context context = AppConfig.getAppContext();
        if (context.checkSelfPermission("android.permission.REAL_GET_TASKS") != PackageManager.PERMISSION_GRANTED) {
            VaLog.w(TAG, "no permission Manifest.permission.REAL_GET_TASKS");
            return false;
        }
        return true;
    }

}
