/*
 * Builds the Bundle for cloud requests with the user's recommendation and advertisement switches
 * copied from VoiceKitContext.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.Constants.UserData;
import com.huawei.hiassistant.voice.common.VoiceKitContext;

/**
 * 云侧请求参数 Bundle 的构造：带上用户的推荐和广告开关（请求头 x-recommend-flag、x-ad-recommend-flag 由此读取）
 */
public class CloudBundleUtils {
    private CloudBundleUtils() {
    }

    /**
     * 新建云侧请求参数
     *
     * @return 已带用户数据开关的 Bundle
     */
    public static Bundle createBundle() {
        Bundle bundle = new Bundle();
        // A switch that was never set in VoiceKitContext counts as false. A caller therefore
        // always gets both keys, whether or not the user chose a value.
        bundle.putBoolean(UserData.USER_CHARACTERISTICS_RECOMMEND, VoiceKitContext.getInstance()
                .get(UserData.USER_CHARACTERISTICS_RECOMMEND, Boolean.class).orElse(false));
        bundle.putBoolean(UserData.ADVERTISEMENT_SWITCH, VoiceKitContext.getInstance()
                .get(UserData.ADVERTISEMENT_SWITCH, Boolean.class).orElse(false));
        return bundle;
    }
}
