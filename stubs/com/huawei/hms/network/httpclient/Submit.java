/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.httpclient;

import java.io.IOException;

/**
 * One call of a request, over an okhttp3.Call.
 *
 * @param <T> body type
 */
public abstract class Submit<T> {
    public abstract Response<T> execute() throws IOException;

    public abstract void enqueue(Callback<T> callback);

    public abstract void cancel();

    public abstract boolean isCanceled();

    public abstract Request request() throws IOException;

    public abstract RequestFinishedInfo getRequestFinishedInfo();
}
