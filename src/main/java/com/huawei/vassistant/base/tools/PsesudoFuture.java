/*
 * A placeholder future for work that never ran. It reports itself both done and cancelled, cancel
 * always returns true, and both get overloads return null at once without blocking.
 */
package com.huawei.vassistant.base.tools;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PsesudoFuture<T> implements Future<T> {
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return true;
    }

    @Override
    public boolean isCancelled() {
        return true;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() {
        return null;
    }

    @Override
    public T get(long timeout, @NonNull TimeUnit timeUnit) {
        return null;
    }
}
