package com.huawei.android.app;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.app.HiViewEx (not served by any
 * registry). The device's HiView fault service is absent here: events are written to the log.
 */
public class HiViewEx {
    private static final String TAG = "HiViewEx";

    public static HiEventEx byJson(int eventId, JSONObject json) {
        return new HiEventEx(eventId, json == null ? new JSONObject() : json);
    }

    public static int report(HiEventEx event) {
        if (event == null) {
            return -1;
        }
        Log.i(TAG, "event " + event.getEventId() + ": " + event.getPayload());
        return 0;
    }
}
