/*
 * Moves the visible-screen description between a raw JSON array string and the dialog request
 * contexts. fillVisibleInfo wraps the array under appVisibles and stores it as the
 * UserWindow/VisibleInfo context. getAppVisibles reads the appVisibles array back out of the
 * request's contexts.
 */
package com.huawei.hiassistant.voice.abilityconnector.visible;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisibleInfoUtils {

    /**
     * fill visible info
     *
     * @param requestParam request param model
     * @param visibleInfo visible info payload
     */
    public static void fillVisibleInfo(DialogRequestParam requestParam, String visibleInfo) {
        // A null request is ignored and nothing is logged.
        if (requestParam == null) {
            return;
        }
        try {
            // The input must be a JSON array: for example [{"a":1}] becomes
            // {"appVisibles":[{"a":1}]}. An object or malformed text throws JSONException, which
            // is caught below, so the context is left unchanged.
            JSONArray jsonArray = new JSONArray(visibleInfo);
            JSONObject response = new JSONObject();
            response.put("appVisibles", jsonArray);
            // The org.json object is converted to text and parsed again because the context is
            // stored as a Gson JsonObject.
            JsonObject responseParse = new JsonParser().parse(response.toString()).getAsJsonObject();
            requestParam.addContext("UserWindow", "VisibleInfo", responseParse);
        } catch (JSONException | JsonSyntaxException | IllegalStateException exception) {
            KitLog.error("VisibleUtils", "fillVisibleInfo exception");
        }
    }

    /**
     * get app visible info
     *
     * @param param request param model
     * @return app visible info
     */
    public static Optional<JsonArray> getAppVisibles(DialogRequestParam param) {
        // Each step may yield nothing. A null param, no VisibleInfo context, no payload, or no
        // appVisibles member all end in Optional.empty() rather than null.
        return Optional.ofNullable(param).map(request -> BaseUtils.parseHeaderPayload(param.getContexts(),
                "VisibleInfo", "UserWindow"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.getAsJsonArray("appVisibles"))
                .map(Optional::ofNullable)
                .orElse(Optional.empty());
    }
}
