// Stand-in for the AGConnect SDK's app factory (the maker's, served by no registry): keeps one
// AGConnectApp per name, holding the settings the app gives it.
package com.huawei.agconnect.config.impl;

import android.content.Context;

import com.huawei.agconnect.AGConnectApp;
import com.huawei.agconnect.CustomAuthProvider;
import com.huawei.agconnect.CustomCredentialsProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one App per name in a concurrent map, made on the first initialize for that name, whose
 * context is ignored; getInstance gives null before then, and the setters only store values in the
 * App.
 */
public class AGConnectAppFactory {
    private static final String DEFAULT = "DEFAULT_INSTANCE";

    private static final Map<String, AGConnectApp> APPS = new ConcurrentHashMap<>();

    public static AGConnectApp getInstance() {
        return APPS.get(DEFAULT);
    }

    public static AGConnectApp getInstance(String name) {
        return APPS.get(name);
    }

    public static AGConnectApp initialize(Context context) {
        return initialize(context, DEFAULT);
    }

    public static AGConnectApp initialize(Context context, String name) {
        return APPS.computeIfAbsent(name, key -> new App());
    }

    private static final class App extends AGConnectApp {
        private final Map<String, String> params = new ConcurrentHashMap<>();

        private CustomAuthProvider authProvider;

        private CustomCredentialsProvider credentialsProvider;

        @Override
        public void setApiKey(String apiKey) {
            params.put("client/api_key", apiKey);
        }

        @Override
        public void setClientId(String clientId) {
            params.put("client/client_id", clientId);
        }

        @Override
        public void setClientSecret(String clientSecret) {
            params.put("client/client_secret", clientSecret);
        }

        @Override
        public void setCustomAuthProvider(CustomAuthProvider customAuthProvider) {
            authProvider = customAuthProvider;
        }

        @Override
        public void setCustomCredentialsProvider(CustomCredentialsProvider customCredentialsProvider) {
            credentialsProvider = customCredentialsProvider;
        }

        @Override
        public void setParam(String key, String value) {
            params.put(key, value);
        }
    }
}
