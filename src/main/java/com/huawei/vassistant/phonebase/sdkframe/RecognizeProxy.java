/*
 * Holds whether input began from the keyboard and sends typed or recognised text to the SDK.
 * startTextRecognize(intent) reads that flag at call time; when it is set, client_context is
 * marked userVoiceInput false and calledType userInput is added. The intent then passes through
 * getRecognizeContextPara to AppManager.SDK.recognizeText. setUserVoiceInput writes the voice flag
 * straight into the platform session state.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;

/**
 * 识别控制类
 */
public class RecognizeProxy {
    public static final String TAG = "RecognizeProxy";

    /**
     * 记录是否用于从键盘点击开始输入：true:是，false：否，由语音输入启动
     */
    public volatile boolean isSoftInputShow;

    /**
     * get isInputFromKeyboard
     *
     * @return 是否为键盘输入
     */
    public synchronized boolean isSoftInputShow() {
        return isSoftInputShow;
    }

    /**
     * set isInputFromKeyboard
     *
     * @param inputFromKeyboard 是否为键盘输入
     */
    public synchronized void setSoftInputShow(final boolean inputFromKeyboard) {
        // The setter and the getter are synchronized on this object and the field is volatile, so
        // both ways of reading see the latest value.
        this.isSoftInputShow = inputFromKeyboard;
    }

    /**
     * 设置是否为语音输入
     *
     * @param wordsRecognized 文本内容是否为语音识别
     */
    public void setUserVoiceInput(boolean wordsRecognized) {
        // When the platform has no session state the call does nothing.
        SessionState sessionState = ModuleInstanceFactory.State.platformState().getSessionState();
        if (sessionState != null) {
            sessionState.setUserVoiceInput(wordsRecognized);
        }
    }

    /**
     * 文本识别
     *
     * @param intent speech kit意图
     */
    public void startTextRecognize(Intent intent) {
        if (intent == null) {
            VaLog.error(TAG, "intent is null");
            return;
        }
        VaLog.debug(TAG, "startTextRecognize");
        // The keyboard flag is read at this moment, so a change made after this call does not
        // affect this request.
        startTextRecognize(intent, isSoftInputShow());
    }

    /**
     * 文本识别
     *
     * @param intent speech kit意图
     * @param isUserInput 文本内容是否由键盘输入
     */
    public void startTextRecognize(Intent intent, boolean isUserInput) {
        VaLog.info(TAG, "recognizeVoice isInputFromKeyboard: " + isUserInput);
        String text = SecureIntentUtil.getStringExtraOrDefault(intent, "text", "");
        if (intent == null) {
            return;
        }
        // Missing or empty text ends the call before anything is sent to the SDK.
        if (TextUtils.isEmpty(text)) {
            VaLog.error(TAG, "text is empty");
            return;
        }
        VaLog.debug(TAG, "startTextRecognize：{}", text);
        // 键盘输入时标记为非语音输入
        if (isUserInput) {
            String clientContext = SecureIntentUtil.getStringExtraOrDefault(intent,
                    "client_context", "");
            String clientContextJson = BaseDialogContextUtil.buildClientContextJson(clientContext, "System",
                    "ClientContext", "userVoiceInput", new JsonPrimitive(false));
            intent.putExtra("client_context", clientContextJson);
            intent.putExtra("calledType", "userInput");
        }
        // The intent, with any keyboard markings, goes through getRecognizeContextPara before
        // reaching AppManager.SDK.recognizeText.
        AppManager.SDK.recognizeText(BaseDialogContextUtil.getRecognizeContextPara(intent));
    }
}
