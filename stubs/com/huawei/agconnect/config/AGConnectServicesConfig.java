// Stand-in for the AGConnect SDK's com.huawei.agconnect.config.AGConnectServicesConfig (the
// maker's, served by no registry): the app's AGConnect settings, read from the json that the app
// overlays (its agconnect-services.json asset). A path such as "client/app_id" walks the json.
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one shared settings object; fromContext ignores its context and the json starts empty,
 * overlayWith replaces it whole, and getString walks slash-separated keys, giving the default at
 * any missing or non-primitive step.
 */
public class AGConnectServicesConfig {
    private static final String TAG = "AGConnectServicesConfig";

    private static volatile AGConnectServicesConfig instance;

    private volatile JsonObject config = new JsonObject();

    public static AGConnectServicesConfig fromContext(Context context) {
        if (instance == null) {
            synchronized (AGConnectServicesConfig.class) {
                if (instance == null) {
                    instance = new AGConnectServicesConfig();
                }
            }
        }
        return instance;
    }

    public void overlayWith(LazyInputStream lazyInputStream) {
        InputStream stream = lazyInputStream.loadInputStream();
        if (stream == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            if (json.isJsonObject()) {
                config = json.getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "read overlay config failed: " + e.getMessage());
        }
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        JsonElement element = config;
        for (String key : path.split("/")) {
            if (element == null || !element.isJsonObject()) {
                return def;
            }
            element = element.getAsJsonObject().get(key);
        }
        return element != null && element.isJsonPrimitive() ? element.getAsString() : def;
    }
}
