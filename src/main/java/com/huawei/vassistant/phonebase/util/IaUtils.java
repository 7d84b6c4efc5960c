package com.huawei.vassistant.phonebase.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.os.VibratorEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.cust.HwCfgFilePolicy;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.product.ProductService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Utils Class.
 *
 */
public final class IaUtils {
    private static final int FOLD_DISPLAY_MODE_FULL = 1;

    private static final String TAG = "IaUtils";
    public static long lastClickTime;
    public static String lastClickTag;
    // Engine modes checked by isInEngineList.
    public static final List<String> supportedEngineModes =
            Arrays.asList("120", "119", "110", "122");
    public static final boolean HONOR_BUILD;
    private static final String USER_ID_KEY = "app_privacy_uuid";
    public static String cachedAppUuid = "";

    /**
     * Determine whether the current user is an owner user.
     * 判断当前用户是否为机主用户
     *
     * @return boolean
     */
    public static boolean isCurrentUserOwner() {
        // This is false whenever a secondary user is in the foreground, even for code running in
        // the owner's process.
        return ActivityManagerEx.getCurrentUser() == UserHandleEx.getIdentifier(UserHandleEx.OWNER);
    }

    /**
     * 是否启用来电广播播报支持多
     *
     * @return 是否
     */
    public static boolean isComingCallMultiTypeTtsEnabled() {
        Optional<Bundle> metaData = PackageUtil.getAppMetaData("com.android.server.telecom");
        if (!metaData.isPresent()) {
            VaLog.info(TAG, "meta data is null");
            return false;
        }
        // A missing key reads as false.
        boolean isMeta = metaData.get().getBoolean("huaweiassistant_comingcall_TTS_multitype");
        VaLog.info(TAG, "isMeetMultiDeviceIncomingCallBroadcastEnable:" + isMeta);
        return isMeta;
    }

    /**
     * 判断是必从右到左文本
     *
     * @return 是否
     */
    public static boolean isRtlLayout() {
        return (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL);
    }

    public static boolean isHonorDevice() {
        return "true".equals(SystemPropertiesEx.get("ro.config.hw_vassistant_honor"));
    }

    /**
     * is phone and square screen
     *
     * @return boolean
     */
    public static boolean isRegularPhoneScreen() {
        return !(isTablet() || isSquareScreen());
    }

