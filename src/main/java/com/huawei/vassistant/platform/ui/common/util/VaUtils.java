/*
 * Static helpers for the voice assistant's UI layer. They cover call and SIM state read through
 * telephony services or reflection, matching the top activity's class name against lists of names,
 * adding views to and removing them from a WindowManager, and converting dp and screen sizes. They
 * also create the default notification channel and move stored preference values to new keys. Two
 * MemoryCache entries are shared across calls: the process-foreground flag written by
 * setProcessForeground and the "isTopFullscreen" flag, which setTopFullscreen sets or removes and
 * clearTopFullscreen removes. setTopFullscreen depends on isFullActivityRunTop, which combines the
 * top-activity match with the lock-screen and PC-cast checks.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.IHwActivitySplitterImplEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.product.ProductService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 虚拟助手公共方法类
 *
 */
public final class VaUtils {
    /**
     * Id of the single notification channel that createNotificationChannelIfNeeded creates once
     * and reuses after that.
     */
    public static final String HWVASSISTANT_DEFAULT_CHANNEL_ID = "hwvassistant_default_channel";
    /**
     * Returned by getWindowHeight when the activity gives no display metrics, as distinct from the
     * 0 it returns for a null activity.
     */
    public static final int INVALID_SIZE = -1;
    /**
     * Window-mode value that isFloatWindow compares with the activity's window mode from
     * ActivityManagerEx.
     */
    public static final int WINDOWING_MODE_FREEFORM = 102;
    public static final String TAG = "VaUtils";

    // 判断进程的前后台
    public static final String PROCESS_FOREGROUND_FLAG = "foregroundProcessFlag";

    // 想要过两个参，x ,y,坐标用的
    public static final int POINT_ARRAY_SIZE = 2;

    // 判断主屏显示各类
    public static final int SCREEN_UNFOLD_SHOW = 1;
    public static final int MAIN_SCREEN_SHOW = 2;
    public static final int SCREEN_BALI_SHOW = 3;

    /**
     * Package names that isNavigation accepts; setTopFullscreen treats any of these on top as a
     * fullscreen app, even when the system does not report one.
     */
    public static final List<String> NAVI_PACKAGE_WHILTE_LIST = Arrays.asList("com.autonavi.minimap",
            "com.baidu.BaiduMap",
            "com.tencent.map",
            "com.sogou.map.android.maps");

    /**
     * Fully qualified activity names that isPausedByIgnoreActivity matches exactly against the
     * current top activity's class name.
     */
    public static final List<String> IGNORE_ACTIVITYS_ON_PAUSE = Arrays.asList(
            "com.huawei.vassistant.ui.main.VAssistantActivity",
            "com.huawei.vassistant.ui.quickcall.VoiceCommandActivity",
            "com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity",
            "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity",
            "com.tencent.qqmusic.third.ActiveActivity",
            "com.tencent.qqmusic.third.DispacherActivityForThird",
            "com.huawei.vassistant.phoneaction.music.qqmusic.CallbackActivity",
            "com.android.mediacenter.openability.interaction.LauncherActivity");
    // RO_CONFIG_HW_OPTB的值为156时，表示国内版
    public static final int RO_CONFIG_HW_OPTB_CHINA = 156;

    /**
     * Set to true by initAfterAgreement the first time it runs after privacy is agreed; nothing in
     * this class resets it, so the init step runs at most once per process.
     */
    public static boolean sIsInitFlag;

    /**
     * 清除TopFullscreen状态
     */
    public static void clearTopFullscreen() {
        VaLog.i(TAG, "clearTopFullscreen");
        MemoryCache.removeCached("isTopFullscreen");
    }

    /**
     * set process to foreground or background
     *        the default value is background
     * @param setForground true for set process foreground, false for background
     */
    public static void setProcessForeground(boolean setForground) {
        try {
            // Defaults to false, so before any call the process counts as background.
            Boolean alreadyForground = MemoryCache.getCached(
                    PROCESS_FOREGROUND_FLAG, false);
            // A request for background is ignored unless the process was marked foreground
            // earlier, which avoids a needless system call.
            if ((!setForground) && (!alreadyForground)) {
                VaLog.i(TAG, "has not set process foreground return");
                return;
            }
            if (VaLog.isLogEnabled()) {
                VaLog.d(TAG,
                        "CallingPid:{} CallingUid:{} myPid:{}",
                        Binder.getCallingPid(),
                        Binder.getCallingUid(),
                        android.os.Process.myPid());
            }
            // The flag is cached before the system call, so it holds the requested state even if
            // that call throws.
            MemoryCache.putCached(PROCESS_FOREGROUND_FLAG, setForground);
            ActivityManagerEx.setProcessForeground(
                    new Binder(),
                    android.os.Process.myPid(),
                    setForground);
        } catch (RemoteException | SecurityException exception) {
            VaLog.e(TAG, "Exception occurred: " + exception);
        }
    }

