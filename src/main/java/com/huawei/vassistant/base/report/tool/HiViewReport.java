/*
 * Sends events to HiView, shifting the internal id into a range that starts at Reporter's base id.
 * Empty data produces a bare event carrying only the app info, and otherwise the data is converted
 * from JSON into the event.
 */
package com.huawei.vassistant.base.report.tool;

import androidx.annotation.Nullable;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * HiView 上报实现
 *
 */
public class HiViewReport implements ReportInterface {
    private static final String TAG = HiViewReport.class.getSimpleName();

    @Override
    public void reportEvent(int eventId, boolean isStream, @Nullable Map<String, Object> data) {
        int id = getMapperId(eventId);
        // Null or empty data skips the JSON conversion and the content log.
        if (data == null || data.isEmpty()) {
            HiViewEx.report(new HiEventEx(id).putAppInfo(AppConfig.getAppContext()));
        } else {
            HiEventEx hiViewEvent = HiViewEx.byJson(id, new JSONObject(data)).putAppInfo(AppConfig.getAppContext());
            if (VaLog.isLogEnabled()) {
                VaLog.logIfEnabled(TAG, "eventId={}, contents={}", id, GsonUtils.toJson(hiViewEvent));
            }
            HiViewEx.report(hiViewEvent);
        }
    }

    @Override
    public int getMapperId(int eventId) {
        // With the default baseId of 991640000, internal id 65537 maps to 991640001.
        return Reporter.getBaseId() + (eventId - 65536);
    }
}
