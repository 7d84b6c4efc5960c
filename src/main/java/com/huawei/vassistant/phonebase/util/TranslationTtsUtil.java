/*
 * Speaks a translation text through the SDK, passing the target language as an Intent extra, but
 * only when the network is up and both strings are non-empty.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * TranslationTtsUtil
 */
public class TranslationTtsUtil {

    /**
     * 同声传译播报tts
     *
     * @param tts 播报内容
     * @param language 目标语种
     * @param ttsFromAsr 是否来自ASR
     * @param isTranslateRequest 本次是否为同声传译请求
     */
    public static void playTranslationTts(String tts, String language, boolean ttsFromAsr,
        boolean isTranslateRequest) {
        // The network check comes first, so an offline user sees the toast even when the text or
        // language is empty.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            ToastUtil.showToastByRes(R.string.brieftts_syscommon_network_interrupt);
            return;
        }
        // Empty text or language returns silently, with no toast.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(tts)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("language", language);
        AppManager.SDK.speakText(tts, intent);
    }
}
