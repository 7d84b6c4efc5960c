/*
 * Routes message-bus events to the mic bottom view. onReceive passes each message to the consumer
 * registered for its event type, and each handler turns a UiPayload into a view update. Flow-state
 * messages become mic state codes, and volume messages become volume levels.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.micbottom;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;

/**
 * MicBottomFragment关注的消息总线事件监听器
 */
public class MicBottomEventListener implements VaEventListener {

    public SwitchConsumer<VaMessage> consumers = new SwitchConsumer<>();
    public MicBottomContract.View view;

    public MicBottomEventListener(MicBottomContract.View view) {
        this.view = view;
        // Handlers are registered in the constructor, so messages are dispatched as soon as the
        // listener exists.
        registerListeners();
    }

    public final void registerListeners() {
        consumers.register(VaEvent.SYS_FLOW_STATE.type(), this::handleFlowState);
        consumers.register(VaEvent.VOICE_VOLUME_DISPLAY.type(), this::handleVolumeDisplay);
    }

    public final void handleVolumeDisplay(VaMessage message) {
        message.payloadAs(UiPayload.class).ifPresent(payload -> {
            int volume = NumberUtil.parseInt(payload.getContent());
            view.setVolumeLevel(volume);
        });
    }

    @Override
    public void onReceive(VaMessage message) {
        consumers.dispatch(message.getEvent().type(), message);
    }

    public final void handleFlowState(VaMessage message) {
        // The view is updated only when payloadAs yields a UiPayload and its content parses to a
        // state code; otherwise the message has no effect.
        message.payloadAs(UiPayload.class).ifPresent(payload ->
                StateMachineType.parseStateCode(payload.getContent()).ifPresent(stateCode ->
                        view.updateMicState(stateCode)));
    }
}
