/*
 * Builds an unlock response message. The constructor stores the header name and an empty payload,
 * and callers add string or boolean properties. toVoiceKitMessage then wraps them in one directive
 * under the HiAssistant namespace.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 解锁操作响应消息，namespace为HiAssistant，name为模板名
 */
public class UnlockOperationResponse implements UiManipulationInterface {
    /**
     * namespace
     */
    public static final String UNLOCK_OPERATION_NAMESPACE = "HiAssistant";

    /**
     * name
     */
    public static final String UNLOCK_OPERATION_NAME = "UnlockScreenResponse";

    public JsonObject payloadData;

    public String templateName;

    /**
     * The given name becomes the header name unchanged, unlike CardOperationResponse, which
     * appends a title id.
     */
    public UnlockOperationResponse(String templateName) {
        payloadData = new JsonObject();
        this.templateName = templateName;
    }

    /**
     * addPayloadProperty
     *
     * @param key key
     * @param value value
     */
    public void addPayloadProperty(String key, String value) {
        // Adding the same key again replaces the earlier value, whether it was a string or a
        // boolean.
        payloadData.addProperty(key, value);
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        // Unlike the other responses in this package, this one uses the HiAssistant namespace
        // rather than UiOperator.
        header.setNamespace(UNLOCK_OPERATION_NAMESPACE);
        header.setName(templateName);
        headerPayload.setHeader(header);
        List<HeaderPayload> headerPayloads = new ArrayList<>();
        headerPayloads.add(headerPayload);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(headerPayloads);
        return message;
    }

    /**
     * addPayloadProperty
     *
     * @param key   key
     * @param value value
     */
    public void addPayloadProperty(String key, boolean value) {
        // Booleans are stored as JSON booleans, not strings, so true is sent as true rather than
        // "true".
        payloadData.addProperty(key, value);
    }
}
