/*
 * Only onInflate, onCreate, onCreateView, onStart and onResume ask createDelegate for a delegate,
 * and a call with none held goes on only if the listener fired before createDelegate returned;
 * onDestroy drops the delegate, so later calls ask afresh.
 */
package com.huawei.hms.feature.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for HMS dynamic loading's DeferredLifecycleHelper (not served by any registry): asks its
 * subclass for the delegate on each lifecycle call until one exists, then hands every call on to
 * it. Until then the calls are skipped and the view is an empty frame.
 */
public abstract class DeferredLifecycleHelper<T extends LifecycleDelegate> {
    private T delegate;

    private final OnDelegateCreatedListener<T> listener = created -> delegate = created;

    protected abstract void createDelegate(OnDelegateCreatedListener<T> listener);

    public T getDelegate() {
        return delegate;
    }

    private boolean ensureDelegate() {
        if (delegate == null) {
            createDelegate(listener);
        }
        return delegate != null;
    }

    public void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState) {
        if (ensureDelegate()) {
            delegate.onInflate(activity, attrs, savedInstanceState);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (ensureDelegate()) {
            delegate.onCreate(savedInstanceState);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (ensureDelegate()) {
            return delegate.onCreateView(inflater, container, savedInstanceState);
        }
        return new FrameLayout(inflater.getContext());
    }

    public void onStart() {
        if (ensureDelegate()) {
            delegate.onStart();
        }
    }

    public void onResume() {
        if (ensureDelegate()) {
            delegate.onResume();
        }
    }

    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    public void onDestroyView() {
        if (delegate != null) {
            delegate.onDestroyView();
        }
    }

    public void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
            delegate = null;
        }
    }

    public void onLowMemory() {
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }
}
