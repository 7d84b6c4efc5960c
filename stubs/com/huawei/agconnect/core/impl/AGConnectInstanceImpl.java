// Stand-in for the AGConnect SDK's instance (the maker's, served by no registry): holds the
// application context; no AGConnect services are registered here, so getService finds none.
package com.huawei.agconnect.core.impl;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;

public class AGConnectInstanceImpl extends AGConnectInstance {
    private final Context context;

    public AGConnectInstanceImpl(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public <T> T getService(Class<? super T> cls) {
        return null;
    }
}
