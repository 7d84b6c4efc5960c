/*
 * Stores the text-to-speech tone choice in key-value storage and works out which tone id is
 * actually usable. getCurrentTone reads the stored id, but when that id is not a preset and the
 * account is not logged in, it writes the brand default back and returns it. getEffectiveTone
 * narrows the result further to the ids in toneColorIds. updateTone writes the current-tone key
 * and copies it to secure storage. It then preloads response sounds for supported ids and, outside
 * IP mode, sends the id to the SDK as a "toneColor" extra.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * 音色调整，获取当前音色状态，切换音色方法调用等
 *
 */
public class ToneUtils {

    /**
     * Ids counted as preset tones. isPresetToneSelected checks membership here, so a non-preset id
     * survives getCurrentTone only while the user is logged in.
     */
    public static final List<Integer> presetToneList = new ArrayList<>();

    /**
     * Growable list that addToneColor appends to without duplicates; isToneColorSupported does not
     * read it.
     */
    public static final List<Integer> toneColorList = new ArrayList<>();

    /**
     * Fixed ids that alone decide isToneColorSupported; getToneColorList boxes them into a new
     * list on each call.
     */
    public static final int[] toneColorIds = {0, 1, 3, 4};

    /**
     * 当前播报音色
     */
    private static final String KEY_CURRENT_TONE_COLOR = "currentTone";

    /**
     * 已选择的音色
     */
    private static final String KEY_SELECTED_TONE_COLOR = "selectedToneColor";

    /**
     * 阅读音色
     */
    private static final String KEY_READER_TONE = "readerTone";

    static {
        presetToneList.add(0);
        presetToneList.add(1);
        presetToneList.add(2);
        presetToneList.add(3);
        presetToneList.add(4);
        presetToneList.add(6);
        presetToneList.add(101);

        toneColorList.add(0);
        toneColorList.add(1);
        toneColorList.add(3);
        toneColorList.add(4);
    }

    /**
     * getCurrentTone
     *
     * @return int
     */
    public static int getCurrentTone() {
        // Example: stored id 5 is not a preset, so with no login the default is written back
        // through updateTone and returned, and the stored 5 is lost.
        if (!isPresetToneSelected() && !InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())) {
            updateTone(getDefaultTone());
            return getDefaultTone();
        }
        return AppManager.BaseStorage.appSharePrefsKv.getInt(KEY_CURRENT_TONE_COLOR, getDefaultTone());
    }

    /**
     * 获取默认音色
     *
     * @return int
     */
    public static int getDefaultTone() {
        // The default is 1 on the Honor brand and 0 otherwise; both are presets and both are in
        // toneColorIds.
        return PropertyUtil.isHonorBrand() ? 1 : 0;
    }

    /**
     * 更新用户选择的TTS音色
     *
     * @param position tts音色
     */
    public static void updateTone(int position) {
        // Reads the old value for the log before the set below overwrites it.
        VaLog.i("ToneUtils", String.format(Locale.ROOT, "update tone, from %d to %d",
            AppManager.BaseStorage.appSharePrefsKv.getInt(KEY_CURRENT_TONE_COLOR, getDefaultTone()), position));
        AppManager.BaseStorage.appSharePrefsKv.set(KEY_CURRENT_TONE_COLOR, position);
        // The same id is mirrored into secure storage under a separate key.
        saveSelectedTone(position);
        // Only ids in toneColorIds trigger preloading, e.g. id 2 is saved but nothing is
        // preloaded.
        if (isToneColorSupported(position)) {
            SoundProxy.getInstance().preloadResponseSounds();
        }
        // In IP mode the tone is stored locally only and never sent to the SDK.
        if (!IaUtils.isInIpMode()) {
            Intent intent = new Intent();
            intent.putExtra("toneColor", position);
            AppManager.SDK.updateSwitch(intent);
        }
    }

    /**
     * getReaderTone
     *
     * @return int
     */
    public static int getReaderTone() {
        // Reader tone is only read here and falls back to the brand default when unset.
        return AppManager.BaseStorage.appSharePrefsKv.getInt(KEY_READER_TONE, getDefaultTone());
    }

    /**
     * 获取当前支持的TTS音色
     *
     * @return 用户可用音色
     */
    public static int getEffectiveTone() {
        // getCurrentTone may itself write the default back to storage as a side effect.
        int tone = getCurrentTone();
        // Example: id 2 is a preset, so getCurrentTone keeps it, but 2 is not in toneColorIds, so
        // the default is returned.
        if (!isToneColorSupported(tone)) {
            return getDefaultTone();
        }
        return tone;
    }

    /**
     * Reads storage directly instead of calling getCurrentTone, which calls this method.
     */
    public static boolean isPresetToneSelected() {
        return presetToneList.contains(
            AppManager.BaseStorage.appSharePrefsKv.getInt(KEY_CURRENT_TONE_COLOR, getDefaultTone()));
    }

    /**
     * 添加支持的音色
     *
     * @param tone 音色
     */
    public static void addToneColor(int tone) {
        if (!toneColorList.contains(tone)) {
            toneColorList.add(tone);
        }
        VaLog.logIfEnabled("ToneUtils", "tones:{}", toneColorList);
    }

    /**
     * 保存当前音色
     *
     * @param tone 音色
     */
    public static void saveSelectedTone(int tone) {
        AppManager.BaseStorage.secureKv.set(KEY_SELECTED_TONE_COLOR, tone);
    }

    /**
     * 判断音色是否支持
     *
     * @param newTone newTone
     * @return ret
     */
    public static boolean isToneColorSupported(int newTone) {
        List<Integer> toneList = getToneColorList();
        return toneList.contains(newTone);
    }

    /**
     * Builds a fresh list on every call, so changes made to the returned list do not affect later
     * checks.
     */
    public static List<Integer> getToneColorList() {
        return Arrays.stream(toneColorIds).boxed().collect(Collectors.toList());
    }

}
