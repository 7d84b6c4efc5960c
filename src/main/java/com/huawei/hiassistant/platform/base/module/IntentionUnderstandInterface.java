package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * The intention understanding of the voice part: text to NLU result.
 */
public interface IntentionUnderstandInterface {
    /**
     * Results handed back to the platform's IntentionUnderstand.
     */
    interface CallBack {
        void onStart();

        void onResult(AssistantMessage<?> msg);
    }

    void init(CallBack callBack);

    void startIntentionUnderstand(AssistantMessage<?> msg);

    void handleIntentionUnderstandResult(AssistantMessage<?> msg);
}
