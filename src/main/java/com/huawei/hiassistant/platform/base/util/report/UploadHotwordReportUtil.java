/*
 * Parses a hotword upload result JSON and sends one operation report for each matching entry.
 * parseAndReportEventResult reads the top-level sessionId and interactionId into a single record.
 * parseJsonArrayAndReportEveryone then walks the outer "data" array and keeps the items whose
 * "type" equals the requested action type. For each object in such an item's inner "data" array,
 * it overwrites the record's four result fields and calls reportUploadHotwordRecord. That method
 * builds the key/value map, fills session, dialog and interaction from BusinessFlowId when the
 * record leaves them empty, and hands the map to the "operation" reporter.
 */
package com.huawei.hiassistant.platform.base.util.report;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于热词消息上报
 *
 */
public class UploadHotwordReportUtil {
    public static final int DEF_HASH_MAP_SIZE = 16;

    public static final String TAG = "UploadHotwordReportUtil";

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and JVM
     * class initialization makes it a single shared instance.
     */
    private static class UploadHotwordReportHelper {
        public static final UploadHotwordReportUtil INSTANCE = new UploadHotwordReportUtil();
    }

    public static UploadHotwordReportUtil getInstance() {
        return UploadHotwordReportHelper.INSTANCE;
    }

    /**
     * Mutable carrier reused for every report of one parse call: session and interaction stay
     * fixed from the top-level message, while errorCode, importTimes, wordTotalCount and
     * wordOverCount are replaced for each inner entry.
     */
    private static class UploadHotwordReportRecord {
        /**
         * 为空兼容
         */
        public String app;

        public String session;

        public String dialog;

        public String errorCode;

        public String deviceType;

        public String importTimes;

        public String wordTotalCount;

        public String wordOverCount;

        public String interaction;
    }

    private void parseJsonArrayAndReportEveryone(JSONArray listData,
        int type, UploadHotwordReportRecord reportEntity)
        throws JSONException {
        // An empty outer array only logs a warning, and no report is sent.
        int arrayLengh = listData.length();
        if (arrayLengh <= 0) {
            KitLog.warn(TAG, "data is empty");
            return;
        }
        // 遍历data
        for (int arrayIndex = 0; arrayIndex < arrayLengh; arrayIndex++) {
            // getJSONObject and getInt throw JSONException when an element is not an object or
            // "type" is not a number; that exception leaves this method and ends the whole parse
            // in the caller, so later items are not reported.
            JSONObject itemObject = listData.getJSONObject(arrayIndex);
            if (itemObject == null || !itemObject.has("type")) {
                continue;
            }
            int actionType = itemObject.getInt("type");
            // Example: with type 2 requested and an array holding items of type 2 and 3, only the
            // inner entries of the first item are reported.
            if (actionType != type) {
                KitLog.warn(TAG, "type is " + actionType);
                continue;
            }
            // 看是否有"data" object
            if (!itemObject.has("data")) {
                continue;
            }

            JSONArray dataArray = itemObject.getJSONArray("data");
            if (dataArray == null) {
                continue;
            }

            int arraySize = dataArray.length();
            if (arraySize > 0) {
                for (int index = 0; index < arraySize; index++) {
                    JSONObject dataObjects = dataArray.getJSONObject(index);
                    if (dataObjects == null) {
                        continue;
                    }
                    // If any of the four keys is missing, the exception is caught here, that entry
                    // is skipped and the loop moves on; fields already copied from it stay in the
                    // record until the next entry overwrites them.
                    try {
                        reportEntity.errorCode = dataObjects.getString("errorCode");
                        reportEntity.importTimes = dataObjects.getString("importTimes");
                        reportEntity.wordTotalCount = dataObjects.getString("wordTotalCount");
                        reportEntity.wordOverCount = dataObjects.getString("wordOverCount");
                        // 开始上报数据
                        reportUploadHotwordRecord(reportEntity);
                    } catch (JSONException jsonExpHotword) {
                        KitLog.error(TAG, "inner JSONException");
                    }
                }
            }
        }
    }

    private void reportUploadHotwordRecord(UploadHotwordReportRecord record) {
        // LinkedHashMap keeps insertion order, so the report lists the keys in the order they are
        // put below.
        Map<String, String> content = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        // The "app" key is present only when DeviceUtil.isOversea() is false.
        if (!DeviceUtil.isOversea()) {
            content.put("app", OperationReportUtils.getInstance().getAppId());
        }
        String interactionId = record.interaction;
        String sessionId = record.session;
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = BusinessFlowId.getInstance().getSessionId();
        }
        content.put("session", sessionId);
        String dialogId = record.dialog;
        // The parse path never fills dialog, so for hotword reports it always comes from
        // BusinessFlowId here.
        if (TextUtils.isEmpty(dialogId)) {
            dialogId = String.valueOf(BusinessFlowId.getInstance().getDialogId());
        }
        content.put("dialog", dialogId);
        if (TextUtils.isEmpty(interactionId)) {
            interactionId = String.valueOf(BusinessFlowId.getInstance().getInteractionId());
        }
        content.put("interaction", interactionId);
        // deviceType is read from the system proxy at report time, not from the record.
        content.put("deviceType", SystemProxyFactory.getProxy().getDeviceType());
        content.put("importTimes", record.importTimes);
        content.put("wordTotalCount", record.wordTotalCount);
        content.put("wordOverCount", record.wordOverCount);
        content.put("errorCode", record.errorCode);
        // 上报
        ReportFactory.getReporter("operation").reportEvent(0, false, 561, content);
    }

    /**
     * 解析热词上传结果，并对匹配类型的每条数据进行上报
     *
     * @param message 结果JSON字符串
     * @param actionType 需要上报的数据类型
     */
    public void parseAndReportEventResult(String message, int actionType) {
        try {
            UploadHotwordReportRecord reportEntity = new UploadHotwordReportRecord();
            // An unparsable message throws JSONException, which is logged below and ends the call
            // without any report.
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("sessionId")) {
                reportEntity.session = jsonObject.getString("sessionId");
            }
            if (jsonObject.has("interactionId")) {
                reportEntity.interaction = jsonObject.getString("interactionId");
            }
            // A message without a "data" key produces no report.
            if (jsonObject.has("data")) {
                JSONArray listData = jsonObject.getJSONArray("data");
                if (listData == null) {
                    KitLog.warn(TAG, "data is not JSONArray");
                    return;
                }
                parseJsonArrayAndReportEveryone(listData, actionType, reportEntity);
            }
        } catch (JSONException jsonExp) {
            KitLog.error(TAG, "JSONException");
        }
    }
}
