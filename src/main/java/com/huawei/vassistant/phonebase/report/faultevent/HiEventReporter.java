/*
 * Turns fault ids and content into HiViewEx events and submits them. reportMap converts a
 * non-empty map into a JSONObject and hands it to reportJson, which builds the event with
 * HiViewEx.byJson and reports it; reportId sends an event holding only the id. Null or empty
 * content is logged and dropped here, so callers wanting an id-only event must call reportId.
 */
package com.huawei.vassistant.phonebase.report.faultevent;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * HiEvent上报
 *
 */
public class HiEventReporter {

    /**
     * 通过map方式上报
     *
     * @param faultId faultId
     * @param contentMap 上报内容
     */
    public void reportMap(int faultId, Map<String, ?> contentMap) {
        VaLog.debug("HiEventReporter", "report contentMap: {}", faultId);
        // Unlike FaultEventReportAbility.report, an empty map here sends nothing rather than the
        // bare id.
        if (contentMap == null || contentMap.isEmpty()) {
            VaLog.error("HiEventReporter", "empty contents");
            return;
        }
        reportJson(faultId, new JSONObject(contentMap));
    }

    /**
     * 通过json方式上报
     *
     * @param faultId faultId
     * @param jsonObject 上报内容
     */
    public void reportJson(int faultId, JSONObject jsonObject) {
        VaLog.debug("HiEventReporter", "report jsonObject: {}", faultId);
        if (jsonObject == null) {
            VaLog.error("HiEventReporter", "empty jsonObject");
            return;
        }
        HiEventEx hiEventEx = HiViewEx.byJson(faultId, jsonObject);
        VaLog.debug("HiEventReporter",
                String.format(Locale.ROOT, "faultId=%d, content=%s", faultId, jsonObject.toString()));
        HiViewEx.report(hiEventEx);
    }

    /**
     * 仅上报faultCode
     *
     * @param faultId faultId
     */
    public void reportId(int faultId) {
        VaLog.debug("HiEventReporter", "just report id: {}", faultId);
        HiEventEx hiEventEx = new HiEventEx(faultId);
        HiViewEx.report(hiEventEx);
    }
}
