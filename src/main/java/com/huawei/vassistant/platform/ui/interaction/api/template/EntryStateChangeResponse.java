/*
 * Wraps a card lifecycle report as a UiOperator directive. Its header name is the given message
 * name, and its payload holds any string properties added to it. ViewEntry builds one for each
 * reported state change and adds the card's hashCode before submitting it.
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
 * 卡片生命周期时上报决策
 *
 */
public class EntryStateChangeResponse implements UiManipulationInterface {
    /**
     * The constructor always overwrites this empty default.
     */
    public String name = "";

    public JsonObject payloadData;

    /**
     * 构造函数
     *
     * @param name 消息名称
     */
    public EntryStateChangeResponse(String name) {
        this.payloadData = new JsonObject();
        this.name = name;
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

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(payloadData);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        // A typical name is "TimerCard_timerdisplay_RESUME", as ViewEntry builds it from the
        // template name, title id and state.
        header.setName(name);
        header.setNamespace("UiOperator");
        headerPayload.setHeader(header);
        List<HeaderPayload> headerPayloads = new ArrayList<>();
        headerPayloads.add(headerPayload);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(headerPayloads);
        return message;
    }
}
