/*
 * Turns the 5G network ability on or off for the SIM slot that the telephony manager reports as
 * the default 4G slot. The switch is offered only when a SIM is ready, airplane mode is off and
 * the device supports NR. open writes 1 and close writes 0 for the same service-ability type that
 * isOn reads back, where 1 counts as on.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.telephony.HwTelephonyManager;

import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;
import com.huawei.vassistant.phoneaction.communication.sim.SimFactoryManager;

/**
 * 开启关闭5g的能力
 */
public final class Set5gAbility extends BaseSettingAbility {
    @Override
    public boolean isSupport() {
        return SimFactoryManager.getInstance().isSimReady() && !SimFactoryManager.getInstance().isAirplaneModeOn()
            && HwTelephonyManager.getDefault().isNrSupported();
    }

    @Override
    public boolean open() {
        // The default 4G slot id is passed to the setter as the subscription id; close and isOn
        // look it up the same way, so all three act on the same slot.
        int subId = HwTelephonyManager.getDefault().getDefault4GSlotId();
        HwTelephonyManager.getDefault().setServiceAbility(subId, 1, 1);
        return true;
    }

    @Override
    public boolean close() {
        int subId = HwTelephonyManager.getDefault().getDefault4GSlotId();
        HwTelephonyManager.getDefault().setServiceAbility(subId, 1, 0);
        return true;
    }

    @Override
    public boolean isOn() {
        final int subId = HwTelephonyManager.getDefault().getDefault4GSlotId();
        final int nrAbilityOn = 1;

        return HwTelephonyManager.getDefault().getServiceAbility(subId, 1) == nrAbilityOn;
    }
}
