package com.huawei.hms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.maps.internal.maj;
import com.huawei.hms.maps.model.RuntimeRemoteException;

/**
 * Stand-in for HMS Map Kit's view helper (obfuscated class maa, not served by any registry): the
 * view of a map delegate.
 */
public final class maa {
    private maa() {
    }

    public static View a(Activity activity, maj delegate, LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        try {
            IObjectWrapper view = delegate.a(inflater, container, savedInstanceState);
            return (View) view.unwrap();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
