/*
 * Wraps one directive, made of a name, a namespace and a payload, so it can be handed over as a
 * UiManipulationInterface and turned into a VoiceKitMessage on request.
 */
package com.huawei.vassistant.phonebase.bean.intentionaction;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

/**
 * 意图显示动作
 *
 */
public class IntentionActionContent implements UiManipulationInterface {
    public String name;
    public String nameSpace;
    public Payload payload;

    public IntentionActionContent(String name, String nameSpace, Payload payload) {
        this.name = name;
        this.nameSpace = nameSpace;
        this.payload = payload;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        VoiceKitMessage vkm = new VoiceKitMessage();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header(name, nameSpace));
        headerPayload.setPayload(payload);
        vkm.getDirectives().add(headerPayload);
        return vkm;
    }
}
