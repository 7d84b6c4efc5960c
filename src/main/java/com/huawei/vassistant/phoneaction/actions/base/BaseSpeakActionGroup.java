/*
 * Sends a Speak payload to TTS. It builds an Intent carrying the TTS type, the language and, for
 * SSML, a text type. Async requests get a fresh utterance id that is also stored under
 * "ignoreTtsId" in sharedDataMap, and forced requests flag user voice input. getSpeakLanguage and
 * setSpeakStreamType are overridable hooks; the stream-type hook does nothing here.
 */
package com.huawei.vassistant.phoneaction.actions.base;

import android.content.Intent;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.Speak;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.UUID;

/**
 * BaseSpeakActionGroup
 */
public class BaseSpeakActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "RegionCommonActionGroup";

    public String getSpeakLanguage(Speak speak) {
        String language = speak.getLanguage();
        VaLog.debug(TAG, "language: {}", language);
        return language;
    }

    public void setSpeakStreamType(Intent intent) {
    }

    /**
     * speak 执行
     *
     * @param speak 请求的实体
     * @return 执行结果，异步播报为0，否则为1，参数错误为4
     */
    public int speak(Speak speak) {
        if (speak == null) {
            VaLog.error(TAG, "speak param error");
            return 4;
        }
        Intent intent = new Intent();
        intent.putExtra("TtsType", "normal");
        String currentLanguage = getSpeakLanguage(speak);
        intent.putExtra("language", currentLanguage);
        setSpeakStreamType(intent);
        String text = speak.getText();
        // For type "ssml" the SSML body replaces the plain text, and the intent is marked with
        // textType "ssml".
        if ("ssml".equals(speak.getType())) {
            text = speak.getSsml();
            intent.putExtra("textType", "ssml");
        }

        boolean isAsync = speak.isAsync();
        int resultCode = 1;
        // The same random UUID is stored in sharedDataMap and sent as utteranceId, and the result
        // becomes 0 instead of 1.
        if (isAsync) {
            String uuid = UUID.randomUUID().toString();
            VaLog.debug(TAG, "ignoreTtsId: {}", uuid);
            sharedDataMap.put("ignoreTtsId", uuid);
            intent.putExtra("utteranceId", uuid);
            resultCode = 0;
        }

        boolean isForced = speak.isForced();
        if (isForced) {
            AppManager.RECOGNIZE.setUserVoiceInput(true);
        }
        // The chosen text goes through getUpdateText before being sent with the built intent.
        sendTextToSpeak(getUpdateText(text), intent);
        return resultCode;
    }
}
