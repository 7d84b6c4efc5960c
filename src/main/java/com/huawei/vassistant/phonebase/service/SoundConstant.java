/*
 * Supplies the resource id of the wake-up sound and the lists of sounds to load eagerly or lazily.
 */
package com.huawei.vassistant.phonebase.service;

import com.huawei.vassistant.phonebase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SoundManagerConstant
 *
 */
public class SoundConstant extends BaseSoundConstant {
    public static final String TAG = "SoundConstant";

    /**
     * 获取唤醒词声音id
     *
     * @return 返回声音id
     */
    public static int getWakeupResId() {
        return R.raw.celia_hey;
    }

    /**
     * 唤醒延迟加载的音频集合
     *
     * @return 返回所有延时加载的音频资源id
     */
    public static List<Integer> getDelayedAudios() {
        // Returns a new empty list on each call, so no sound is loaded lazily.
        return new ArrayList<>();
    }

    /**
     * 唤醒后预加载的音频集合
     *
     * @return 返回所有预加载的音频资源id
     */
    public static List<Integer> getPreloadedAudios() {
        // Builds a new list on each call, so callers may change it; the wake-up sound comes first,
        // followed by start, stop and the two talkback sounds.
        List<Integer> preLoadAudios = new ArrayList<>();
        preLoadAudios.add(R.raw.celia_hey);
        preLoadAudios.add(R.raw.start);
        preLoadAudios.add(R.raw.stop);
        preLoadAudios.add(R.raw.talkback_start);
        preLoadAudios.add(R.raw.talkback_stop);
        return preLoadAudios;
    }
}
