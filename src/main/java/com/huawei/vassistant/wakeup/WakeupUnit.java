/*
 * Plugs the wake-up part into the message bus under the WAKEUP unit name. init starts the wake-up
 * switch monitor. process reacts to two events: entering drive mode switches the sound trigger
 * off, and leaving it switches the trigger back on when it is ready. All other events are only
 * logged.
 */
package com.huawei.vassistant.wakeup;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

/**
 * Message bus unit of the wake-up part: watches the wake-up switches and drive mode, and keeps the
 * sound trigger off while drive mode is on.
 */
public class WakeupUnit extends BaseVaUnit {
    private static final String TAG = "WakeupUnit";

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.WAKEUP;
    }

    @Override
    public void init() {
        Logger.info(TAG, "init");
        // The monitor is started with the application context's ContentResolver, so it is not tied
        // to any single component's context.
        SwitchManager.getInstance().switchMonitor.startMonitor(AppConfig.getAppContext().getContentResolver());
    }

    @Override
    public void process(VaMessage message) {
        // Messages without an event are dropped, so later lines never dereference a null event.
        if (message == null || message.getEvent() == null) {
            return;
        }
        String type = message.getEvent().type();
        Logger.info(TAG, "process " + type);
        // type() is compared with the enum constant's name, so only types exactly equal to
        // ENTER_DRIVEMODE or EXIT_DRIVEMODE take these branches.
        if (PhoneEvent.ENTER_DRIVEMODE.name().equals(type)) {
            WakeupUtils.activateSoundTrigger(false);
        } else if (PhoneEvent.EXIT_DRIVEMODE.name().equals(type)) {
            // When isSoundTriggerReady is false, leaving drive mode does not activate the trigger,
            // and this path leaves its state as it is.
            if (RegionWakeupUtils.isSoundTriggerReady()) {
                WakeupUtils.activateSoundTrigger(true);
            }
        } else {
            Logger.debug(TAG, "not handled " + type);
        }
    }
}
