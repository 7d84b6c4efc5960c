/*
 * Keeps the flags that decide which recommendation dialogs and power key flows are shown, and
 * launches those dialogs and the power key settings screen. Dialog flags are booleans in
 * appShareKv that read false when unset, while the keypress type is a string in secureKv.
 * ModeUtils reads isSupportAiKey and isPowerKeyType to choose between the power key guide and
 * wake-up setup. OobeProvider resets the power key dialog flag when privacy is refused.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.service.api.product.ProductService;

public class PowerKeyUtils {
    public static final String TAG = PowerKeyUtils.class.getSimpleName();

    public static void setNoWakeupClockRecommendConfirm() {
        // Only ever written true; nothing here sets it back to false.
        AppManager.BaseStorage.appShareKv.set("nowakeup_clock_recommend_dialog_confirm", true);
    }

    public static void markRecommendDialogsConfirmed() {
        // The voice call control flag is always set; the no-wakeup clock flag is set only when
        // NoWakeupUtil reports code 0.
        setVoiceCallControlRecommendConfirm();
        if (NoWakeupUtil.getUnsupportedCode() == 0) {
            setNoWakeupClockRecommendConfirm();
        }
    }

    public static boolean isNoWakeupClockRecommendConfirmed() {
        return AppManager.BaseStorage.appShareKv.getBoolean("nowakeup_clock_recommend_dialog_confirm", false);
    }

    /**
     * 通话控制推荐弹窗开关
     */
    public static void setVoiceCallControlRecommendConfirm() {
        AppManager.BaseStorage.appShareKv.set("voice_call_control_recommend_dialog_confirm", true);
    }

    public static boolean isVoiceCallControlRecommendConfirmed() {
        return AppManager.BaseStorage.appShareKv.getBoolean("voice_call_control_recommend_dialog_confirm", false);
    }

    /**
     * 设置电源键是否需要显示音色流程的标志
     */
    public static void setPowerKeyNeedShowToneFlow(boolean isNeed) {
        // Stores the given value as is, so a caller can turn the tone flow back off; it reads
        // false when unset.
        AppManager.BaseStorage.appShareKv.set("power_key_need_show_tone_flow", isNeed);
    }

    public static boolean isPowerKeyNeedShowToneFlow() {
        return AppManager.BaseStorage.appShareKv.getBoolean("power_key_need_show_tone_flow", false);
    }

    /**
     * 设置弹窗确认完成标识
     */
    public static void setPowerKeyRecommendConfirm() {
        AppManager.BaseStorage.appShareKv.set("power_key_recommend_dialog_confirm", true);
    }

    public static void setKeypressTypePower() {
        // This is the only place that writes "power", the value isPowerKeyType compares against.
        AppManager.BaseStorage.secureKv.set("invoke_hivoice_keypress_type",
                "power");
    }

    /**
     * 获取快捷方式选项类型
     * @return power表示支持电源键，为空时返回空字符串。
     */
    public static String getKeypressType() {
        String type = AppManager.BaseStorage.secureKv.getString("invoke_hivoice_keypress_type");
        VaLog.debug(TAG, "type = {}", type);
        // Null and empty both become "", so callers never get null.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        return type;
    }

    /**
     * 重置电源键识别弹窗标识
     */
    public static void resetPowerKeyRecommendConfirm() {
        // Only this writes false; OobeProvider calls it when privacy is refused.
        AppManager.BaseStorage.appShareKv.set("power_key_recommend_dialog_confirm", false);
    }

    /**
     * 弹窗提醒的天数
     */
    private enum ShowDayEnum {
        SHOW_DAY_1(1),
        SHOW_DAY_2(4),
        SHOW_DAY_3(9);
        public int showDay;
        ShowDayEnum(int showDay) {
            this.showDay = showDay;
        }

        public int getShowDay() {
            return showDay;
        }

        /**
         *  是否包含的天数
         *
         * @param day  天数
         * @return  是否包含
         */
        public static boolean contains(int day) {
            // Scans the three values 1, 4 and 9 in turn: contains(4) is true, contains(5) is
            // false.
            for (ShowDayEnum sd : values()) {
                if (sd.getShowDay() == day) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 是否需要显示电源键弹窗提示
     *
     * @return 是否弹出弹窗
     */
    public static boolean shouldShowPowerKeyRecommend() {
        // Negates the confirm flag: an unset or reset flag gives true, and after
        // setPowerKeyRecommendConfirm it gives false.
        return !AppManager.BaseStorage.appShareKv.getBoolean("power_key_recommend_dialog_confirm", false);
    }

    /**
     * 是否为电源键方式识别
     *
     * @return true 表示支持电源键
     */
    public static boolean isPowerKeyType() {
        return TextUtils.equals(getKeypressType(), "power");
    }

    /**
     * 判断是否支持AIkey
     *
     * @return 是否支持AIkey
     */
    public static boolean isSupportAiKey() {
        VaLog.debug(TAG, "isSupportAiKey");
        // Three checks run in order, and any failure returns false at once: the ROM SDK level, a
        // wake-up action that resolves inside the assistant package, and the product service's
        // power key support. Only when all three pass is the result true.
        if (RomVersionUtil.isEmuiSdkBelow19()) {
            VaLog.warn(TAG, "Need EMUI 9.1.0");
            return false;
        }
        if (!VaUtils.hasActionInSpecialActivity("com.huawei.vassistant.action.ACTION_WAKEUP",
                "com.huawei.hiassistantoversea")) {
            VaLog.info(TAG, "Setting is not support ai key");
            return false;
        }
        if (!VoiceRouter.getService(ProductService.class).isVoiceSupportPowerKey(true)) {
            return false;
        }
        return true;
    }

    public static void startAiKeyConfigActivity(Activity activity) {
        VaLog.debug(TAG, "startAiKeyConfigActivity");
        Context context = AppConfig.getAppContext();
        CommonOperationReport.setExitType("9");
        Intent intent = new Intent("com.huawei.vassistant.action.ACTION_WAKEUP");
        // The package comes from the calling activity, then setClassName sets the component while
        // the wake-up action stays on the intent; the start itself uses the application context.
        intent.setPackage(activity.getPackageName());
        // 启动电源键设置页
        intent.setClassName(activity, "com.huawei.vassistant.voiceui.guide.powerkey.PowerKeySettingActivity");
        ActivityUtils.startActivitySafely(context, intent);
    }

    public static void startVoiceCallControlRecommendActivity() {
        VaLog.debug(TAG, "startVoiceCallControlRecommendActivity");
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        // Like the power key and no-wakeup launchers below, this targets a class in the app's own
        // package and adds NEW_TASK because the start comes from the application context.
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.huawei.vassistant.voiceui.guide.activity.VoiceCallControlRecommendActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * 启动电源键识别开关弹窗
     */
    public static void startPowerKeyRecommendActivity() {
        VaLog.debug(TAG, "startPowerKeyRecommendActivity");
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.huawei.vassistant.voiceui.guide.powerkey.PowerKeyRecommendActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * 启动取消闹钟免唤醒弹窗
     */
    public static void startNoWakeupClockRecommendActivity() {
        VaLog.debug(TAG, "startNoWakeupClockRecommendActivity");
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.huawei.vassistant.voiceui.guide.activity.NoWakeupClockRecommendActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * 启动选择音色弹窗
     */
    public static void startVoiceToneSelectRecommendActivity() {
        VaLog.debug(TAG, "startVoiceToneSelectRecommendActivity");
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.huawei.vassistant.voiceui.guide.activity.ToneSelectRecommendActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the other launchers here, this calls startActivity directly, catching and logging
        // only ActivityNotFoundException.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.warn(TAG, "activity is not found");
        }
    }
}
