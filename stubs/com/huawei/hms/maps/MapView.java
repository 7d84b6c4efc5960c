/*
 * Stand-in for HMS Maps' com.huawei.hms.maps.MapView (Huawei Map Kit, not served by any registry):
 * a plain grey view that hands its HuaweiMap stand-in to getMapAsync callers once created. A tap
 * maps its position linearly onto latitude -90..90 (top to bottom) and longitude -180..180.
 */
package com.huawei.hms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.huawei.hms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final HuaweiMap map = new HuaweiMap();
    private boolean created;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xDD, 0xE6, 0xD5));
        setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> {
            if (created) {
                callback.onMapReady(map);
            }
        });
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        created = false;
    }

    public void onLowMemory() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            double lat = 90.0 - 180.0 * event.getY() / getHeight();
            double lng = -180.0 + 360.0 * event.getX() / getWidth();
            map.performMapClick(new LatLng(lat, lng));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
