/*
 * Builds a single-directive VoiceKitMessage with namespace HiAssistant and a caller-chosen name,
 * whose payload is a JSON object filled through the addPayloadProperty overloads before
 * toVoiceKitMessage is called.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

public class CommonUiManipulationResponse implements UiManipulationInterface {
    public static final String COMMON_HEADER_NAMESPACE = "HiAssistant";
    public String manipulationName;
    /**
     * Accumulates across calls; adding a key that already exists replaces its earlier value, and a
     * null value in any overload is stored as JSON null.
     */
    public JsonObject payloadData;

    public CommonUiManipulationResponse(String name) {
        this.payloadData = new JsonObject();
        this.manipulationName = name;
    }

    public void addPayloadProperty(String key, String value) {
        payloadData.addProperty(key, value);
    }

    public void addPayloadProperty(String key, Number value) {
        payloadData.addProperty(key, value);
    }

    public void addPayloadProperty(String key, Boolean value) {
        payloadData.addProperty(key, value);
    }

    /**
     * addPayloadProperty
     *
     * @param key String
     * @param value JsonElement
     */
    public void addPayloadProperty(String key, JsonElement value) {
        // Adds the element itself, not a copy, so changing it afterwards changes payloadData too.
        payloadData.add(key, value);
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        // Passes payloadData as it stands at this call; the response may be converted more than
        // once, each call building new header, payload and list objects.
        payload.setJsonObject(payloadData);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(COMMON_HEADER_NAMESPACE);
        header.setName(manipulationName);
        headerPayload.setHeader(header);

        List<HeaderPayload> headerPayloads = new ArrayList<>();
        headerPayloads.add(headerPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(headerPayloads);
        return voiceKitMessage;
    }
}
