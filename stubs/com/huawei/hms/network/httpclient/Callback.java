/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.httpclient;

/**
 * Result of an asynchronous submit.
 *
 * @param <T> body type
 */
public abstract class Callback<T> {
    public abstract void onResponse(Submit<T> submit, Response<T> response);

    public abstract void onFailure(Submit<T> submit, Throwable throwable);
}
