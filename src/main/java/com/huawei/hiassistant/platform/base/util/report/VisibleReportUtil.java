/*
 * Collects the fields of one Visible result in a shared static record and sends them as a single
 * operation report. Callers fill the record through getVisibleRecord() and its chained setters,
 * then call reportVisibleRecord. That method combines the record's apk, mode, sdkVersion,
 * visibleKitVersion and result with the session, dialog and interaction ids from BusinessFlowId
 * and the vtId from VoiceKitSdkContext. After sending, the record is reset, so each report carries
 * only values set since the previous one.
 */
package com.huawei.hiassistant.platform.base.util.report;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Visible结果上报工具类
 *
 */
public class VisibleReportUtil {
    /**
     * One record is shared by every caller in the process; it holds Java defaults (null strings,
     * mode 0) until the first reset, which sets empty strings and mode -1.
     */
    public static VisibleRecord visibleRecord = new VisibleRecord();

    private static final int DEF_HASH_MAP_SIZE = 16;

    public static VisibleRecord getVisibleRecord() {
        return visibleRecord;
    }

    /**
     * 上报器
     */
    public static void reportVisibleRecord() {
        Map<String, String> contentMap = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);

        // The "app" key is added only when DeviceUtil.isOversea() is false.
        if (!DeviceUtil.isOversea()) {
            contentMap.put("app", OperationReportUtils.getInstance().getAppId());
        }

        // The ids come from BusinessFlowId at send time; the record's own session, dialog and
        // interaction fields are not read here.
        contentMap.put("session", BusinessFlowId.getInstance().getSessionId());
        contentMap.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        contentMap.put("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        contentMap.put("apk", visibleRecord.getApk());
        // mode is sent as text, for example "-1" when no mode was set since the last reset.
        contentMap.put("mode", String.valueOf(visibleRecord.getMode()));
        contentMap.put("sdkVersion", visibleRecord.getSdkVersion());
        contentMap.put("visibleKitVersion", visibleRecord.getVisibleKitVersion());
        contentMap.put("result", visibleRecord.getResult());
        // vtid is taken from the SDK context and defaults to an empty string when absent; the
        // record's vtid field is not used.
        String vtId = VoiceKitSdkContext.getInstance().get("vtId", String.class).orElse("");
        contentMap.put("vtid", vtId);

        ReportFactory.getReporter("operation").reportEvent(0, false, 3040, contentMap);
        // Reset runs after the map is handed to the reporter, so values set before this call are
        // not carried into the next report.
        visibleRecord.reset();
    }

    /**
     * 上报Pojo类
     */
    public static class VisibleRecord {
        /**
         * 默认未获取的参数
         */
        public static final int DEFAULT_VALUE = -1;
        /**
         * APP
         */
        public String app;

        /**
         * SessionId
         */
        public String session;

        /**
         * DialogId
         */
        public String dialog;

        /**
         * InteractionId
         */
        public String interaction;

        /**
         * apk
         */
        public String apk;

        /**
         * mode
         */
        public int mode;

        /**
         * result
         */
        public String result;

        /**
         * sdkVersion
         */
        public String sdkVersion;

        /**
         * visibleKitVersion
         */
        public String visibleKitVersion;

        /**
         * vtId
         */
        public String vtid;

        public String getApp() {
            return app;
        }

        public String getSession() {
            return session;
        }

        public String getDialog() {
            return dialog;
        }

        public String getInteraction() {
            return interaction;
        }

        public String getApk() {
            return apk;
        }

        public int getMode() {
            return mode;
        }

        public String getResult() {
            return result;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public String getVisibleKitVersion() {
            return visibleKitVersion;
        }

        public String getVtid() {
            return vtid;
        }

        /**
         * Each setter returns this, so fields can be set in one chain such as
         * getVisibleRecord().setApk(a).setMode(1).setResult(r).
         */
        public VisibleRecord setApp(String appId) {
            this.app = appId;
            return this;
        }

        public VisibleRecord setSession(String session) {
            this.session = session;
            return this;
        }

        public VisibleRecord setDialog(String dialog) {
            this.dialog = dialog;
            return this;
        }

        public VisibleRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public VisibleRecord setApk(String apk) {
            this.apk = apk;
            return this;
        }

        public VisibleRecord setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public VisibleRecord setResult(String result) {
            this.result = result;
            return this;
        }

        public VisibleRecord setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public VisibleRecord setVisibleKitVersion(String visibleKitVersion) {
            this.visibleKitVersion = visibleKitVersion;
            return this;
        }

        public VisibleRecord setVtid(String vtid) {
            this.vtid = vtid;
            return this;
        }

        /**
         * reset
         */
        public void reset() {
            // Strings become empty rather than null and mode becomes DEFAULT_VALUE (-1), so a
            // report sent without new values carries empty strings and "-1".
            this.app = "";
            this.session = "";
            this.dialog = "";
            this.interaction = "";
            this.apk = "";
            this.mode = DEFAULT_VALUE;
            this.result = "";
            this.sdkVersion = "";
            this.visibleKitVersion = "";
            this.vtid = "";
        }
    }
}
