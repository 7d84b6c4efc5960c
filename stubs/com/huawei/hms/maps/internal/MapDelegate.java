/*
 * Map fragment delegate run in this process: getMapAsync answers at once with this object as the
 * map, onCreateView reuses one MapView until onDestroyView drops it, and the other lifecycle calls
 * do nothing.
 */
package com.huawei.hms.maps.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.maps.HuaweiMapOptions;
import com.huawei.hms.maps.MapView;

/**
 * The stand-in map module's fragment delegate: its view is a stand-in MapView, and the map is
 * ready as soon as it is asked for.
 */
final class MapDelegate implements maj, maf {
    private final Context context;

    private final HuaweiMapOptions options;

    private MapView view;

    MapDelegate(Context context, HuaweiMapOptions options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public void a(maz callback) {
        callback.a(this);
    }

    @Override
    public void a(Bundle savedInstanceState) {
    }

    @Override
    public IObjectWrapper a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = new MapView(inflater.getContext());
        }
        return ObjectWrapper.wrap(view);
    }

    @Override
    public void a(IObjectWrapper activity, HuaweiMapOptions mapOptions, Bundle savedInstanceState) {
    }

    @Override
    public void a(IObjectWrapper activity) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void b(Bundle outState) {
    }

    @Override
    public void c() {
        view = null;
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }

    @Override
    public void f() {
    }

    @Override
    public void g() {
    }
}
