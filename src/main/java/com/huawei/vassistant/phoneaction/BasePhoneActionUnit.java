/*
 * Routes message-bus events for the ACTION unit to alarm handling. The constructor fills two
 * tables keyed by event name: switchCommand holds runnables for the clock events, and
 * switchFunction holds a handler that takes the whole message for received directives. process
 * passes each event type to both tables. The alarm work itself is handed to MultiThreadPool under
 * the event name instead of running on the caller's thread.
 */
package com.huawei.vassistant.phoneaction;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.clock.AlarmUnit;
import com.huawei.vassistant.phonebase.api.PhoneEvent;

/**
 * The phone action unit
 */
public class BasePhoneActionUnit extends BaseVaUnit {
    public SwitchCommand switchCommand = new SwitchCommand();
    public SwitchFunction<VaMessage, Void> switchFunction = new SwitchFunction<>();

    /**
     * constructor
     */
    public BasePhoneActionUnit() {
        registerClockActions();
        registerDirectiveHandler();
    }

    /**
     * Casts the payload to a list of HeaderPayload inside the pooled task and lets AlarmUnit
     * decide from those directives whether to disable the ringing; returns null because the
     * table's result type is Void.
     */
    public final Void onReceivedDirectives(VaMessage vaMessage) {
        VaLog.logIfEnabled("BasePhoneActionUnit", "processReceivedDirectives");
        MultiThreadPool.getInstance().execute(() -> {
            AlarmUnit.disableAlarmRingByCondition(ClassUtil.castList(vaMessage.getPayload(), HeaderPayload.class));
        }, PhoneEvent.RECEIVED_DIRECTIVES.name());
        return null;
    }

    public final void registerDirectiveHandler() {
        switchFunction.register(PhoneEvent.RECEIVED_DIRECTIVES.name(), this::onReceivedDirectives);
    }

    public final void registerClockActions() {
        switchCommand.register(PhoneEvent.DESTROY_CLOCK_SERVICE.name(), AlarmUnit::destroyClockService);
        switchCommand.register(PhoneEvent.MUTE_ALARM.name(), muteAlarm());
        switchCommand.register(PhoneEvent.DISABLE_ALARM_ON_NO_INPUT.name(), disableAlarmOnNoInput());
    }

    @Override
    public void process(VaMessage vaMessage) {
        // A null message is logged and dropped before getEvent would be called on it.
        if (vaMessage == null) {
            VaLog.logError("BasePhoneActionUnit", "process message is null");
            return;
        }
        VaEventInterface vaEvent = vaMessage.getEvent();
        VaLog.logIfEnabled("BasePhoneActionUnit", "receive vaEvent:{}", vaEvent);
        // Both tables are consulted with the same event type; the function table also gets the
        // whole message so its handler can read the payload.
        switchCommand.execute(vaEvent.type());
        switchFunction.apply(vaEvent.type(), vaMessage);
    }

    /**
     * Builds the runnable registered for this event; each run queues AlarmUnit work on the pool,
     * tagged with the event name.
     */
    public final Runnable disableAlarmOnNoInput() {
        return () -> MultiThreadPool.getInstance()
            .execute(AlarmUnit::disableAlarmOnNoInput, PhoneEvent.DISABLE_ALARM_ON_NO_INPUT.name());
    }

    @Override
    public VaUnitName unitName() {
        return VaUnitName.ACTION;
    }

    /**
     * Same pattern as disableAlarmOnNoInput: each run of the registered runnable queues the mute
     * on the pool under the event name.
     */
    public final Runnable muteAlarm() {
        return () -> MultiThreadPool.getInstance()
            .execute(AlarmUnit::muteAlarm, PhoneEvent.MUTE_ALARM.name());
    }
}
