/*
 * Wraps one text string as a local speak directive: toVoiceKitMessage builds a VoiceKitMessage
 * holding a single HeaderPayload with namespace HiAssistant, name ActionLocalSpeak and payload
 * {"text": speakText}.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

public class ActionSpeakExecutorImpl implements UiManipulationInterface {
    /**
     * Public and not final; it is read each time toVoiceKitMessage runs, so a change after
     * construction shows in later messages.
     */
    public String speakText;

    public ActionSpeakExecutorImpl(String speakText) {
        this.speakText = speakText;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        JsonObject jsonObject = new JsonObject();
        // A null speakText is stored as a JSON null, not left out.
        jsonObject.addProperty("text", speakText);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace("HiAssistant");
        header.setName("ActionLocalSpeak");
        headerPayload.setHeader(header);

        List<HeaderPayload> headerPayloads = new ArrayList<>();
        headerPayloads.add(headerPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(headerPayloads);
        return voiceKitMessage;
    }
}
