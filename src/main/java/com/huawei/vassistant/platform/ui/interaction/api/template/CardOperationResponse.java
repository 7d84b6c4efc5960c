/*
 * Builds a UiOperator directive that reports a user action on a card. The constructor joins the
 * template name and the title id into the directive name and seeds the payload with the title id.
 * Callers add more properties, then toVoiceKitMessage wraps the payload in a single header-payload
 * pair inside a VoiceKitMessage.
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
 * UI操作应答消息，namespace为UiOperator，name为"模板名_标题id"
 */
public class CardOperationResponse implements UiManipulationInterface {
    public String cardTitleId;

    public JsonObject payloadData;

    public String templateName;

    /**
     * 构造函数
     *
     * @param cardTitleId 标题id
     * @param templateName 模板名
     */
    public CardOperationResponse(String templateName, String cardTitleId) {
        payloadData = new JsonObject();
        // Arguments come in the order (templateName, cardTitleId). Example: ("ListCard",
        // "contacts") gives a templateName of "ListCard_contacts" and a payload whose titleId is
        // "contacts".
        this.templateName = new StringBuilder(templateName).append("_").append(cardTitleId).toString();
        this.cardTitleId = cardTitleId;
        payloadData.addProperty("titleId", cardTitleId);
    }

    /**
     * addListItemIndex
     *
     * @param index item id
     */
    public void addListItemIndex(int index) {
        // The index is sent as a string, so 2 becomes "2". A second call replaces the earlier
        // index, because a JsonObject keeps one value per key.
        payloadData.addProperty("index", String.valueOf(index));
    }

    /**
     * addPayloadProperty
     *
     * @param key key
     * @param value value
     */
    public void addPayloadProperty(String key, String value) {
        payloadData.addProperty(key, value);
    }

    /**
     * The message carries exactly one directive, whose header name is the combined template name
     * and title id.
     */
    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace("UiOperator");
        header.setName(templateName);
        headerPayload.setHeader(header);
        List<HeaderPayload> headerPayloads = new ArrayList<>();
        headerPayloads.add(headerPayload);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(headerPayloads);
        return message;
    }
}
