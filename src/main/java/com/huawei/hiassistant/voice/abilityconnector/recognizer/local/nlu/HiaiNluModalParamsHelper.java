/*
 * Parses an NLU request JSON string, sets a modalParams object on its body and serializes it back.
 * modalParams starts from the JSON string stored under "requestNluCaInfo" in VoiceKitContext.
 * addMediaInfo then adds sourcePosition, mediaVolume and mediaChannelOccupied from the
 * ClientContext/System payload of the app context, or of the client context when the app context
 * is empty. Input that is empty, or that does not parse into a bean with a body, is returned
 * unchanged.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.common.VoiceKitContext;

import java.util.Optional;

public class HiaiNluModalParamsHelper {
    private static final String TAG = "HiaiNluModalParamsHelper";

    public static String injectModalParams(String nluParam) {
        if (TextUtils.isEmpty(nluParam)) {
            KitLog.warn(TAG, "nluParam empty");
            return nluParam;
        }
        KitLog.debug(TAG, "nluParam length:{}", nluParam.length());
        NluRecognizeParam nluRecognizeParam = GsonUtils.toBean(nluParam, NluRecognizeParam.class);
        // A parse failure or a missing body returns the caller's original string untouched.
        if (nluRecognizeParam != null && nluRecognizeParam.getBody() != null) {
            // A stored value that is not a String counts as absent and becomes "".
            String requestInfo = Optional.ofNullable(VoiceKitContext.getInstance().get("requestNluCaInfo"))
                .filter((object) -> object instanceof String)
                .map(String::valueOf).orElse("");
            // If requestInfo is empty, or parsing it yields null, the Optional is empty and a new
            // JsonObject is used, so modalParams is never null here.
            JsonObject modalParams = Optional.ofNullable(requestInfo).filter((requestNlu) -> !TextUtils.isEmpty(requestNlu)).map((requestNlu) ->
                GsonUtils.toBean(requestNlu, JsonObject.class)).orElse(new JsonObject());

            // "app_context" is preferred; "client_context" is read only when the first is missing
            // or empty.
            String clientContext = VoiceKitContext.getInstance().get("app_context", String.class).orElse("");

            if (TextUtils.isEmpty(clientContext)) {
                clientContext = VoiceKitContext.getInstance().get("client_context", String.class).orElse("");
            }

            if (!TextUtils.isEmpty(clientContext)) {
                addMediaInfo(clientContext, modalParams);
            } else {
                KitLog.warn(TAG, "clientContext empty");
            }
            // modalParams is set even when it stayed empty, so every request with a body carries
            // the field.
            nluRecognizeParam.getBody().setModalParams(modalParams);
            nluParam = GsonUtils.toJson(nluRecognizeParam);
            // The null check covers toJson returning null, which is then also what the method
            // returns.
            KitLog.debug(TAG, "finalParam length:{}", nluParam == null ? 0 : nluParam.length());
        }
        return nluParam;
    }

    /**
     * Mutates and returns the same modalParams object; a null object is returned as null without
     * reading clientContext.
     */
    public static JsonObject addMediaInfo(String clientContext, JsonObject modalParams) {
        if (modalParams == null) {
            KitLog.warn(TAG, "addMediaInfo modalParams null");
            return modalParams;
        }
        KitLog.debug(TAG, "clientContext:{}", clientContext);
        // A null clientContext, or one that parses to null, yields an empty RecognizeContext,
        // which has no header and so ends at the check below.
        RecognizeContext recognizeContext = Optional.ofNullable(clientContext).map((globalContext) ->
            GsonUtils.toBean(globalContext, RecognizeContext.class)).orElse(new RecognizeContext());
        HeaderPayload headerPayload = recognizeContext.getContextsPayload("ClientContext", "System");
        if (headerPayload == null) {
            return modalParams;
        }
        JsonObject payloadObj = headerPayload.getPayload().getJsonObject();
        try {
            // The value is read as a string and then parsed, so both 3 and "3" add sourcePosition
            // 3, while "abc" throws NumberFormatException.
            Optional.ofNullable(payloadObj.get("sourcePosition")).filter(JsonElement::isJsonPrimitive)
                .map(JsonElement::getAsString)
                .ifPresent((string) -> modalParams.addProperty("sourcePosition", Integer.parseInt(string)));
            // Gson's getAsInt also accepts a numeric string such as "5"; a non-numeric string
            // throws NumberFormatException.
            Optional.ofNullable(payloadObj.get("mediaVolume")).filter(JsonElement::isJsonPrimitive)
                .map(JsonElement::getAsInt).ifPresent((number) -> modalParams.addProperty("mediaVolume", number));
            Optional.ofNullable(payloadObj.get("mediaChannelOccupied")).filter(JsonElement::isJsonPrimitive)
                .map(JsonElement::getAsBoolean).ifPresent((bool) -> modalParams.addProperty("mediaChannelOccupied", bool));
        } catch (NumberFormatException exception) {
            KitLog.error(TAG, "sourcePosition parse error");
        } catch (UnsupportedOperationException exception) {
            KitLog.error(TAG, "json operation error");
        }
        return modalParams;
    }
}
