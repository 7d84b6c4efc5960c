/*
 * Turns a ReportData value into a DInterfaceInfo record and passes it to ReportCoreManager as an
 * interface report under the "translation" category. Callers fill ReportData through its setters
 * and then pass it to reportEvent, which hands it straight to onEvent. The interface-type
 * constants are plain names for the interface field. An error code of 200 is recorded as result
 * "1" with no detail result. Any other code is recorded as "0" with the code as its detail result.
 */
package com.huawei.sdkhiai.translate.utils;

import com.huawei.sdkhiai.translate.bigreport.DInterfaceInfo;
import com.huawei.sdkhiai.translate.bigreport.ReportCoreManager;

/**
 * This class is for report about translate service.
 *
 */
public final class ReporterUtil {
    /**
     * Text Translation
     */
    public static final String INTERFACE_TYPE_TRANSLATION_TEXT = "translationText";

    /**
     * Voice Translation
     */
    public static final String INTERFACE_TYPE_TRANSLATION_VOICE = "translationVoice";

    /**
     * Init
     */
    public static final String INTERFACE_TYPE_TRANSLATION_INIT = "init";

    /**
     * destroy
     */
    public static final String INTERFACE_TYPE_TRANSLATION_DESTROY = "destroy";

    /**
     * supportText
     */
    public static final String INTERFACE_TYPE_SUPPORT_TEXT = "supportText";

    /**
     * supportTTS
     */
    public static final String INTERFACE_TYPE_SUPPORT_TTS = "supportTTS";

    /**
     * supportVoice
     */
    public static final String INTERFACE_TYPE_SUPPORT_VOICE = "supportVoice";

    /**
     * tts
     */
    public static final String INTERFACE_TYPE_TTS_REQUEST = "tts";

    /**
     * language detection
     */
    public static final String INTERFACE_TYPE_LANGUAGE_DETECT = "detect";

    public static void reportEvent(ReportData reportData) {
        onEvent(reportData);
    }

    /**
     * Interface name, duration, pid and uid are copied across unchanged. The event id is passed to
     * onInterfaceReport along with the record rather than stored in it.
     */
    public static void onEvent(ReportData reportData) {
        DInterfaceInfo dInterfaceInfo = new DInterfaceInfo();
        dInterfaceInfo.setInterfaceName(reportData.getInterfaceName());
        dInterfaceInfo.setRunTime(reportData.getDuration());
        dInterfaceInfo.setCallingPid(reportData.getPid());
        dInterfaceInfo.setCallingUid(reportData.getUid());
        if (reportData.getErrorCode() == 200) {
            dInterfaceInfo.setResult("1");
        } else {
            dInterfaceInfo.setResult("0");
            dInterfaceInfo.setDetailResult(String.valueOf(reportData.getErrorCode()));
        }
        ReportCoreManager.getInstance().onInterfaceReport(reportData.getEventId(),
                "translation", dInterfaceInfo);
    }

    /**
     * This class is ReportData.
     *
     */
    public static class ReportData {
        /**
         * Event id under which onEvent files the report.
         */
        public String eventId;

        public String interfaceName;

        /**
         * Run time copied into the report as is; its unit is whatever the caller used.
         */
        public long duration;

        public int pid;

        public int uid;

        public String client;

        /**
         * 200 means success; every other value is reported as a failure and carried as the detail
         * result.
         */
        public int errorCode;

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getInterfaceName() {
            return interfaceName;
        }

        public void setInterfaceName(String interfaceName) {
            this.interfaceName = interfaceName;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