    /**
     *
     * @return 判断当前方向是否为纵向
     */
    public static boolean isPortrait() {
        return AppConfig.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 屏幕是打开的
     * @return true 当前屏幕是打开的
     */
    public static boolean isScreenInteractive() {
        Object powerService = AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (powerService instanceof PowerManager) {
            return ((PowerManager) powerService).isInteractive();
        }
        return false;
    }

    /**
     * 获取屏幕阅读器状态
     *
     * @return 是否启用了屏幕阅读器
     */
    public static boolean isScreenReaderEnabled() {
        // This is read for the foreground user, not the calling process's user. A missing setting
        // counts as off.
        return SettingsEx.Secure.getIntForUser(AppConfig.getAppContext().getContentResolver(),
                "accessibility_screenreader_enabled",
                0, ActivityManagerEx.getCurrentUser()) == 1;
    }

    /**
     * 针对折叠屏/平板，判断是否是正方形屏幕
     * 宽高比在产品配置的纵向与横向比例之间时视为正方形屏幕
     *
     * @return boolean
     */
    public static boolean isSquareScreen() {
        Point point = getRealScreenSize();
        // Integer sizes are cast to float first so the ratio keeps its fraction, for example 2200
        // / 2480 ≈ 0.887. If the size could not be read, y is 0: the result is NaN or Infinity
        // rather than an exception, and the method reports false.
        float ratio = (float) point.x / point.y;
        // The range is inclusive at both ends. Both bounds come from the product configuration.
        boolean isSquare = ratio >= VoiceRouter.getService(ProductService.class).getAspectRatioPortrait()
                && ratio <= VoiceRouter.getService(ProductService.class).getAspectRatioLandscape();
        VaLog.debug(TAG, "isSquareScreen:{}  point.x={}  isSquareScreen :: point.y={}", isSquare,
                point.x, point.y);
        return isSquare;
    }

    /**
     * 检查应用是否位于前台
     *
     * @return boolean
     */
    public static boolean isAppInForeground() {
        return AppUtil.isAppInForeground();
    }

    /**
     * 是否荣耀
     *
     * @return 荣耀标志
     */
    public static boolean isHonorBuildFlag() {
        return HONOR_BUILD;
    }

    /**
     * Checks if current device's characteristic is tablet
     * We can adjust layout with this judgement.
     *
     * @return true if tablet or false otherwise
     */
    public static boolean isTablet() {
        // A missing property reads as "default", so the device counts as not a tablet.
        String model = IaUtils.getSystemProperty("ro.build.characteristics", "default");
        boolean isTablet = "tablet".equals(model);

        VaLog.debug(TAG, "isTablet ={}", isTablet);
        return isTablet;
    }

    /**
     * 获取设备类型(pad/phone)
     *
     * @return pad
     */
    public static String getDeviceType() {
        if (isTablet()) {
            return "pad";
        }
        return "phone";
    }

    /**
     * Send the hand free broadcast to telecom.
     *
     */
    public static void sendHandFreeBroadcast() {
        Intent intent = new Intent();
        intent.setAction(VoiceRouter.getService(ProductService.class).getHandFreeBroadcastAction());
        intent.putExtra(VoiceRouter.getService(ProductService.class).getHandFreeBroadcastState(), 1);
        // The broadcast is limited to the telecom package, and receivers must hold the
        // product-supplied permission.
        intent.setPackage("com.android.server.telecom");
        AppConfig.getAppContext().sendBroadcast(intent, VoiceRouter.getService(ProductService.class).getHandFreeBroadcastPermission());
    }

    /**
     * Start log.
     *
     */
    public static void startBetaLogging() {
        // The class and method are looked up by reflection. On builds without them, this is a
        // no-op instead of a crash.
        CompatUtils.getClass("com.huawei.betalog.BetaController")
                .map(clazz -> CompatUtils.getMethod(clazz, "startLogging", Context.class))
                .ifPresent(method -> method.ifPresent(IaUtils::invokeWithAppContext));
    }

    /**
     * Start Vibrate.
     *
     */
    public static void startVibrate() {
        VaLog.info(TAG, "startVibrate begin");
        // The generic vibrator is the fallback, used only when the haptic effect is unsupported or
        // the extension API is missing.
        if (!startHwVibrate()) {
            VaLog.warn(TAG, "start hw Vibrate error");
            Object object = AppConfig.getAppContext().getSystemService(
                    Context.VIBRATOR_SERVICE);
            if (!(object instanceof Vibrator)) {
                return;
            }
            Vibrator vibrator = (Vibrator) object;
            try {
                // Android version is higher than 8.0, use VibrationEffect for vibration
                // 8.0级以上的Android版本, 使用VibrationEffect相关的接口进行震动
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    // The one-shot effect is the API 26 path. Older releases fall back to the
                    // long-duration overload with the same 19 ms.
                    vibrator.vibrate(VibrationEffect.createOneShot(19,
                            VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(19);
                }
            } catch (SecurityException e) {
                VaLog.error(TAG, "start vibrate permission error");
            }
        }
    }

    /**
     * Stop log.
     *
     */
    public static void stopBetaLogging() {
        CompatUtils.getClass("com.huawei.betalog.BetaController")
                .map(clazz -> CompatUtils.getMethod(clazz, "stopLogging", Context.class))
                .ifPresent(method -> method.ifPresent(IaUtils::invokeWithAppContext));
    }

    /**
     * 开始震动
     *
     * @return boolean, True: 是， False: 否
     */
    public static boolean startHwVibrate() {
        VibratorEx vibratorEx = new VibratorEx();
        boolean support = false;
        try {
            // This returns true only when the device both supports and was given the effect.
            // NoExtAPIException means a build without the vibrator extension.
            if (vibratorEx.isSupportHwVibrator("haptic.virtual_button.press")) {
                vibratorEx.setHwVibrator("haptic.virtual_button.press");
                support = true;
            }
        } catch (NoExtAPIException e) {
            VaLog.error(TAG, "the hwvibrator interface is not support");
        }
        return support;
    }

    /**
     * Check whether APP is installed
     * 是否启用判断是否安装的启用标志
     *
     * @param appName APP name
     * @return true for installed
     */
    public static boolean isPackagePresent(String appName) {
        return PackageUtil.isPackageAvailable(appName, true);
    }

    /**
     * Check whether APP is installed
     * 是否启用判断是否安装
     *
     * @param appName APP name
     * @return true for installed
     */
    public static boolean isPackageInstalled(String appName) {
        return PackageUtil.isPackageAvailable(appName, false);
    }

    /**
     * APP获取uuid的方法
     *
     * @return uuid
     */
    public static String getAppUuid() {
        VaLog.debug(TAG, "getAppUuid");
        // A non-empty cached id wins. The stored value is read only on a cache miss, and it may be
        // empty.
        if (!TextUtils.isEmpty(cachedAppUuid)) {
            return cachedAppUuid;
        }
        cachedAppUuid = AppManager.BaseStorage.appShareKvDefault.getString(USER_ID_KEY);
        if (!TextUtils.isEmpty(cachedAppUuid)) {
            return cachedAppUuid;
        }
        VaLog.info(TAG, "The userId can not get from setting, generate and save again");
        // A new id is persisted only after privacy is agreed. It is never placed in cachedAppUuid,
        // so until the id is stored, each call that finds no stored id returns a different random
        // id.
        String id = UUID.randomUUID().toString();
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            AppManager.BaseStorage.appShareKvDefault.set(USER_ID_KEY, id);
        }
        return id;
    }

    /**
     * 是否启用引擎列表
     *
     * @param engineMode 引擎模式
     * @return true iff engineMode is present in engine list.
     */
    public static boolean isInEngineList(String engineMode) {
        return supportedEngineModes.contains(engineMode);
    }

    /**
     * 获取引擎类型2
     *
     * @return 引擎类型
     */
    public static int getEngineType() {
        boolean supportHuawei = isHuaweiEngineSupported(4);
        if (supportHuawei) {
            VaLog.info(TAG, "getEngineType(). ENGINE_TYPE_HUAWEI");
            return 3;
        }
        VaLog.info(TAG, "getEngineType(). ENGINE_TYPE_NUANCE");
        return 0;
    }

    /**
     * 提示语音通知卡片
     *
     * @param tips 通知语音
     */
    public static void showRobotMessageCard(String tips) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("RobotMsgCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(tips);
        // Robot messages are shown as not correctable.
        data.setCorrectable(false);
        card.setTemplateData(data);

        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI,
                new VaMessage(VaEvent.CARD_DISPLAY, payload));
    }

