/*
 * Packs a namespace, name and payload into a VoiceKitMessage that carries one directive. The
 * constructor stores the three values in public fields. Each toVoiceKitMessage call builds new
 * HeaderPayload, Header and list objects from the current field values, so changes made to the
 * fields between calls show up in the next message.
 */
package com.huawei.vassistant.platform.ui.common.base;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * ui控制事件构造器
 */
public class UiToActionCmdBuilder implements UiManipulationInterface {
    public String nameSpace;
    public String name;
    public Payload payload;

    public UiToActionCmdBuilder(String nameSpace, String name, Payload payload) {
        this.nameSpace = nameSpace;
        this.name = name;
        this.payload = payload;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);

        Header headerTemplate = new Header();
        headerTemplate.setNamespace(nameSpace);
        headerTemplate.setName(name);
        headerPayload.setHeader(headerTemplate);

        List<HeaderPayload> headerPayloads = new ArrayList<>();
        // The directive list holds exactly this one entry.
        headerPayloads.add(headerPayload);
        VoiceKitMessage recognizerMessageTemplate = new VoiceKitMessage();
        recognizerMessageTemplate.setDirectives(headerPayloads);
        return recognizerMessageTemplate;
    }
}
