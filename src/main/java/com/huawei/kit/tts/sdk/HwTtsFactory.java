package com.huawei.kit.tts.sdk;

import android.content.Context;

import com.huawei.kit.tts.interfaces.IHwTtsInnerAs;
import com.huawei.kit.tts.sdk.cloud.HwAsCloudTtsImpl;
import com.huawei.kit.tts.utils.TLog;

/**
 * TTS 播放源工厂
 */
public class HwTtsFactory {
    /**
     * 云侧（统一接入）合成播放源
     */
    public static final int PLAY_SOURCE_CLOUD = 100;

    private static final String TAG = "HwTtsFactory";

    private HwTtsFactory() {
    }

    /**
     * 创建播放源
     *
     * @param context 上下文
     * @param type 播放源类型
     * @param manager 使用播放源的云侧 TTS 管理
     * @return 播放源，类型不支持时为空
     */
    public static IHwTtsInnerAs createPlaySource(Context context, int type, TTSCloudManager manager) {
        if (type == PLAY_SOURCE_CLOUD) {
            return new HwAsCloudTtsImpl(context);
        }
        TLog.logWarn(TAG, "unsupported play source " + type);
        return null;
    }
}