    /**
     * 获取真实屏幕尺寸
     *
     * @return screen size
     */
    public static Point getRealScreenSize() {
        Object windowObj = AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        ClassUtil.castNonNullOptional(windowObj, WindowManager.class).ifPresent(wm -> {
            Display display = wm.getDefaultDisplay();
            display.getRealSize(point);
        });
        return point;
    }

    /**
     * 获取屏幕的最小尺寸
     *
     * @return 屏幕的最小尺寸
     */
    public static int getScreenMinEdge() {
        // This is the real size including system bars. It is (0, 0) if the window service is
        // unavailable.
        Point point = IaUtils.getRealScreenSize();
        int edge = point.x;
        int minlen = edge < point.y ? edge : point.y;

        // The square check runs before the tablet check, so a square tablet gets the fixed 1136. A
        // tablet gets half its longer edge, for example 2560 x 1600 gives 1280. Any other device
        // gets its shorter edge, for example 1080 x 2340 gives 1080.
        if (isSquareScreen()) {
            return 1136;
        } else if (isTablet()) {
            edge = point.x;
            int tmp = point.y;
            int maxLen = edge < tmp ? tmp : edge;
            return (int) (maxLen * 0.5f);
        }

        return minlen;
    }

    /**
     * Get the height of the screen display in a non-full screen.  非全面屏下, 获取屏幕显示的高度
     *
     * @return The height of the screen display
     */
    public static int getDisplayHeight() {
        // getSize excludes system decorations, unlike getRealScreenSize, so this can be smaller
        // than the real height.
        Display display = ((WindowManager) AppConfig.getAppContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point deviceDisplay = new Point();
        display.getSize(deviceDisplay);
        return deviceDisplay.y;
    }

    /**
     * Get the width of the screen display in a non-full screen. 非全面屏下, 获取屏幕显示的宽度
     *
     * @return The width of the screen display
     */
    public static int getDisplayWidth() {
        Context context = AppConfig.getAppContext();
        Object windowObj = context.getSystemService(Context.WINDOW_SERVICE);
        // This returns 0 when the window service is unavailable.
        return ClassUtil.castNonNullOptional(windowObj, WindowManager.class)
                .map(wm -> {
                    Display display = wm.getDefaultDisplay();
                    Point deviceDisplay = new Point();
                    display.getSize(deviceDisplay);
                    return deviceDisplay.x;
                })
                .orElse(0);
    }

    /**
     * Get the screen orientation code for the current orientation
     * 获取屏幕显示方向码
     *
     * @return 4 in landscape, otherwise 5
     */
    public static int getOrientationCode() {
        return isLandscape()
                ? 4
                : 5;
    }

    /**
     * Get the status of smart call switch
     *
     * @return true for open
     */
    public static boolean isSmartCallSwitchOn() {
        String smartCall = AppManager.BaseStorage.appShareKv.getString("smart_call_switch");
        // The switch is stored as a string, so only "1" counts as on.
        return String.valueOf(1).equals(smartCall);
    }

    /**
     * get rom version
     *
     * @return rom
     */
    public static String getRomVersionName() {
        // The Harmony check comes first, so a Harmony device never reports the fixed EmotionUI
        // string even if it is also an Honor manufacturer.
        if (PropertyUtil.isHarmonyOsDevice()) {
            return "HarmonyOS_" + PropertyUtil.getHarmonyVersion();
        }
        if (PropertyUtil.isHonorManufacturer()) {
            return "EmotionUI_11.0.1";
        }
        return RomVersionUtil.getEmuiVersion();
    }

    /**
     * get udid
     * 获取 udid
     *
     * @return udid
     */
    public static String getUdid() {
        // Below EMUI SDK 15 this returns "", which makes getCompatUdid fall back to the serial
        // number.
        if (15 > BuildEx.VERSION.EMUI_SDK_INT) {
            VaLog.debug(TAG, "{}() is not available below EMUI api {}",
                    "getUdid", 15);
            return "";
        }
        return BuildEx.getUDID();
    }

    /**
     * Determine whether the app has the permission to answer a call
     * 判断应用是否有接电话的权限
     *
     * @return true for permission
     */
    public static boolean hasAnswerCallPermission() {
        VaLog.info(TAG, "checkAnswerCallPermissions");
        String permission;
        // The answer-call permission is checked on EMUI Q. Older releases check CALL_PHONE
        // instead.
        if (PackageUtil.isAndroidQOrLater()) {
            permission = "android.permission.ANSWER_PHONE_CALLS";
        } else {
            VaLog.info(TAG, "not EmuiQ, check CALL_PHONE.");
            permission = "android.permission.CALL_PHONE";
        }
        boolean result = AppConfig.getAppContext().checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
        VaLog.info(TAG, "isAnswerCallGranted? "  + result);
        return result;
    }

    /**
     * Determine whether the callee voice control function is enabled
     * 判断被叫语音控制功能是否开启
     *
     * @return true for open
     */
    public static boolean isIncomingCallVoiceControlOn() {
        return AppManager.BaseStorage.appShareKv.getBoolean("incoming_call_voice_control_switch", false);
    }

    /**
     * Whether a wired or bluetooth headset is connected.
     *
     * @return is headset connected
     */
    public static boolean isHeadsetConnected() {
        Optional<AudioManager> managerOptional = ClassUtil.castNonNullOptional(
                AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE), AudioManager.class);
        AudioManager audioManager = managerOptional.orElse(null);
        if (audioManager == null) {
            return false;
        }
        boolean result = false;
        // 是否连接有线耳机
        boolean isWiredHeadsetConnected = audioManager.isWiredHeadsetOn();
        if (isWiredHeadsetConnected) {
            VaLog.debug(TAG, "Wired headset is on");
            result = true;
        }
        // 是否连接蓝牙
        boolean isBluetoothHeadsetConnected = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(
                BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        // 是否连接A2DP协议的蓝牙耳机
        boolean isA2dpHeadsetConnected = audioManager.isBluetoothA2dpOn();
        // Either Bluetooth path is enough. The wired result above is kept, so any one source makes
        // the result true.
        if (isA2dpHeadsetConnected || isBluetoothHeadsetConnected) {
            VaLog.debug(TAG, "Bluetooth headset is on");
            result = true;
        }
        VaLog.info(TAG, "isConnected? " + result);
        return result;
    }

    /**
     * Quick multiple click detection with an interval of 400 ms.
     * 快速多次点击判断
     *
     * @return true for repeated clicked
     */
    public static boolean isQuickRepeatClick() {
        return isRepeatedClickDefault(400);
    }

    /**
     * query hiai exists
     *
     * @return true exists
     */
    public static boolean isHiAiInstalled() {
        boolean isHiAiExist = isPackageInstalled("com.huawei.hiai");
        VaLog.info(TAG, "isHiAiExist:" + isHiAiExist);
        return isHiAiExist;
    }
    /**
     * Query the smart learning switch state.
     * 查询智慧学习开关状态
     *
     * @return true: switch on ; false: switch off.
     */
    public static boolean isSmartLearningOn() {
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        // A null resolver is treated like the switch being off.
        if (contentResolver == null) {
            VaLog.error(TAG, "isHiAiSwitchOn contentResolver is null");
            return false;
        }
        // Only the value 1 counts as on. A missing setting reads as 0.
        return Settings.Global.getInt(contentResolver,
                "smartlearning_enabled", 0)
                == 1;
    }

    /**
     * 驾驶模式是否开启
     *
     * @return true for switch on
     */
    public static boolean isDriveModeOn() {
        return AppManager.BaseStorage.secureKv.getBoolean("drivemode_state", false);
    }

    /**
     * 进电是否需要
     *
     * @return 要播放语音的情况下为true，否则为false
     */
    public static boolean isIncomingCallBroadcastNeeded() {
        return MemoryCache.getCached("isNeedIncomingCallBroadCast", false);
    }

    /**
     * Whether the IP mode is set.
     *
     * @return true if the IP mode value is not empty
     */
    public static boolean isInIpMode() {
        // Any non-empty cached value means IP mode. The content of the value is not checked.
        return !TextUtils.isEmpty(MemoryCache.getCached("IN_IP_MODE", ""));
    }

    /**
     * Whether the no-wakeup scene is on.
     *
     * @return true for no wakeup scene
     */
    public static boolean isNoWakeupSceneOn() {
        return MemoryCache.getCached("nowakeupscene_state", false);
    }

    /**
     * Handles the exit of the first-run guide once: the welcome page calls it when it closes after
     * the guide has finished. The exit is reported and marked as handled.
     *
     * @param activity the closing guide page
     */
    public static void handleGuideExit(Activity activity) {
        VaLog.info(TAG, "handleGuideExit: " + activity.getClass().getSimpleName());
        PrivacyHelper.setExitHandled(true);
        CommonOperationReport.reportExitEvent();
    }

    /**
     * Whether the horizontal screen
     * 是否有横屏
     *
     * @return true for landscape
     */
    public static boolean isLandscape() {
        return AppConfig.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 锁屏打电话开关是否打开
     *
     * @return 真正的锁屏拨号呼叫打开
     */
    public static boolean isLockScreenDialCallOn() {
        return AppManager.BaseStorage.appShareKv.getBooleanAndSet("lock_screen_dial_call_switch", true);
    }

    /**
     * Get SystemProperty
     *
     * @param key property key
     * @param def default value
     * @return System property
     */
    public static String getSystemProperty(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    /**
     * getCompatUdid
     *
     * @return UDID
     */
    public static String getCompatUdid() {
        // The result can still be "" when the UDID is unavailable and READ_PHONE_STATE is not
        // granted.
        String udid = getUdid();
        if (TextUtils.isEmpty(udid)) {
            VaLog.info(TAG, "getCompatUdid SN");
            udid = getSerialNumber(AppConfig.getAppContext());
        }
        return udid;
    }

    /**
     * dp换算成px
     *
     * @param context 上下文
     * @param dp the dp size need convert
     * @return px size
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context == null ? null : context.getResources();
        DisplayMetrics metrics = resources != null ? resources.getDisplayMetrics() : null;
        // A null context, resources or metrics gives density 0, and the method returns 0 instead
        // of a scaled size. Rounding is to the nearest pixel, for example 10 dp at density 2.75 is
        // 27.5, which gives 28.
        float density = metrics != null ? metrics.density : 0;
        // if can't find density, return 0 size
        return density == 0 ? 0 : Math.round(dp * density);
    }

    /**
     * get serial number
     *
     * @param context context
     * @return sn
     */
    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        if (context == null) {
            VaLog.error(TAG, "getSerialNumber context is null");
            return "";
        }
        // Build.getSerial needs READ_PHONE_STATE. The explicit check makes a denied permission
        // return "" instead of throwing. The lint suppression relies on this runtime check.
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.error(TAG, "get SN should requires READ_PHONE_STATE permission");
            return "";
        }
        return Build.getSerial();
    }

    /**
     * check phone model allowed
     *
     * @param model model
     * @return allowed or not
     */
    public static boolean isPhoneModelAllowed(String model) {
        VaLog.debug(TAG, "phoneModel {}", model);
        // A null or empty model is allowed. Matching is exact and case-sensitive against the
        // listed codes.
        if (TextUtils.isEmpty(model)) {
            return true;
        }
        switch (model) {
            case "OCE":
            case "NOH":
            case "NOP":
            case "TAH":
            case "TET":
            case "ANA":
            case "ELS":
            case "ABR":
            case "JAD":
                return false;
            default:
                return true;
        }
    }

    /**
     * 是否打开语音控制功能
     *
     * @param currentEngineMode 当前引擎模式
     * @return true for enable control
     */
    public static boolean shouldEnableVoiceCallControl(String currentEngineMode) {
        // This short-circuits left to right, so the Bluetooth and audio headset query runs only
        // when every earlier condition holds.
        return !RomVersionUtil.isEmuiSdkAtLeast25()
                && isIncomingCallVoiceControlOn()
                && PhoneUtil.isIncomingCallControlSupported()
                && !isInEngineList(currentEngineMode)
                && !isHeadsetConnected();
    }

    /**
     * Get whether the EMUI theme is a dark theme
     *
     * @param context context
     * @return true if the EMUI theme is a dark theme
     */
    public static boolean isDarkThemeEnabled(Context context) {
        return VoiceRouter.getService(EmuiService.class).isDarkTheme(context);
    }

    /**
     * Determine whether a resource file exists based on the asr mode.
     *
     * @param mode The value of mode :4, need to check wakeup resource file
     *             The value of mode :2, no need to check quick call resource file
     *             Other modes, need to check resource file
     *
     * @return True if asr resource support, false otherwise.
     */
    public static boolean isHuaweiEngineSupported(int mode) {
        VaLog.info(TAG, "isSupportHuaweiEngine(). The mode:" + mode);

        boolean resourceFileExist = isAsrResourceExists(mode);

        VaLog.info(TAG, "resourceFileExist:" + resourceFileExist);

        // Mode 2 is true without looking at any file. Mode 4 depends on the wakeup model file
        // existing. Any other mode falls through to resourceFileExist, which is always false
        // because getAsrResourceFile returns "" for it.
        if (mode == 4) { // Wakeup mode
            return resourceFileExist;
        }
        if (mode == 2) { // quick call mode
            return true;
        }

        return resourceFileExist;
    }

    /**
     * 不支持时重置来电语音控制开关
     */
    public static void resetIncomingCallVoiceControl() {
        int value = AppManager.BaseStorage.appShareKv.getInt("incoming_call_voice_control_switch", 0);
        // The switch is cleared only while it is on, and only if call control is unsupported or
        // the answer-call permission is missing.
        if (value == 1) {
            if (!PhoneUtil.isIncomingCallControlSupported() || !IaUtils.hasAnswerCallPermission()) {
                VaLog.info(TAG, "not support voice call control reset value");
                AppManager.BaseStorage.appShareKv.set("incoming_call_voice_control_switch", 0);
            }
        }
    }

    /**
     * Check if meetime priority is on
     * @return true if meetime priority is on
     */
    public static boolean isMeetimePriorityOn() {
        return AppManager.BaseStorage.appShareKv.getBoolean("meetime_priority_switch", false);
    }

    /**
     * 从父视图中删除视图
     *
     * @param v view
     */
    public static void removeViewFromParent(View v) {
        if (v == null) {
            return;
        }
        ViewParent p = v.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(v);
        }
    }

