/*
 * Voice preference bound to a settings fragment; it only passes the fragment to
 * BaseVoicePreference.
 */
package com.huawei.vassistant.voiceui.setting;

import androidx.annotation.NonNull;

import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceFragment;

/*
 * 语音首选项
 *
 */
public class VoicePreference extends BaseVoicePreference {

    public VoicePreference(@NonNull VaAssistantPreferenceFragment fragment) {
        super(fragment);
    }
}
