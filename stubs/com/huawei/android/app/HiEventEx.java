package com.huawei.android.app;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.app.HiEventEx (not served by any
 * registry): one fault/statistics event for the HiView service, its id and its JSON payload.
 */
public class HiEventEx {
    private final int eventId;

    private final JSONObject payload;

    public HiEventEx(int eventId) {
        this(eventId, new JSONObject());
    }

    HiEventEx(int eventId, JSONObject payload) {
        this.eventId = eventId;
        this.payload = payload;
    }

    /**
     * Adds the reporting app's package and version name to the payload.
     */
    public HiEventEx putAppInfo(Context context) {
        if (context == null) {
            return this;
        }
        try {
            payload.put("PNAMEID", context.getPackageName());
            payload.put("PVERSIONID", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
            // the app info stays out of the payload
        }
        return this;
    }

    public int getEventId() {
        return eventId;
    }

    public JSONObject getPayload() {
        return payload;
    }
}