    /**
     * get full config file path
     *
     * @param subPath partial path
     * @return full path list
     */
    public static ArrayList<String> getCfgFilePaths(String subPath) {
        // Order matters: findAsrResourcePath returns the first path that exists. For each policy
        // directory, its canonical path comes first and the same path under /data/hw_init second.
        // The system root directory is added last and has the lowest priority.
        ArrayList<String> cfgFilePathList = new ArrayList<>();
        for (String cfgDir : HwCfgFilePolicy.getCfgPolicyDir(1)) {
            String canonicalPath = "";
            try {
                canonicalPath = new File(cfgDir).getCanonicalPath();
            } catch (IOException exception) {
                VaLog.error(TAG, "Exception: " + exception.getClass());
            }
            cfgFilePathList.add(canonicalPath + subPath);
            cfgFilePathList.add("/data/hw_init" + canonicalPath + subPath);
        }
        cfgFilePathList.add(Environment.getRootDirectory() + subPath);
        return cfgFilePathList;
    }

    /**
     * Check FastMultiTouch by events interval:
     * whether two clicks with the default tag are closer than the given interval
     *
     * @param mSwipeClickInterval interval in milliseconds
     * @return If true, The two events is too close
     */
    public static boolean isRepeatedClickDefault(int mSwipeClickInterval) {
        return isRepeatedClick(mSwipeClickInterval, "default");
    }

