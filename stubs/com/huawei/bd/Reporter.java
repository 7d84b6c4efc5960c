package com.huawei.bd;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the big-data reporting SDK's com.huawei.bd.Reporter (not served by any registry).
 * The reporting service is absent here: each event is written to the log.
 */
public class Reporter {
    private static final String TAG = "BdReporter";

    public static boolean j(Context context, int eventId, JSONObject content) {
        if (context == null) {
            return false;
        }
        Log.i(TAG, "event " + eventId + ": " + content);
        return true;
    }
}
