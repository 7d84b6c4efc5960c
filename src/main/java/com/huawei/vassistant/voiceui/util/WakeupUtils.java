/*
 * Wake-up helpers for the settings screen: the one-shot wake-up switch text and the support flags.
 * Wake-up support, and so custom wake-up word support, always returns false.
 */
package com.huawei.vassistant.voiceui.util;

import android.content.Context;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.EngineUtils;
import com.huawei.vassistant.voiceui.R;

/**
 * 唤醒功能工具类
 *
 */
public class WakeupUtils {
    /**
     * Read once when the class loads; the value is an empty string when the property is unset.
     */
    public static final String productName = SystemPropertiesEx.get("ro.build.product", "");

    /**
     * 设置界面语音唤醒文字显示
     *
     * @param context context
     * @return 语音唤醒开关被打开则返回打开，否则返回关闭
     */
    public static String getOneShotSettingText(Context context) {
        // Before reading the switch, the secure setting is forced to 0 if the engine file is
        // missing or no enrolment is stored. In that state the text is always the off text.
        // Otherwise a stored 0 gives the off text and any other value gives the on text. A null
        // context gives an empty string.
        VaLog.d("WakeupUtils", "refreshOneShotSetting");
        if (context == null) {
            VaLog.d("WakeupUtils", "context");
            return "";
        }
        // A missing key defaults to 0, which counts as not enrolled.
        int enrolled = AppManager.BaseStorage.appShareKv.getInt("oneshot_soundtrigger_enrolled", 0);
        if (!EngineUtils.isEngineFileExist() || enrolled == 0) {
            // 数模文件不存在，或者未录制唤醒词，关闭唤醒开关
            VaLog.w("WakeupUtils", "refreshOneShotSetting enrolled=" + enrolled);
            AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 0);
        }
        int oneShotSwitchField = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0);
        String switchOnText = context.getResources().getString(R.string.switch_on_text);
        if (oneShotSwitchField == 0) {
            switchOnText = context.getResources().getString(R.string.switch_off_text);
        }
        return switchOnText;
    }

    /**
     * 判断当前产品是否支持唤醒，当前始终返回false
     *
     * @return 是否支持唤醒
     */
    public static boolean isWakeupSupported() {
        return false;
    }

    /**
     * 是否支持自定义唤醒词：自定义唤醒词依赖语音唤醒
     *
     * @return 是否支持自定义唤醒词
     */
    public static boolean isSupportCustomWakeup() {
        return isWakeupSupported();
    }

}
