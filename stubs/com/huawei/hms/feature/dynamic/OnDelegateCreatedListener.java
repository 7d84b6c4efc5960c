package com.huawei.hms.feature.dynamic;

/**
 * Stand-in for HMS dynamic loading's OnDelegateCreatedListener (not served by any registry): told
 * when the delegate of a deferred lifecycle exists.
 */
public interface OnDelegateCreatedListener<T extends LifecycleDelegate> {
    void onDelegateCreated(T delegate);
}
