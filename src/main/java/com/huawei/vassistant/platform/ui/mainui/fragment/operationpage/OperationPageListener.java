/*
 * Receives VOICE_UI bus messages and routes them by event type through a SwitchConsumer. Only the
 * real-machine-test event is mapped, and it toggles the title on the given DisplayAsrView.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

/**
 * 接收真机测试消息
 *
 */
public class OperationPageListener implements VaEventListener {
    public SwitchConsumer<VaMessage> consumer = new SwitchConsumer<>();

    public DisplayAsrView displayAsrView;

    /**
     * listen consumer msg
     */
    public OperationPageListener(DisplayAsrView displayAsrView) {
        this.displayAsrView = displayAsrView;
        // Registration happens as soon as the listener is constructed, so messages can arrive
        // before registerConsumers has run.
        VaMessageBus.register(PhoneUnitName.VOICE_UI, this);
        registerConsumers();
    }

    public final void registerConsumers() {
        consumer.register(PhoneEvent.REAL_MACHINE_TEST.type(), this::onRealMachineTestMessage);
    }

    @Override
    public void onReceive(VaMessage msg) {
        consumer.dispatch(msg.getEvent().type(), msg);
    }

    public final void onRealMachineTestMessage(VaMessage msg) {
        // A missing payload counts as false, which shows the title; a true payload hides it.
        boolean isToast = msg.payloadAs(Boolean.class).orElse(false);
        displayAsrView.updateTitleVisible(!isToast);
    }
}
