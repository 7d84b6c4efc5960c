/*
 * Sends an event through the Reporter library. A non-empty contents map is turned into a
 * JSONObject and passed to Reporter.j together with the application context and the event id. The
 * contents are then logged at debug level as Gson JSON. ReportFactory hands this reporter out for
 * the operation type on older devices inside the country.
 */
package com.huawei.hiassistant.platform.base.report;

import androidx.annotation.Nullable;

import com.huawei.bd.Reporter;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tool for reporting bd.
 *
 */
public class BdOperationReport implements ReportInterface {
    public static final String TAG = "BdOperationReport";

    /**
     * getInstance
     *
     * @return BdOperationReport
     */
    public static BdOperationReport getInstance() {
        return BdOperationReport.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final BdOperationReport INSTANCE = new BdOperationReport();

        public SingletonHolder() {
        }
    }

    @Override
    public void reportEvent(int reportFlag, boolean isRealTime, int eventId, @Nullable Map<String, ?> contents) {
        // Null or empty contents are logged as an error and nothing is sent. reportFlag and
        // isRealTime play no part in this reporter.
        if (contents == null || contents.isEmpty()) {
            KitLog.error(TAG, "contents empty");
            return;
        }
        JSONObject jsonObject = new JSONObject(contents);
        Reporter.j(IAssistantConfig.getInstance().getAppContext(), eventId, jsonObject);
        KitLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", eventId, GsonUtils.toJson(contents)));
    }
}
