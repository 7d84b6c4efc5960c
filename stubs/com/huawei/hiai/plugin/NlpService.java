/*
 * Stand-in for the HiAI engine's natural language understanding service (action
 * com.huawei.hiai.nlu.service.INLPService in the maker's HiAI engine app, not on this machine). A
 * plain service that lets the client code bind and run; understanding is not rebuilt: every text
 * comes back as a result that carries the text and no intentions.
 */
package com.huawei.hiai.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.nlu.service.INLPService;
import com.huawei.hiai.nlu.service.INLUCallback;

public class NlpService extends Service {
    private final INLPService.Stub binder = new INLPService.Stub() {
        @Override
        public void initAssistant() {
        }

        @Override
        public void analyzeAssistant(String text, INLUCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onNluResult(analyze(text));
            }
        }

        @Override
        public void importUserData(String data) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The result for a request: the request's text (its "text" value when it is json), no
     * intentions.
     */
    static String analyze(String request) {
        String text = request == null ? "" : request;
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject() && element.getAsJsonObject().has("text")) {
                text = element.getAsJsonObject().get("text").getAsString();
            }
        } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
            // plain text
        }
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", 0);
        body.addProperty("text", text);
        body.add("intentions", new JsonArray());
        JsonObject result = new JsonObject();
        result.add("body", body);
        return result.toString();
    }
}
