/*
 * Receives the connector's volume levels, translation results, numeric error codes and init
 * outcome, plus voice-state changes.
 */
package com.huawei.vassistant.interaction;

import com.huawei.vassistant.common.util.TranslationInfo;

public interface TranslationInterface {

    void onNotifyVolumeChange(int level);

    void onTranslationResult(TranslationInfo translationInfo);

    void onError(int error);

    void onVoiceStateChanged(int state);

    void onInitResult(boolean isSuccess);

}
