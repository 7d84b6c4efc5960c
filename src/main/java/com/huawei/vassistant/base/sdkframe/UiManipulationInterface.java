/*
 * Wraps a namespace, a name and a JSON object into a UiManipulationInterface whose one abstract
 * method builds a VoiceKitMessage carrying a single directive; the static factory returns a
 * lambda, so nothing is built until toVoiceKitMessage is called.
 */
package com.huawei.vassistant.base.sdkframe;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * ui manipulation interface
 */
public interface UiManipulationInterface {
    /**
     * to VoiceKitMessage
     *
     * @return VoiceKitMessage
     */
    VoiceKitMessage toVoiceKitMessage();

    /**
     * generate ui manipulation
     *
     * @param nameSpace nameSpace
     * @param name name
     * @param jsonObject jsonObject
     * @return UiManipulationInterface
     */
    static UiManipulationInterface generateUiManipulation(String nameSpace, String name, JsonObject jsonObject) {
        // Each call to toVoiceKitMessage builds new Payload, Header, HeaderPayload and list
        // objects, handing the same captured jsonObject reference to every new Payload.
        return () -> {
            Payload payloadInner = new Payload();
            payloadInner.setJsonObject(jsonObject);
            HeaderPayload headerPayloadInner = new HeaderPayload();
            headerPayloadInner.setPayload(payloadInner);
            Header header = new Header();
            header.setNamespace(nameSpace);
            header.setName(name);
            headerPayloadInner.setHeader(header);
            // The directive list always holds exactly one entry, the header and payload assembled
            // above.
            List<HeaderPayload> headerPayloadList = new ArrayList<>();
            headerPayloadList.add(headerPayloadInner);
            VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
            voiceKitMessage.setDirectives(headerPayloadList);
            return voiceKitMessage;
        };
    }
}
