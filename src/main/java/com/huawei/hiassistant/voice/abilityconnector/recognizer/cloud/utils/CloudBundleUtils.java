package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils;

import android.os.Bundle;

import com.huawei.hiassistant.voice.common.VoiceKitContext;

/**
 * 云侧请求参数 Bundle 的构造：带上用户的推荐和广告开关（请求头 x-recommend-flag、x-ad-recommend-flag 由此读取）
 */
public class CloudBundleUtils {
    private static final String USER_CHARACTERISTICS_RECOMMEND = "userCharacteristicsRecommend";

    private static final String ADVERTISEMENT_SWITCH = "advertisementSwitch";

    private CloudBundleUtils() {
    }

    /**
     * 新建云侧请求参数
     *
     * @return 已带用户数据开关的 Bundle
     */
    public static Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(USER_CHARACTERISTICS_RECOMMEND, VoiceKitContext.getInstance()
                .get(USER_CHARACTERISTICS_RECOMMEND, Boolean.class).orElse(false));
        bundle.putBoolean(ADVERTISEMENT_SWITCH, VoiceKitContext.getInstance()
                .get(ADVERTISEMENT_SWITCH, Boolean.class).orElse(false));
        return bundle;
    }
}
