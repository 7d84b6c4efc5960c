package com.huawei.hms.maps.internal;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.maps.HuaweiMapOptions;

/**
 * Stand-in for HMS Map Kit's map fragment delegate (obfuscated interface maj, not served by any
 * registry): the map module's side of the fragment lifecycle.
 */
public interface maj {
    /** getMapAsync */
    void a(maz callback) throws RemoteException;

    /** onCreate */
    void a(Bundle savedInstanceState) throws RemoteException;

    /** onCreateView: the map's view, wrapped */
    IObjectWrapper a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) throws RemoteException;

    /** onInflate */
    void a(IObjectWrapper activity, HuaweiMapOptions options, Bundle savedInstanceState) throws RemoteException;

    /** setActivity */
    void a(IObjectWrapper activity) throws RemoteException;

    /** onResume */
    void a() throws RemoteException;

    /** onPause */
    void b() throws RemoteException;

    /** onSaveInstanceState */
    void b(Bundle outState) throws RemoteException;

    /** onDestroyView */
    void c() throws RemoteException;

    /** onDestroy */
    void d() throws RemoteException;

    /** onLowMemory */
    void e() throws RemoteException;

    /** onStart */
    void f() throws RemoteException;

    /** onStop */
    void g() throws RemoteException;
}
