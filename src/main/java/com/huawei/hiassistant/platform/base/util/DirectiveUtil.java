/*
 * Builds the two simplest directives as HeaderPayload objects: one for text shown on screen and
 * one for text to be spoken, each with a UserInteraction header and a JSON payload holding only
 * the text.
 */
package com.huawei.hiassistant.platform.base.util;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 指令工具类build.
 *
 */
public class DirectiveUtil {
    public static final String STRING_USER_INTERACTION = "UserInteraction";
    public static final String STRING_TEXT = "text";

    /**
     * 仅文本场景指令构建.
     *
     * @param text  有UI需展示的文本.
     * @return HeaderPayload
     */
    public static HeaderPayload buildDisplayTextDirective(String text) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("DisplayText", STRING_USER_INTERACTION));

        Payload payload = new Payload();
        JsonObject payloadBody = new JsonObject();
        // Stored under the "text" key; a null text becomes a JSON null under that key rather than
        // being left out.
        payloadBody.addProperty(STRING_TEXT, text);
        payload.setJsonObject(payloadBody);

        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * 仅语音合成文本指令构建.
     *
     * @param text  需要合成的文本.
     * @return HeaderPayload
     */
    public static HeaderPayload buildSpeakDirective(String text) {
        HeaderPayload headerPayload = new HeaderPayload();
        // Differs from buildDisplayTextDirective only in the header name, so both payloads have
        // the same shape.
        headerPayload.setHeader(new Header("Speak", STRING_USER_INTERACTION));

        Payload payload = new Payload();
        JsonObject payloadBody = new JsonObject();
        payloadBody.addProperty(STRING_TEXT, text);
        payload.setJsonObject(payloadBody);

        headerPayload.setPayload(payload);
        return headerPayload;
    }
}