    /**
     * Merges two SIM slots into one call state with the priority ringing, then off-hook, then
     * idle. For example, slot 0 idle and slot 1 off-hook gives off-hook, and slot 0 ringing wins
     * whatever slot 1 is. If neither value matches a known state, it returns 0, the same value as
     * CALL_STATE_IDLE.
     */
    public static int getPhoneState(int state1, int state2) {
        return state1 == TelephonyManager.CALL_STATE_RINGING
                || state2 == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.CALL_STATE_RINGING :
                state1 == TelephonyManager.CALL_STATE_OFFHOOK
                        || state2 == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.CALL_STATE_OFFHOOK :
                        state1 == TelephonyManager.CALL_STATE_IDLE
                                || state2 == TelephonyManager.CALL_STATE_IDLE ? TelephonyManager.CALL_STATE_IDLE : 0;
    }

    /**
     * triDisable
     */
    public static boolean isDisableTriggerWord() {
        // Reads a boolean system property and falls back to false when the property is not set.
        return SystemPropertiesEx.getBoolean("ro.config.disable_trigger_word", false);
    }

    /**
     * isMultiSim
     */
    public static boolean isMultiSim() {
        boolean isMultiSim = false;
        // Looks up isMultiSimEnabled by reflection. If the method is missing or does not return a
        // Boolean, the device counts as single-SIM.
        MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.getDefault();
        Method method = null;
        try {
            method = simTelephonyManager.getClass().getMethod("isMultiSimEnabled");
        } catch (NoSuchMethodException e) {
            VaLog.w(TAG, "NoSuchMethodException");
            return isMultiSim;
        }
        Object isMultiSimObject = null;
        try {
            isMultiSimObject = method.invoke(simTelephonyManager);
            if (isMultiSimObject instanceof Boolean) {
                isMultiSim = (Boolean) isMultiSimObject;
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            VaLog.w(TAG, "IllegalAccessException ");
        }
        return isMultiSim;
    }

    /**
     * getCallState
     *
     * @param context context
     * @return int
     */
    public static int getCallState(Context context) {
        // Starts as idle. This value is returned both when reflection yields non-Integer states
        // and when the single-SIM telephony service is unavailable.
        int state = TelephonyManager.CALL_STATE_IDLE;
        // 双卡手机的通话状态要多个运用
        if (isMultiSim()) {
            try {
                // On multi-SIM devices the class and its methods are reached by reflection, and
                // the call states of slots 0 and 1 are merged through getPhoneState.
                Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
                String getDefault = "getDefault";
                String getCallState = "getCallState";
                Method mGetDefault = clazz.getDeclaredMethod(getDefault);
                Object mSimTelephonyManager = mGetDefault.invoke(null);
                Method mGetCallState = clazz.getDeclaredMethod(getCallState, int.class);
                Object callState0 = mGetCallState.invoke(mSimTelephonyManager, 0);
                Object callState1 = mGetCallState.invoke(mSimTelephonyManager, 1);
                if (callState0 instanceof Integer && callState1 instanceof Integer) {
                    return getPhoneState((int) callState0, (int) callState1);
                }
            } catch (ExceptionInInitializerError | ClassNotFoundException | IllegalAccessException
                    | IllegalArgumentException | NoSuchMethodException | InvocationTargetException e) {
                // Any failure while loading or calling the reflected class reports idle instead of
                // throwing.
                VaLog.e(TAG, "getCallState error");
                return TelephonyManager.CALL_STATE_IDLE;
            } catch (LinkageError e) {
                VaLog.e(TAG, "getCallState error");
                return TelephonyManager.CALL_STATE_IDLE;
            }

        } else {
            // Single-SIM path: uses the standard TelephonyManager if the service cast succeeds,
            // otherwise keeps idle.
            state = ClassUtil.castNonNullOptional(context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class)
                    .map(TelephonyManager::getCallState)
                    .orElse(state);
        }
        return state;
    }

    /**
     * 结束虚拟助手进程
     */
    public static void forceToExitApp() {
        // Kills the current process at once; no lifecycle callbacks of the running activities run
        // after this.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 判断导航软件
     *
     * @param packageName 导航软件包名
     * @return 返回结果
     */
    public static boolean isNavigation(String packageName) {
        // Exact, case-sensitive match against NAVI_PACKAGE_WHILTE_LIST; a null name gives false.
        return NAVI_PACKAGE_WHILTE_LIST.contains(packageName);
    }

    /**
     * 判断是否有可处理该action的activity
     *
     * @param action        action
     * @param specifyPacage 三方包名
     */
    public static boolean hasActionInSpecialActivity(String action, String specifyPacage) {
        // A null package lets any installed app satisfy the action; a non-null one limits the
        // query to that package.
        PackageManager pm = AppConfig.getAppContext().getPackageManager();
        Intent intent = new Intent(action);
        if (specifyPacage != null) {
            intent.setPackage(specifyPacage);
        }
        List<ResolveInfo> listResolveInfo = null;
        if (pm != null) {
            listResolveInfo = pm.queryIntentActivities(intent, 0);
        }

        // Returns true only when at least one activity resolves the intent. The log line and false
        // are reached only when no PackageManager was available.
        if (listResolveInfo != null) {
            return !listResolveInfo.isEmpty();
        }
        VaLog.i(TAG, "action " + action + "is not exist in:" + specifyPacage);
        return false;
    }

    /**
     * 打开技能中心页面
     *
     * @param context context
     * @param fromLastPage 来源页面
     */
    public static void gotoHelp(Context context, String fromLastPage) {
        // A null context is ignored. Otherwise the skill center opens with the caller's page name
        // passed as the "from_last_page" extra.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SkillCenterActivity.class);
        intent.putExtra("from_last_page", fromLastPage);
        ActivityUtil.startActivityWithSystemAnimation(context, intent);
    }

    /**
     * isFromPhoneBook
     */
    public static boolean isStartFromPhoneBook(Intent intent) {
        // Only checks that the "startCall" extra is present; its value may still be empty.
        boolean isFromPhoneBook = SecureIntentUtil.hasExtra(intent, "startCall");
        VaLog.i(TAG, "isFromPhoneBook? " + isFromPhoneBook);
        return isFromPhoneBook;
    }

    /**
     * 当是启动态时，如果判断有文案需要快捷指令处理，就进行处理
     */
    public static void tryHandlePhoneBookModeText(Intent newStartIntent) {
        if (newStartIntent == null) {
            VaLog.i(TAG, "mNewStartIntent is null");
            return;
        }

        if (!isStartFromPhoneBook(newStartIntent)) {
            VaLog.i(TAG, "mNewStartIntent not has key:START_CALL");
            return;
        }

        // The extra is read and then removed from the intent, so a second call with the same
        // intent finds no extra and does nothing.
        String startTextRecognize = SecureIntentUtil.getStringExtra(newStartIntent, "startCall");
        SecureIntentUtil.removeExtra(newStartIntent, "startCall");
        // Only non-empty text starts recognition, and it is passed as the "text" extra of a new
        // intent.
        if (!TextUtils.isEmpty(startTextRecognize)) {
            VaLog.i(TAG, "[handlePhoneBookModeText] got value");
            Intent intent = new Intent().putExtra("text", startTextRecognize);
            AppManager.RECOGNIZE.startTextRecognize(intent, false);
        }
    }

    /**
     * notifyHitouchExit
     */
    public static void notifyHitouchExit(String userClick) {
        // Skips the broadcast when the target package is not installed.
        if (!IaUtils.isPackageInstalled("com.huawei.hitouch")) {
            return;
        }
        // 通知hitouch退出的广播
        Intent intent = new Intent();
        intent.setAction("com.huawei.hitouch.exitevent");
        if (userClick != null) {
            intent.putExtra("userclick", userClick);
        }
        // Only receivers that hold the named permission get the broadcast. The optional
        // "userclick" extra is set only for a non-null argument.
        AppConfig.getAppContext().sendBroadcast(
                intent,
                "com.huawei.hiassistant.permission.VASSISTANT_BROADCAST"
        );
        VaLog.d(TAG, "send Broadcast To notify hitouch exit.");
    }

    /**
     * 将View添加到WindowManager中
     */
    public static void addView(WindowManager windowManager, View view, ViewGroup.LayoutParams params) {
        if (windowManager == null || view == null || params == null) {
            VaLog.w(TAG, "addView: param error");
            return;
        }
        try {
            // A view already attached to a window is not added again, since adding it twice makes
            // WindowManager throw.
            if (ViewCompat.isAttachedToWindow(view)) {
                VaLog.w(TAG, "already added");
                return;
            }
            windowManager.addView(view, params);
            VaLog.d(TAG, "addView");
        } catch (IllegalArgumentException | IllegalStateException exception) {
            VaLog.w(TAG, "addView IllegalArgumentException");
        }
    }

    /**
     * removeView
     */
    public static void removeView(WindowManager windowManager, View view) {
        if (windowManager == null || view == null) {
            VaLog.w(TAG, "removeView: param error");
            return;
        }
        // Detached views are skipped, so calling this twice or before addView does nothing.
        if (!ViewCompat.isAttachedToWindow(view)) {
            VaLog.w(TAG, "no need remove");
            return;
        }
        try {
            windowManager.removeView(view);
            VaLog.d(TAG, "removeView");
        } catch (IllegalArgumentException | IllegalStateException exception) {
            VaLog.w(TAG, "removeView IllegalArgumentException");
        }
    }

    /**
     * Returns 0 for a null activity and INVALID_SIZE when metrics are missing; otherwise the
     * height in pixels from the activity's resources.
     */
    public static int getWindowHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (dm == null) {
            VaLog.e(TAG, "getDisplayMetrics failed!");
            return INVALID_SIZE;
        }
        return dm.heightPixels;
    }

    /**
     * 移除View的时候带有回调，需要同步的时候调用
     *
     * @param windowManager 对象
     * @param view 要移除的View
     */
    public static void removeViewImmediate(WindowManager windowManager, View view) {
        // Removes synchronously and, unlike removeView, does not check whether the view is
        // attached; the catch absorbs the case where it is not.
        if (windowManager == null || view == null) {
            return;
        }
        try {
            windowManager.removeViewImmediate(view);
            VaLog.d(TAG, "removeViewImmediate");
        } catch (IllegalArgumentException | IllegalStateException exception) {
            VaLog.w(TAG, "removeViewImmediate IllegalArgumentException");
        }
    }

    /**
     * 判断一个点是否在view内
     */
    public static boolean isContainPoint(View targetView, float x, float y) {
        // Only VISIBLE views can contain a point; INVISIBLE and GONE give false.
        if (targetView != null && targetView.getVisibility() == View.VISIBLE) {
            int[] targetLocation = new int[2];
            // Builds the view's bounds in screen coordinates, so x and y must be screen (raw)
            // coordinates too. For example, a 50x40 view at (100, 200) gives the rect 100,200 to
            // 150,240, and the point (120, 210) lies inside it.
            targetView.getLocationOnScreen(targetLocation);
            RectF rectF = new RectF(targetLocation[0], targetLocation[1], targetLocation[0]
                    + targetView.getWidth(), targetLocation[1] + targetView.getHeight());
            boolean isContain = rectF.contains(x, y);
            VaLog.d(TAG, "containPonit, {} {} {}, {}). viewArea={}", targetView,
                    (isContain ? " contains (" : " NOT contains ("), x, y, rectF);
            return isContain;
        }
        VaLog.e(TAG, "isContainPoint, false, view " + targetView + " is NOT VISIBLE.");
        return false;
    }

    // 判断activity名称是否与列表中的某一项匹配
    public static boolean isMatchActivity(List<String> ignoreActivitys, boolean onlyClassNameEq, String keyIntent) {
        // 名称为空时，直接返回false
        if (TextUtils.isEmpty(keyIntent)) {
            // Null or empty names never match, which also keeps isActivitySame from calling equals
            // on null.
            return false;
        }
        VaLog.d(TAG, "isMatchActivity activityName:{}", keyIntent);
        return isActivitySame(ignoreActivitys, onlyClassNameEq, keyIntent);
    }

    // 判断activityName是否等于或包含列表中的某一项
    public static boolean isActivitySame(List<String> ignoreActivitys, boolean onlyClassNameEq, String activityName) {
        // With onlyClassNameEq the name must equal a list entry; otherwise a substring match is
        // enough, so "com.a.MainActivity" matches the entry "MainActivity". A null or empty list
        // never matches. activityName must not be null.
        if (ignoreActivitys != null && ignoreActivitys.size() > 0) {
            for (String item : ignoreActivitys) {
                if (onlyClassNameEq) {
                    if (activityName.equals(item)) {
                        return true;
                    }
                } else {
                    if (activityName.contains(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the current top activity's class name with the list; an empty top name gives false
     * through isMatchActivity.
     */
    public static boolean isActivityRunTop(List<String> ignoreActivitys, boolean onlyClassNameEq) {
        String topActivity = activityRunTop();
        return isMatchActivity(ignoreActivitys, onlyClassNameEq, topActivity);
    }

    /**
     * activityRunTop
     */
    public static String activityRunTop() {
        // Returns the top activity's class name, or an empty string when no top component is
        // known, so callers can test with TextUtils.isEmpty.
        Optional<ComponentName> componentName = DmVaUtils.getTopActivityComponentName();
        if (componentName.isPresent()) {
            return componentName.get().getClassName();
        }
        return "";
    }

    /**
     * 虚拟助手是否启动且处于前台运行状态
     *
     * @param topKey key of intent
     * @return boolean
     */
    public static boolean isFullActivityRunTop(String topKey) {
        // 这里一次性直接传入对象
        List<String> items = new ArrayList<>();
        // The three full-screen assistant activities, matched exactly either against topKey or
        // against the real top activity.
        items.add("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        items.add("com.huawei.vassistant.fusion.FusionAssistantMainActivity");
        items.add(IassistantFsActivity.class.getName());
        return isActivityRunTopKeyGuard(items, topKey);
    }

    /**
     * 虚拟助手是否启动且处于前台运行状态
     *
     * @return boolean
     */
    public static boolean isFullActivityRunTop() {
        // Passing null makes the check use the actual top activity instead of a caller-supplied
        // name.
        return isFullActivityRunTop(null);
    }

    /**
     * 车机模式下，虚拟助手是否启动且处于前台运行状态
     *
     * @param topKey key of intent
     * @return boolean
     */
    public static boolean isDriveModeActivityRunTop(String topKey) {
        List<String> items = new ArrayList<>();
        // Same check as isFullActivityRunTop but limited to the drive-mode activity.
        items.add("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        return isActivityRunTopKeyGuard(items, topKey);
    }

    /**
     * 判断指定activity是否在前台运行（考虑锁屏状态）
     *
     * @param items items
     * @param topKey topKey
     */
    public static boolean isActivityRunTopKeyGuard(List<String> items, String topKey) {
        // True when the tracked lock-screen activity exists and is set to show over the keyguard.
        boolean isShowOnKeyguard = IaActivityManager.getInstance()
                .findLockActivity()
                .filter(ToolBarBaseActivity::isActivityShowOnKeyguard)
                .isPresent();
        // An empty topKey means the real top activity is queried; otherwise topKey stands in for
        // the top activity's name.
        boolean isTopActivity = TextUtils.isEmpty(topKey) ? isActivityRunTop(items, true) :
                isMatchActivity(items, true, topKey);
        VaLog.i(TAG, "[isVassistantFsActivityRunTop] isTopActivity=" + isTopActivity
                + ",isShowOnKeyguard=" + isShowOnKeyguard);
        // A matching top activity counts when it shows over the keyguard or when the device is
        // unlocked; a match behind a plain lock screen does not count on its own.
        if (isTopActivity && isShowOnKeyguard) {
            return true;
        }
        if (isTopActivity && !KeyguardUtil.isLocked()) {
            return true;
        }
        // Fallback: the full-screen activity counts as on top whenever it is resumed and PC cast
        // mode is on, even if the top-activity match failed.
        boolean isResumed = VoiceSession.isFsResumed();
        boolean isHasSetPcMode = isPcCastModeSet();
        VaLog.i(TAG, "isResumed: " + isResumed + ", isPcCastModeSet: " + isHasSetPcMode);
        if (isResumed && isHasSetPcMode) {
            VaLog.i(TAG, "fsActivity resumed and in pc model!");
            return true;
        }
        return false;
    }

    /**
     * setTopFullscreen.
     */
    public static void setTopFullscreen(String topPkgName, String topKey) {
        // The assistant's own full-screen activity on top clears the flag. When the vdrive package
        // is on top the cached flag is left as it was. Otherwise the flag is set if the system
        // reports a fullscreen app or a navigation app is on top, and cleared if not.
        if (VaUtils.isFullActivityRunTop(topKey)) {
            MemoryCache.removeCached("isTopFullscreen");
            VaLog.i(TAG, "is FsActivity no need setTopFullscreen");
        } else if ("com.huawei.vdrive".equals(topPkgName)) {
            VaLog.i(TAG, "Vdrive app is on top");
        } else {
            VaLog.i(TAG, "setTopFullscreen");
            if (VoiceRouter.getService(EmuiService.class).isTopFullscreen() || isNavigation(topPkgName)) {
                MemoryCache.putCached("isTopFullscreen", true);
            } else {
                MemoryCache.removeCached("isTopFullscreen");
            }
        }
    }

    /**
     * isPcCastModeSet.
     */
    public static boolean isPcCastModeSet() {
        // Reads a boolean system property and falls back to false when it is not set.
        boolean isCastMode = SystemPropertiesEx.getBoolean("hw.pc.cast.mode", false);
        VaLog.d(TAG, "isPcCastModeSet :{}", isCastMode);
        return isCastMode;
    }

    /**
     * Get rom version, and judge it isChina.
     *
     * @return isChina: true is in China, false otherwise.
     */
    public static boolean isChinaVersion() {
        ProductService productService = VoiceRouter.getService(ProductService.class);
        // An OPTB value of 0 is also treated as the China version, along with
        // RO_CONFIG_HW_OPTB_CHINA.
        int rsult = productService.getOptbValue(0);
        return rsult == 0 || rsult == RO_CONFIG_HW_OPTB_CHINA;
    }

    public static boolean isChinaArea() {
        // Returns true unconditionally.
        return true;
    }

    /**
     * 调整功能顺位，修改排序的数据库中值的调整
     */
    public static void updateDbSettings() {
        // Runs both key migrations in turn; each one checks only its own keys, so the order does
        // not change the result.
        updateSwitchCoordinateDeviceTime();
        updateReduceCoordinatePriorityTime();
    }

    /**
     * 降低协同优选顺位，修改数据库中的值
     */
    public static void updateReduceCoordinatePriorityTime() {
        // If the old key holds a non-zero time, that time is copied to the new key and the old key
        // is reset to 0. Otherwise the new key is set to 0 only when it has never been stored,
        // that is when it reads back as the -1 default.
        long oldTime = AppManager.BaseStorage.appShareKv
                .getLong("allscene.lowerPriority", 0L);
        VaLog.d(TAG, "oldTime :{}", oldTime);
        if (oldTime != 0L) {
            boolean isUpdateNew = AppManager.BaseStorage.appShareKv
                    .set("key_reduce_coordinate_priority_time", oldTime);
            boolean isUpdateOld = AppManager.BaseStorage.appShareKv
                    .set("allscene.lowerPriority", 0L);
            VaLog.i(TAG, "updateReduceCoordinatePriorityTime() isUpdateNew :"
                    + isUpdateNew + "isUpdateOld :" + isUpdateOld);
        } else {
            long newTime = AppManager.BaseStorage.appShareKv
                    .getLong("key_reduce_coordinate_priority_time", -1);
            if (newTime == -1) {
                AppManager.BaseStorage.appShareKv
                        .set("key_reduce_coordinate_priority_time", 0L);
            }
        }
    }

    /**
     * 降低协同设备顺位，修改数据库中的值
     */
    public static void updateSwitchCoordinateDeviceTime() {
        // Copies a non-zero old time to the new key and zeroes the old key. Then, unlike the
        // priority migration, it always checks the new key and stores 0 if it is still unset (-1).
        long oldTime = AppManager.BaseStorage.appShareKv
                .getLong("allscene.switchdevice", 0L);
        VaLog.d(TAG, "oldTime :{}", oldTime);
        if (oldTime != 0L) {
            boolean isUpdateNew = AppManager.BaseStorage.appShareKv
                    .set("key_switch_coordinate_device_time", oldTime);
            boolean isUpdateOld = AppManager.BaseStorage.appShareKv
                    .set("allscene.switchdevice", 0L);
            VaLog.i(TAG, "updateSwitchCoordinateDeviceTime() isUpdateNew :"
                    + isUpdateNew + "isUpdateOld :" + isUpdateOld);
        }
        long time = AppManager.BaseStorage.appShareKv
                .getLong("key_switch_coordinate_device_time", -1);
        if (time == -1) {
            AppManager.BaseStorage.appShareKv.set("key_switch_coordinate_device_time", 0L);
        }
    }

    /**
     * isActivityRunTop
     */
    public static boolean isActivityRunTop(String activityName, boolean onlyClassNameEq) {
        // Single-name version of the list check: an empty top activity or an empty name gives
        // false. Otherwise it uses exact equality or a substring test, depending on
        // onlyClassNameEq.
        String topActivity = activityRunTop();
        VaLog.d(TAG, "isActivityRunTop topActivity:{}", topActivity);
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        if (onlyClassNameEq) {
            return topActivity.equals(activityName);
        }
        return topActivity.contains(activityName);
    }

    /**
     * getIncommingCallControlTips
     * 返回使用来电/去电控制的引导语
     *
     * @return 引导语
     */
    public static String getIncommingCallControlTips(Context context) {
        VaLog.d(TAG, "getIncommingCallControlTips()");
        if (context == null) {
            return "";
        }
        String summaryCmds[];
        // Any non-zero one-shot language selects the English command array; 0 selects the default
        // array.
        if (ZiriUtil.getOneShotLanguage() != 0) {
            summaryCmds =
                    context.getResources().getStringArray(R.array.receivecall_cmds_en);
        } else {
            summaryCmds =
                    context.getResources().getStringArray(R.array.receivecall_cmds);
        }
        // Fills the summary with the first two commands of the chosen array, so each array must
        // hold at least two entries.
        return context.getString(R.string.incoming_outgoing_call_control_summary,
                summaryCmds[0], summaryCmds[1]);
    }

    /**
     * isSplitMode
     */
    public static boolean isSplitMode(Activity activity) {
        // Builds a new splitter wrapper for the activity on every call and asks it whether split
        // mode is active.
        IHwActivitySplitterImplEx hwActivitySplitterImplEx = new IHwActivitySplitterImplEx(activity, false);
        return hwActivitySplitterImplEx.isSplitMode();
    }

    /**
     * isPhoneLandscape
     */
    public static boolean isPhoneLandscape() {
        // Tablets and square screens always give false, whatever their orientation; only other
        // phones report landscape.
        boolean landscape = (!IaUtils.isTablet() && !IaUtils.isSquareScreen())
                && IaUtils.isLandscape();
        VaLog.i(TAG, "isPhoneLandscape:" + landscape);
        return landscape;
    }

    /**
     * isPhoneVertical
     */
    public static boolean isPhoneVertical() {
        // Also false on tablets and square screens, so isPhoneLandscape and isPhoneVertical can
        // both be false on those devices.
        boolean isPhoneVertical = (!IaUtils.isTablet() && !IaUtils.isSquareScreen())
                && !IaUtils.isLandscape();
        VaLog.i(TAG, "isPhoneVertical:" + isPhoneVertical);
        return isPhoneVertical;
    }

    /**
     * Multiplies dp by the display density and rounds. For example, 16 dp at density 2.75 gives 44
     * px. A null context or missing metrics give 0.
     */
    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = null;
        float scale = 0;
        if (resources != null) {
            metrics = resources.getDisplayMetrics();
        }
        if (metrics != null) {
            scale = metrics.density;
        }
        return (scale != 0) ? Math.round(dpValue * scale) : 0;
    }

    /**
     * 按照屏幕密度和给定倍数计算像素值
     *
     * @param context context
     * @param pxValue        根据像素得到的大小
     * @param scale       倍数
     * @return int
     */
    public static int calcPxByScale(Context context, float pxValue, float scale) {
        // Returns 0 for a null context or for a non-positive value or scale. Otherwise the result
        // is round(pxValue * density * scale); for example, 10 with density 3 and scale 1.5 gives
        // 45.
        if (context == null || pxValue <= 0 || scale <= 0) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = null;
        float dpScale = 0;
        if (resources != null) {
            metrics = resources.getDisplayMetrics();
        }
        if (metrics != null) {
            dpScale = metrics.density * scale;
        }
        return Math.round(pxValue * dpScale);
    }

    /**
     * createNotificationChannelIfNeeded
     */
    public static void createNotificationChannelIfNeeded() {
        // Notification channels exist only from Android O (API 26); below that there is nothing to
        // create.
        if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
            return;
        }
        Context context = AppConfig.getAppContext();
        if (context == null || context.getApplicationInfo() == null) {
            return;
        }
        ClassUtil.castNonNullOptional(context.getSystemService(Context.NOTIFICATION_SERVICE),
                NotificationManager.class)
                .ifPresent(notificationManager -> {
                    NotificationChannel hwvassistantDefaultChannel = notificationManager
                            .getNotificationChannel(HWVASSISTANT_DEFAULT_CHANNEL_ID);
                    // The channel is created only when missing, so repeat calls are harmless and
                    // any user changes to an existing channel are kept.
                    if (hwvassistantDefaultChannel == null) {
                        hwvassistantDefaultChannel = new NotificationChannel(
                                HWVASSISTANT_DEFAULT_CHANNEL_ID, context.getString(R.string.app_name_R10),
                                NotificationManager.IMPORTANCE_DEFAULT);
                        notificationManager.createNotificationChannel(hwvassistantDefaultChannel);
                    }
                });
    }

    /**
     * getThemeColor
     */
    public static int getThemeColor(Context context, int id) {
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        // The color comes from the theme-aware context that EmuiService supplies, not from the
        // caller's own theme.
        return emuiService.getThemeEmui(context).getColor(id);
    }

    /**
     * setStatusBarBackgroundColor
     */
    public static void setStatusBarBackgroundColor(Activity activity) {
        if (activity == null) {
            return;
        }
        // The translucent status flag has to be cleared for setStatusBarColor to take effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Resolves the theme's colorBackground attribute; R.color.emui_color_bg is passed along as
        // the fallback resource.
        int colorToUse = VoiceRouter.getService(EmuiService.class).resolveColor(activity, android.R.attr.colorBackground,
                R.color.emui_color_bg);
        activity.getWindow().setStatusBarColor(colorToUse);
    }

    /**
     * isVoiceMirrorLanguage
     */
    public static boolean isVoiceMirrorLanguage() {
        boolean isMirror = false;

        Configuration localeConfig = VassistantConfig.getLocaleContext().getResources()
                .getConfiguration();
        // Only the first locale of the assistant's locale context decides the direction; an empty
        // locale list means left-to-right.
        if (localeConfig.getLocales().size() > 0) {
            isMirror = TextUtils.getLayoutDirectionFromLocale(localeConfig.getLocales().get(0))
                    == View.LAYOUT_DIRECTION_RTL;
        }
        return isMirror;
    }

    /**
     * isFloatWindow
     */
    public static boolean isFloatWindow(Activity activity) {
        // Window modes are checked only on EMUI SDK 22 or later; older ROMs always report no
        // floating window.
        return RomVersionUtil.isEmuiSdkAtLeast22()
                && ActivityManagerEx.getActivityWindowMode(activity) == WINDOWING_MODE_FREEFORM;
    }

    /**
     * getScreenHeight
     */
    public static int getScreenHeight() {
        return ClassUtil.castNonNullOptional(AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE),
                WindowManager.class)
                .map(windowManager -> {
                    // getRealSize gives the full display height, including system bars; the result
                    // is 0 when no WindowManager is available.
                    Display display = windowManager.getDefaultDisplay();
                    Point size = new Point();
                    display.getRealSize(size);
                    return size.y;
                }).orElse(0);
    }

    /**
     * getRealScreenPixels
     */
    public static Point getRealScreenPixels() {
        Object service = AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Point pointSize = new Point();
        // Without a WindowManager the returned point stays at (0, 0).
        ClassUtil.castNonNullOptional(service, WindowManager.class)
                .ifPresent(windowManager -> {
                    Display display = windowManager.getDefaultDisplay();
                    display.getRealSize(pointSize);
                });
        return pointSize;
    }

    /**
     * getScreenWidth
     */
    public static int getScreenWidth() {
        return ClassUtil.castNonNullOptional(AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE),
                WindowManager.class)
                .map(windowManager -> {
                    Display display = windowManager.getDefaultDisplay();
                    Point size = new Point();
                    // getSize gives the app's usable area, which can exclude system decorations,
                    // unlike the real size used for the height.
                    display.getSize(size);
                    int width = size.x;
                    return width;
                }).orElse(0);
    }

    /**
     * getOrientation
     */
    public static int getOrientation() {
        VaLog.d(TAG, "getOrientation");
        // Reports the configuration of the application context, which may differ from a single
        // activity's orientation.
        return AppConfig.getAppContext().getResources().getConfiguration().orientation;
    }

    public static boolean hasNotchInScreen() {
        boolean has = false;
        try {
            // Any exception from the notch query, such as on devices without this API, counts as
            // no notch.
            has = HwNotchSizeUtil.hasNotchInScreen();
        } catch (Exception e) {
            VaLog.w(TAG, "hasNotchInScreen error");
        }
        VaLog.i(TAG, "hasNotchInScreen " + has);
        return has;
    }

    /**
     * 是否在暂不使用该功能的activity。在此判断pause
     *
     * @return 是否在activity里
     */
    public static boolean isPausedByIgnoreActivity() {
        String topActivity = activityRunTop();
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }
        VaLog.i(TAG, "topActivity: " + topActivity);
        // Exact class-name match against IGNORE_ACTIVITYS_ON_PAUSE; with no known top activity it
        // gives false.
        return isActivitySame(IGNORE_ACTIVITYS_ON_PAUSE, true, topActivity);
    }

    /**
     * initAfterAgreement
     */
    public static void initAfterAgreement() {
        VaLog.d(TAG, "initAfterAgreement");
        // Nothing is initialized until privacy is agreed; a later call after agreement still
        // performs the one-time step.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.w(TAG, "Privacy is not agreed.");
            return;
        }
        if (sIsInitFlag) {
            VaLog.d(TAG, "initAfterAgreement finish already.");
            return;
        }
        sIsInitFlag = true;
        VaLog.d(TAG, "FastSDKEngine init.");
    }

    /**
     * getStatusBarHeight
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reads the framework's internal status_bar_height resource id by reflection and turns
            // it into pixels through the app resources; it returns 0 if any reflective step fails.
            Class<?> clz = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = clz.newInstance();
            Object height = clz.getField("status_bar_height").get(dimenInstance);
            if (height instanceof Integer) {
                statusBarHeight = AppConfig.getAppContext().getResources().getDimensionPixelSize((int) height);
            }
        } catch (ClassNotFoundException e) {
            VaLog.w(TAG, "com.android.internal.R$dimen not found");
        } catch (InstantiationException | NoSuchFieldException | IllegalAccessException e) {
            VaLog.w(TAG, "getStatusBarHeight error");
        }
        return statusBarHeight;
    }

    public static int[] getNotchSize() {
        // Falls back to {0, 0} when the notch query throws; otherwise the array comes from
        // HwNotchSizeUtil.
        int[] notchSize = {0, 0};
        try {
            notchSize = HwNotchSizeUtil.getNotchSize();
        } catch (Exception e) {
            VaLog.w(TAG, "getNotchSize error");
        }
        VaLog.i(TAG, "getNotchSize end");
        return notchSize;
    }

    /**
     * addButtonAccessibility
     */
    public static void addButtonAccessibility(View view) {
        if (view == null) {
            return;
        }
        // Makes accessibility services announce the view as a clickable button while keeping the
        // default node information.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * getActivityVisible
     */
    public static Optional<List<ActivityManager.RunningTaskInfo>> getActivityVisible() {
        Optional<List<ActivityManager.RunningTaskInfo>> visibleTasks = Optional.empty();
        try {
            // A null task list and a missing platform method both give an empty Optional.
            visibleTasks = Optional.ofNullable(ActivityManagerEx.getVisibleTasks());
        } catch (NoSuchMethodError e) {
            VaLog.e(TAG, "getActivityVisible NoSuchMethodError");
        }
        return visibleTasks;
    }

    public static boolean isCallRinging() {
        // True while a call is ringing or off-hook, so an active call also counts; false when the
        // telephony service is unavailable.
        return ClassUtil.castNonNullOptional(AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class)
                .map(telephonyManager -> telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING
                        || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)
                .orElse(false);
    }

}