    /**
     * 中断无障碍反馈
     */
    public static void interruptAccessibilityFeedback() {
        // Speech is interrupted only when the screen reader setting is on for the current user and
        // the accessibility manager is enabled.
        if (!IaUtils.isScreenReaderEnabled()) {
            return;
        }
        Object accessibilityService =
            AppConfig.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityService instanceof AccessibilityManager) {
            AccessibilityManager manager = (AccessibilityManager) accessibilityService;
            if (manager.isEnabled()) {
                manager.interrupt();
            }
        }
    }

    /**
     * 获取应用版本号
     *
     * @param context context
     * @return version code
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        int versionCode = 0;
        try {
            // getLongVersionCode can exceed the int range, and then toIntExact throws
            // ArithmeticException. That case returns 0, the same as a missing package.
            versionCode = Math.toIntExact(context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException exception) {
            VaLog.error(TAG, "getVersionCode");
        } catch (ArithmeticException exception) {
            VaLog.error(TAG, "ArithmeticException");
        }
        return versionCode;
    }

    /**
     * 调用Jar包反射方法, 当且仅当方法为static时
     *
     * @param method 反射调用的方法
     */
    public static void invokeWithAppContext(Method method) {
        try {
            // The receiver is null, so only a static method that takes one Context works. Failures
            // are logged and never rethrown.
            method.invoke(null, AppConfig.getAppContext());
        } catch (IllegalAccessException e) {
            VaLog.warn(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.warn(TAG, "InvocationTargetException");
        }
    }

    /**
     * Tell whether the resource file exists
     *
     * @param mode The mode of resource file.
     * @return If true, the resource file exist, else not exist
     */
    public static boolean isAsrResourceExists(int mode) {
        String filePathName = getAsrResourceFile(mode);
        // Modes without a mapped file give "", which counts as not existing.
        if (!TextUtils.isEmpty(filePathName)) {
            return new File(filePathName).exists();
        }
        return false;
    }

    /**
     * 字符串安全转整型
     *
     * @param digitStr 数字字符串
     * @param defaultInt 默认值
     * @return 最终int值
     */
    public static int parseIntOrDefault(String digitStr, int defaultInt) {
        // Null or empty input returns the default without parsing. Text with spaces, non-digits or
        // a value outside the int range, such as "3000000000", also gives the default.
        if (TextUtils.isEmpty(digitStr)) {
            return defaultInt;
        }
        int res = defaultInt;
        try {
            res = Integer.parseInt(digitStr);
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "parseInt NumberFormatException");
        }
        return res;
    }

    /**
     * 为WebView设置非app专用夜间模式
     *
     * @param context 返回当前设置的主题是否为夜间模型
     * @param webSettings 配置 WebView 的类, 用它来设置和管理 WebView
     */
    public static void applyForceDark(@NonNull Context context, @NonNull WebSettings webSettings) {
        // setForceDark exists only from API 29. Earlier releases leave the WebView unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 按系统主题开启或关闭WebView的强制夜间模式
            if (isDarkThemeEnabled(context)) {
                VaLog.info(TAG, "force dark on");
                webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
            } else {
                VaLog.info(TAG, "force dark off");
                webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
            }
        } else {
            VaLog.warn(TAG, "does not support dark mode");
        }
    }

    /**
     * 安全启动服务, 捕获SecurityException和IllegalStateException
     *
     * @param context 上下文
     * @param servicesIntent 服务意图
     * @param processName 进程名
     */
    public static void safeStartService(Context context, Intent servicesIntent, String processName) {
        if (context != null) {
            try {
                // A null context is a silent no-op. IllegalStateException covers background start
                // restrictions, and both exceptions are only logged.
                context.startService(servicesIntent);
            } catch (SecurityException e) {
                VaLog.error(TAG, processName + " startService with SecurityException");
            } catch (IllegalStateException e) {
                VaLog.error(TAG, processName + " startService with IllegalStateException");
            }
        }
    }

    /**
     * 避免抛出IllegalArgumentException
     *
     * @param context 上下文
     * @param conn mConn
     */
    public static void safeUnbindService(Context context, ServiceConnection conn) {
        if (context == null || conn == null) {
            VaLog.warn(TAG, "context or connection is null!");
        } else {
            try {
                // IllegalArgumentException is thrown for a connection that is not bound. It is
                // logged so that a repeated unbind does not crash.
                context.unbindService(conn);
            } catch (IllegalArgumentException exception) {
                VaLog.error(TAG, "IllegalArgumentException!");
            }
        }
    }

    /**
     * 等待条件更新
     *
     * @param checker 条件检查器
     * @param checkIntervalMs 间隔检查时间
     * @param maxRetryCount 最大检查次数
     * @return 是否触发条件更新
     */
    public static boolean waitForCondition(
            @NonNull Supplier<Boolean> checker,
            long checkIntervalMs,
            int maxRetryCount) {
        // The supplier is called once here and again below, so it must be cheap and free of side
        // effects. A null on the first call returns false without waiting.
        if (checker.get() == null) {
            return false;
        }
        if (checker.get()) {
            VaLog.info(TAG, "no need wait, return");
            return true;
        }
        // The first check above is not a retry. There are at most maxRetryCount + 1 checks and up
        // to checkIntervalMs * maxRetryCount of sleep, for example 100 ms and 5 retries block for
        // up to 500 ms. The calling thread is blocked the whole time. A maxRetryCount of zero or
        // less means only the first check runs.
        int count = 1;
        while (count <= maxRetryCount) {
            SystemClock.sleep(checkIntervalMs);
            if (checker.get()) {
                VaLog.info(TAG, "total retry count: " + count);
                return true;
            }
            ++count;
        }
        VaLog.info(TAG, "check failed after max retry count");
        return false;
    }

    /**
     * find asr resource path
     * 查找asr资源路径
     *
     * @param fileToFind file needs to find
     * @param returnBaseDir return base directory or full path
     * @return file path or directory
     */
    public static String findAsrResourcePath(String fileToFind, boolean returnBaseDir) {
        ArrayList<String> fileList = getCfgFilePaths("/asr");
        for (int i = 0, fileListSize = fileList.size(); i < fileListSize; i++) {
            String target = fileList.get(i);
            // fileToFind is concatenated directly onto the directory, so it has to start with a
            // separator. For example "/asr" + "/x.bin" gives ".../asr/x.bin".
            String file = target + fileToFind;
            if (new File(file).exists()) {
                // returnBaseDir selects the matching directory instead of the full file path. No
                // match in any directory returns "".
                return returnBaseDir ? target : file;
            }
        }
        return "";
    }

    /**
     * 根据asr模式获取对应的资源文件
     *
     * @param mode The asr mode, 4 or 2
     *
     * @return The resource file path, empty for other modes
     */
    public static String getAsrResourceFile(int mode) {
        VaLog.info(TAG, "getHuaweiASRResourceFile(). The mode:" + mode);
        switch (mode) {
            case 4:
                return VassistantConfig.wakeupModelPath;
            case 2:
                return VassistantConfig.quickCallModelPath;
            default:
                return "";
        }
    }

    /**
     * 安全启动Activity并退出半屏
     *
     * @param context 上下文
     * @param intent 启动意图
     */
    public static void startActivitySafely(@NonNull Context context, @NonNull Intent intent) {
        try {
            context.startActivity(intent);
            // The half-screen exit is posted only after startActivity returns. When no activity
            // matches, the UI stays as it is.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
        }
    }

    /**
     * 结束并删除所有任务
     *
     * @param context 上下文
     */
    public static void finishAndRemoveTasks(Context context) {
        if (context == null) {
            return;
        }
        ActivityManager am = context.getSystemService(ActivityManager.class);
        if (am == null) {
            VaLog.debug(TAG, "finishAndRemoveTask am is null");
            return;
        }
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        // Every task of this app is removed. A failure on one task is logged and the loop goes on
        // with the rest.
        if (appTasks != null && !appTasks.isEmpty()) {
            for (ActivityManager.AppTask appTask : appTasks) {
                if (appTask != null) {
                    try {
                        VaLog.debug(TAG, "country not support, finishAndRemoveTask");
                        appTask.finishAndRemoveTask();
                    } catch (IllegalArgumentException e) {
                        VaLog.error(TAG, "finishAndRemoveTask failed");
                    }
                }
            }
        }
    }

    /**
     * 获取特定模块已启用的功能
     *
     * @param packageName 软件包名称
     * @param featureName 特征名称
     * @return 启用
     */
    public static boolean checkFeatureEnabled(String packageName, String featureName) {
        boolean isEnabled;

        boolean isArgEmpty = TextUtils.isEmpty(packageName) || TextUtils.isEmpty(featureName);
        if (isArgEmpty) {
            isEnabled = false;
        } else {
            String key = packageName + "_" + featureName;
            // The value -1 means this package/feature pair is not cached in the session yet. The
            // first call queries the SDK and stores 1 or 0 under "package_feature", so later calls
            // in the session do not query again. A null bundle is cached as 0, that is disabled.
            if (VoiceSession.getIntValue(key) == -1) {
                Intent intent = new Intent();
                intent.putExtra("featureNames", new String[] {featureName});
                Bundle bundle = AppManager.SDK.checkFeature(packageName, intent);
                boolean featureDefaultState = false;
                if (bundle != null) {
                    featureDefaultState = bundle.getBoolean(featureName, false);
                    VaLog.info(TAG, featureName + ":" + featureDefaultState);
                }
                int integerValue = featureDefaultState ? 1 : 0;
                VoiceSession.setIntValue(key, integerValue);
                isEnabled = featureDefaultState;
            } else {
                isEnabled =
                    VoiceSession.getIntValue(key) == 0
                        ? false : true;
            }
        }
        return isEnabled;
    }

    /**
     * 通过事件间隔快速多点触摸检测:
     * 相同标签的两次点击间隔小于给定时间时视为重复点击
     *
     * @param mSwipeClickInterval 间隔的时间
     * @param tag 标签
     * @return 是否为重复点击
     */
    public static boolean isRepeatedClick(int mSwipeClickInterval, String tag) {
        long curClickTime = System.currentTimeMillis();
        VaLog.debug(TAG, "curClickTime : {} lastClickTime:{}", curClickTime, lastClickTime);
        // Math.abs keeps a backwards wall-clock jump from counting as a long gap. The stored time
        // and tag change only when a click is accepted. So with a 400 ms interval, clicks at 0,
        // 300 and 500 ms give accepted, repeated, accepted: 300 is measured from 0, and 500 is
        // too. A click with a different tag is never repeated and becomes the new reference.
        if ((Math.abs(curClickTime - lastClickTime) < mSwipeClickInterval)
                && TextUtils.equals(lastClickTag, tag)) {
            return true;
        } else {
            lastClickTime = curClickTime;
            lastClickTag = tag;
            return false;
        }
    }

    static {
        // This runs once when the class loads. A later change to the property is not seen by
        // isHonorBuildFlag.
        HONOR_BUILD = isHonorDevice();
    }

    /**
     * 折叠屏是否处于展开状态
     *
     * @return 折叠屏设备且为全屏显示模式时为true
     */
    public static boolean isFoldableExpanded() {
        return ScreenUtil.isFoldable() && ScreenUtil.getFoldDisplayMode() == FOLD_DISPLAY_MODE_FULL;
    }

    /**
     * Wide screens (tablets and square screens) keep side margins of whole columns.
     *
     * @return whether the layout takes column margins
     */
    public static boolean supportsColumnMargin() {
        return isTablet() || isSquareScreen();
    }

    /**
     * A square screen takes one column of margin on each side.
     *
     * @return whether one column of margin is used
     */
    public static boolean useSingleColumnMargin() {
        return isSquareScreen();
    }

    /**
     * A tablet in landscape takes two columns of margin on each side.
     *
     * @return whether two columns of margin are used
     */
    public static boolean useDoubleColumnMargin() {
        return isTablet() && isLandscape();
    }

    /**
     * Whether the phone runs as an ordinary user session: not in safe mode, repair mode or a
     * guest session.
     *
     * @return true in normal mode
     */
    public static boolean isNormalMode() {
        return !DeviceUtil.isSafeMode() && !DeviceUtil.isRepairMode() && !DeviceUtil.isGuestUser();
    }
}
