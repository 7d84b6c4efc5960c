/*
 * Turns the JSON parameters of a card click into a VoiceKitMessage carrying one Command/Messenger
 * directive. toVoiceKitMessage parses the stored clickParams and adds to its callParams object the
 * current voice language, the localized shopping list tag and a fixed two-item response array. It
 * then wraps the whole object as the directive payload.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * MessengerAction
 */
public class MessengerAction implements UiManipulationInterface {
    public static final String TAG = "MessengerAction";

    public static final String NAMESPACE = "Command";

    public static final String NAME = "Messenger";

    public static final String CALL_PARAMS = "callParams";

    public static final String RESPONSE = "response";

    public static final String RESULT_CODE = "resultCode";

    public static final String DISPLAY_TEXT = "displayText";

    public static final String TTS_TEXT = "ttsText";

    /**
     * Raw JSON text given at construction. It is parsed anew on each toVoiceKitMessage call, so
     * repeated calls give separate messages built from the same source.
     */
    public final String clickParams;

    /**
     * 透传通用服务的json cardData
     */
    public MessengerAction(String clickParams) {
        this.clickParams = clickParams;
    }

    /**
     * Builds a response item with empty TTS and display text, in which only the result code is
     * set.
     */
    private JsonObject generateEmptyItem(int resultCode) {
        JsonObject item = new JsonObject();
        item.add(TTS_TEXT, new JsonPrimitive(""));
        item.add(RESULT_CODE, new JsonPrimitive(resultCode));
        item.add(DISPLAY_TEXT, new JsonPrimitive(""));
        return item;
    }

    /**
     * The response array holds two placeholder items, with result codes 0 and 1 in that order.
     */
    private JsonArray generateShoppingResponse() {
        JsonArray response = new JsonArray();
        response.add(generateEmptyItem(0));
        response.add(generateEmptyItem(1));
        return response;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        VoiceKitMessage actionMessage = new VoiceKitMessage();
        JsonObject messengerClickParams = GsonUtils.fromJsonString(clickParams, JsonObject.class);
        VaLog.logIfEnabled(TAG, "messengerClickParams {}", messengerClickParams);
        // When parsing yields null, the caller gets a message with no directives instead of null.
        if (messengerClickParams == null) {
            return actionMessage;
        }
        // callParams must be a JSON object inside clickParams. The language, type and response
        // fields added to it replace any fields of the same name, so {"callParams":{"id":"x"}}
        // becomes {"callParams":{"id":"x","language":…,"type":…,"response":[{…resultCode
        // 0},{…resultCode 1}]}}.
        JsonObject callParams = messengerClickParams.getAsJsonObject(CALL_PARAMS);
        callParams.addProperty("language", RegionVassistantConfig.getCurrentVoiceLang());
        callParams.addProperty("type",
                VassistantConfig.getLocaleContext().getString(R.string.list_tag_shopping));
        callParams.add(RESPONSE, generateShoppingResponse());
        // The same object is put back under its own key, so the payload carries the enriched
        // callParams.
        messengerClickParams.add(CALL_PARAMS, callParams);
        Payload payload = new Payload();
        payload.setJsonObject(messengerClickParams);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(NAMESPACE);
        header.setName(NAME);
        headerPayload.setHeader(header);
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);
        actionMessage.setDirectives(directives);
        VaLog.logIfEnabled(TAG, "toVoiceKitMessage {}", GsonUtils.toJson(actionMessage));
        return actionMessage;
    }
}
