/*
 * Keeps one process-wide AGConnectInstance in a static field. initialize runs the app factory's
 * initialization and then creates an AGConnectInstanceImpl once; getInstance returns that object,
 * or null if initialize has not run.
 */
package com.huawei.agconnect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.config.impl.AGConnectAppFactory;
import com.huawei.agconnect.core.impl.AGConnectInstanceImpl;

public abstract class AGConnectInstance {
    @SuppressLint({"StaticFieldLeak"})
    public static AGConnectInstance INSTANCE;
    private static final String TAG = "AGConnectInstance";

    public abstract Context getContext();

    public abstract <T> T getService(Class<? super T> cls);

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent callers create only one instance; later calls still rerun
     * the factory initialization but keep the first instance.
     */
    public static synchronized void initialize(Context context) {
        Log.i(TAG, "AGConnectInstance#initialize");
        AGConnectAppFactory.initialize(context);
        // The application context is used when it exists, and the given context otherwise, so the
        // static field does not keep a short-lived context.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        if (INSTANCE == null) {
            INSTANCE = new AGConnectInstanceImpl(context);
        }
    }
}
