/*
 * Reports the device's screen brightness and a sound stream's volume as whole-number percentages.
 * Loading the class fills the stream-name table and reads the brightness setting range into static
 * fields. getBrightnessPercent reads the automatic or manual brightness value and converts it
 * through the power service's seekbar conversion, falling back to a power curve over the stored
 * range. It then scales the resulting fraction to 0-100. getVolumePercent picks a stream from the
 * request's "type" slot and divides its current volume by its maximum.
 */
package com.huawei.vassistant.phoneaction.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phoneaction.payload.setting.Setting;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

/**
 * 设置工具类
 */
public class SettingUtil {
    private static final String TAG = "SettingUtil";

    /**
     * Maps the stream names a request may give in its "type" slot to AudioManager stream ids.
     * Names are case-sensitive, and getVolumePercent sends unknown ones to STREAM_MUSIC.
     */
    public static final Map<String, Integer> streamTypes = new ArrayMap<>(5);

    /**
     * Brightness setting range, written only by initBrightnessRange. Both stay 0 when PowerManager
     * or its getters cannot be reached, which makes convertBrightnessDefault use its fallback
     * range.
     */
    public static int minBrightness;

    public static int maxBrightness;

    static {
        // The map is filled before initBrightnessRange runs. Loading this class needs the
        // application context from AppConfig, because the range lookup uses it.
        streamTypes.put("Media", AudioManager.STREAM_MUSIC);
        streamTypes.put("Ringtone", AudioManager.STREAM_RING);
        streamTypes.put("Alarms", AudioManager.STREAM_ALARM);
        streamTypes.put("Calls", AudioManager.STREAM_VOICE_CALL);
        streamTypes.put("Hivoice", BaseSoundConstant.STREAM_TTS);
        initBrightnessRange();
    }

    /**
     * 获取当前亮度百分比
     *
     * @return 当前亮度百分比
     */
    public static int getCurrentBrightness() {
        int currentBrightness = getBrightnessPercent();
        VaLog.d(TAG, "currentBrightness: {}", currentBrightness);
        return currentBrightness;
    }

    /**
     * 获取屏幕亮度百分比，自动调节模式下使用自动亮度值计算
     *
     * @return 屏幕亮度百分比
     */
    public static int getBrightnessPercent() {
        // Auto mode reads the separate screen_auto_brightness value instead of SCREEN_BRIGHTNESS.
        // Both paths yield a fraction, so 0.68 becomes 68.
        float percent;
        if (isAutoBrightnessMode()) {
            int brightness = getAutoScreenBrightness();
            percent = convertBrightnessToPercentage(brightness);
            VaLog.d(TAG, "current brightness in auto high precision mode is: {}", brightness);
        } else {
            percent = convertBrightnessToPercentage(getScreenBrightness());
        }
        VaLog.d(TAG, "current percentage is: {}", percent);
        return Math.round(percent * 100);
    }

    /**
     * 获取当前音量百分比
     *
     * @param payload 设置请求
     * @return int
     */
    public static int getVolumePercent(Setting payload) {
        // Takes the first "normalValue" of the "type" slot; an empty result keeps the music
        // stream.
        String streamType = SettingRequestCreator.getFirstSlotValue(payload, "type",
                "normalValue");
        int type = AudioManager.STREAM_MUSIC;
        if (!TextUtils.isEmpty(streamType)) {
            type = streamTypes.getOrDefault(streamType, AudioManager.STREAM_MUSIC);
        }
        int currentVolume = VolumeUtil.getStreamVolume(type);
        int maxVolume = VolumeUtil.getStreamMaxVolume(type);
        VaLog.d(TAG, "streamType: {}, currentVolume: {}, maxVolume: {}", type, currentVolume, maxVolume);
        // calculatePercent returns 0 when either volume is 0, for example on a muted stream.
        return calculatePercent(currentVolume, maxVolume);
    }

