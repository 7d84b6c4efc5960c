// Stand-in for the AGConnect SDK's com.huawei.agconnect.config.LazyInputStream (the maker's, served
// by no registry): an input stream that is opened only when the configuration is read.
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    private final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);

    public InputStream loadInputStream() {
        return get(context);
    }
}
