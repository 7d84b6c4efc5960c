/*
 * Controls whether a press of the power key invokes the voice assistant, by writing a key-press
 * type string in the secure settings store: open writes "power" and close writes "none". isOn is
 * true only for the exact value "power". After each write, a UI-update message goes to the voice
 * UI unit so its settings view can refresh. The feature counts as supported whenever the key holds
 * any non-empty value, so a stored "none" still reports support.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Optional;

/**
 * 电源按键唤醒
 */
public final class PowerKeyWakeupAbility extends BaseSettingAbility {

    @Override
    public Optional<Intent> buildJumpIntent() {

        // Opens the power-key settings screen in its own fresh task, with the same flags as the
        // other jump intents.
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.huawei.hiassistantoversea",
            "com.huawei.vassistant.voiceui.guide.powerkey.PowerKeySettingActivity");
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intent);
    }

    @Override
    public boolean isSupport() {
        // An empty or absent value means the setting is not offered; once the key holds any value,
        // including "none", the switch is available.
        return !TextUtils.isEmpty(AppManager.BaseStorage.secureKv.getString("invoke_hivoice_keypress_type"));
    }

    @Override
    public boolean open() {
        AppManager.BaseStorage.secureKv.set("invoke_hivoice_keypress_type", "power");
        // Tells the voice UI to refresh its settings view after the change; close sends the same
        // message.
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_VOICE_SET_UI));
        return true;
    }

    @Override
    public boolean close() {
        AppManager.BaseStorage.secureKv.set("invoke_hivoice_keypress_type", "none");
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_VOICE_SET_UI));
        return true;
    }

    @Override
    public boolean isOn() {
        final String powerSoundType = "power";
        // Calling equals on the constant means a null stored value returns false instead of
        // throwing.
        return powerSoundType.equals(AppManager.BaseStorage.secureKv.getString("invoke_hivoice_keypress_type"));
    }
}