    /**
     * Calls PowerManager's range getters by reflection and stores the results in the static
     * fields. Each reflection failure is only logged, leaving the earlier values (0 at first) in
     * place.
     */
    public static void initBrightnessRange() {
        Optional<PowerManager> optionalPowerManager = ClassUtil.castNonNullOptional(AppConfig.getAppContext()
            .getSystemService(Context.POWER_SERVICE), PowerManager.class);
        optionalPowerManager.ifPresent(manager -> {
            try {
                Class mPowerManager = Class.forName("android.os.PowerManager");
                Method getMax = mPowerManager.getMethod("getMaximumScreenBrightnessSetting");
                Method getMin = mPowerManager.getMethod("getMinimumScreenBrightnessSetting");
                maxBrightness = (Integer) getMax.invoke(manager);
                minBrightness = (Integer) getMin.invoke(manager);
                VaLog.d(TAG, "maxBrightness: {}, minBrightness: {}", maxBrightness, minBrightness);
            } catch (ClassNotFoundException e) {
                VaLog.w(TAG, "ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                VaLog.w(TAG, "NoSuchMethodException");
            } catch (IllegalAccessException e) {
                VaLog.w(TAG, "IllegalAccessException");
            } catch (InvocationTargetException e) {
                VaLog.w(TAG, "InvocationTargetException");
            }
        });
    }

    public static int getScreenBrightness() {
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        // Defaults to 100 when the setting is absent.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                100);
    }

    public static int getAutoScreenBrightness() {
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        // Also defaults to 100 when this setting is absent.
        return Settings.System.getInt(resolver, "screen_auto_brightness",
                100);
    }

    /**
     * Returns false when the mode setting has never been written, so the manual brightness value
     * is used.
     */
    public static boolean isAutoBrightnessMode() {
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        try {
            int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            VaLog.e(TAG, "occurred exception in isAutoMode");
            return false;
        }
    }

    /**
     * Gets the power service binder through ServiceManager, wraps it with
     * IPowerManager.Stub.asInterface and calls convertBrightnessToSeekbarPercentage on it. The
     * result is a fraction that the caller scales by 100. Any caught reflection failure falls
     * through to convertBrightnessDefault.
     */
    public static float convertBrightnessToPercentage(float brightness) {
        Class powerServiceMgrClass = null;
        Class iPwrMgrClass = null;
        try {
            powerServiceMgrClass = Class.forName("android.os.ServiceManager");
            Method method = powerServiceMgrClass.getMethod("getService", String.class);
            Object powerService =  method.invoke(null, Context.POWER_SERVICE);

            iPwrMgrClass = Class.forName("android.os.IPowerManager$Stub");
            Method asInterfaceMethod = iPwrMgrClass.getMethod("asInterface", IBinder.class);
            Object powerIntf = asInterfaceMethod.invoke(null, powerService);

            Method convertMethod = powerIntf.getClass().
                    getMethod("convertBrightnessToSeekbarPercentage", float.class);;
            float percent = (float) convertMethod.invoke(powerIntf, brightness);
            VaLog.i(TAG, "brightness=" + brightness + ", ConvertToPercentage=" + percent);
            return percent;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            VaLog.w(TAG, "ClassNotFoundException|NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.w(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.w(TAG, "InvocationTargetException");
        }
        return convertBrightnessDefault(brightness);
    }

    public static float convertBrightnessDefault(float brightness) {
        // Example: min 4, max 255 and brightness 129 give (125 / 251)^(1/1.8), about 0.498^0.556,
        // about 0.68. A zero range, as when both bounds stayed 0, is replaced by 251 so the
        // division never divides by zero.
        int range = maxBrightness - minBrightness;
        if (range == 0) {
            range = 251;
        }
        float brightnessDefault = (float) Math.pow((brightness - minBrightness) / range, 1 / 1.8f);
        VaLog.i(TAG, "brightnessDefault brightness=" + brightness + ",ConvertToPercentage=" + brightnessDefault);
        return brightnessDefault;
    }

    /**
     * Example: 7 of 15 gives 46.67, rounded to 47. Returns 0 unless both values are positive, so a
     * zero maximum is never divided by.
     */
    public static int calculatePercent(int currentValue, int maxValue) {
        int calculatedPercentNum = 0;
        if (currentValue > 0 && maxValue > 0) {
            float floatCurrent = currentValue * 1.0f;
            float floatMax = maxValue * 1.0f;
            float calculatedPercent = (floatCurrent / floatMax) * 100;
            calculatedPercentNum = Math.round(calculatedPercent);
            VaLog.d(TAG, "calculatedPercentNum: {}", calculatedPercentNum);
        }
        return calculatedPercentNum;
    }
}
