package com.huawei.vassistant.base.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

/**
 * AppConfig
 *
 */
public class AppConfig {
    /**
     * Application TAG.
     */
    public static String appTag;

    /**
     * The Application Context.
     */
    public static Context appContext;

    /**
     * Get the Application Context of the process.
     *
     * @return the Application Context
     */
    @NonNull
    public static Context getAppContext() {
        // Returns null until setAppContext has run, despite the annotation. DeviceUtil guards
        // against this in most methods.
        return appContext;
    }


    /**
     * Null until setAppTag has run.
     */
    public static String getAppTag() {
        return appTag;
    }

    /**
     * Initialize the Application Context.
     *
     */
    public static void setAppContext(@NonNull Context appContext) {
        AppConfig.appContext = appContext;
        // Also hands the same context to the platform config, so both layers use one context.
        IAssistantConfig.getInstance().setAppContext(appContext);
    }

    public static void setAppTag(String appTag) {
        AppConfig.appTag = appTag;
    }

}
