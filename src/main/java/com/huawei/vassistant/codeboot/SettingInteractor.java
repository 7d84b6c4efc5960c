/*
 * Supplies the fixed component string that BaseSettingInteractor keeps in
 * voice_interaction_service.
 */
package com.huawei.vassistant.codeboot;

/**
 * 感知语音设置
 *
 */
public class SettingInteractor extends BaseSettingInteractor {
    @Override
    public String getInteractorServiceComponent() {
        return "com.huawei.hiassistantoversea/.voice.service.FakeVoiceInteractionService";
    }
}
