/*
 * Abstract entry point whose static getInstance and initialize methods forward to
 * AGConnectAppFactory, with or without a string argument. The abstract setters let callers
 * configure the returned instance with an API key, client ID and secret, custom auth and
 * credentials providers, and key-value parameters.
 */
package com.huawei.agconnect;

import android.content.Context;

import com.huawei.agconnect.config.impl.AGConnectAppFactory;

public abstract class AGConnectApp {
    public static AGConnectApp getInstance() {
        return AGConnectAppFactory.getInstance();
    }

    /**
     * The string is passed unchanged to the factory, which decides which instance it returns.
     */
    public static AGConnectApp getInstance(String str) {
        return AGConnectAppFactory.getInstance(str);
    }

    public static AGConnectApp initialize(Context context) {
        return AGConnectAppFactory.initialize(context);
    }

    public static AGConnectApp initialize(Context context, String str) {
        return AGConnectAppFactory.initialize(context, str);
    }

    public abstract void setApiKey(String apiKey);

    public abstract void setClientId(String clientId);

    public abstract void setClientSecret(String clientSecret);

    public abstract void setCustomAuthProvider(CustomAuthProvider customAuthProvider);

    public abstract void setCustomCredentialsProvider(CustomCredentialsProvider customCredentialsProvider);

    public abstract void setParam(String key, String value);
}
