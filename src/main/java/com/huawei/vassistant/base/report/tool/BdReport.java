/*
 * Maps the internal event id and passes the app context, the mapped id and a JSONObject of the
 * data to the bd Reporter's j method.
 */
package com.huawei.vassistant.base.report.tool;

import androidx.annotation.Nullable;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * BD上报实现
 *
 */
public class BdReport implements ReportInterface {
    public static final String TAG = BdReport.class.getSimpleName();

    @Override
    public void reportEvent(int eventId, boolean isStream, @Nullable Map<String, Object> data) {
        int id = getMapperId(eventId);
        // Null data is sent as an empty JSONObject.
        Reporter.j(AppConfig.getAppContext(), id, data == null ? new JSONObject() : new JSONObject(data));
        VaLog.logIfEnabled(TAG, "eventId={}, contents={}", id, data);
    }

    @Override
    public int getMapperId(int eventId) {
        // Subtracts 65536, so internal id 65537 is sent as 1.
        return eventId - 65536;
    }
}
