/*
 * Keeps one process-wide instance, created lazily by a holder class, which owns a fixed set of
 * mutable records for operation, maintenance and fault events. Other code fetches a record through
 * its getter and fills it; a report method then flattens the record into a map through Gson and
 * sends it through ReportFactory.getReporter with the kind string, flag and event id, never in
 * real time. Fault records and most operation records are reset after sending; delay time,
 * intention execution and the start and end record events keep their data until reset() clears the
 * per-interaction records. A RuntimeException while reporting is logged and dropped.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.report.ReportFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Holds the operation, maintenance and fault records of the current interaction and reports them
 * through the reporter that ReportFactory picks for each kind.
 */
public class OperationReportUtils {
    private static final String TAG = "OperationReportUtils";

    /**
     * Each record is created once with the singleton and kept for its lifetime; the getters hand
     * out the same object, so callers change shared state, not a copy.
     */
    private final OperationReportConstants.DelayTimeRecord delayTimeRecord =
            new OperationReportConstants.DelayTimeRecord();
    private final OperationReportConstants.OperationNluIntentionCollect operationNluIntentionCollect =
            new OperationReportConstants.OperationNluIntentionCollect();
    private final OperationReportConstants.ContactUploadInfoRecord contactUploadInfoRecord =
            new OperationReportConstants.ContactUploadInfoRecord();
    private final OperationReportConstants.TtsRecord ttsRecord = new OperationReportConstants.TtsRecord();
    private final OperationReportConstants.ChatModeReportRecord chatModeReportRecord =
            new OperationReportConstants.ChatModeReportRecord();
    private final OperationReportConstants.TimeOutRecord timeOutRecord = new OperationReportConstants.TimeOutRecord();
    private final OperationReportConstants.SwitchToHiaiCollection90007 switchToHiaiCollection90007 =
            new OperationReportConstants.SwitchToHiaiCollection90007();
    private final OperationReportConstants.RecordTypeRecord recordTypeRecord =
            new OperationReportConstants.RecordTypeRecord();
    private final OperationReportConstants.KitLifeCycleRecord kitLifeCycleRecord =
            new OperationReportConstants.KitLifeCycleRecord();
    private final OperationReportConstants.InterruptRecord interruptRecord =
            new OperationReportConstants.InterruptRecord();
    private final OperationReportConstants.IntentionExecuteRecord intentionExecuteRecord =
            new OperationReportConstants.IntentionExecuteRecord();
    private final OperationReportConstants.BusinessFlowRecognizeRecord businessFlowRecognizeRecord =
            new OperationReportConstants.BusinessFlowRecognizeRecord();
    private final OperationReportConstants.SkillDistributionRecord skillDistributionRecord =
            new OperationReportConstants.SkillDistributionRecord();
    private final OperationReportConstants.RecognizerSwitchCollection90005 recognizerSwitchCollection90005 =
            new OperationReportConstants.RecognizerSwitchCollection90005();
    private final OperationReportConstants.NetworkStatusCollection networkStatusCollection =
            new OperationReportConstants.NetworkStatusCollection();
    private final OperationReportConstants.NetworkChecker90006 networkChecker90006 =
            new OperationReportConstants.NetworkChecker90006();
    private final OperationReportConstants.GrsInfoRecord grsInfoRecord = new OperationReportConstants.GrsInfoRecord();

    /**
     * Fault records: all except skillDistributionFaultRecord are sent through fault(), which
     * resets them; that one is sent by reportServiceDistributionFault and reset there.
     */
    private final FaultEventReportConstants.InteractionFaultRecord interactionFaultRecord =
            new FaultEventReportConstants.InteractionFaultRecord();
    private final FaultEventReportConstants.TtsFaultRecord ttsFaultRecord =
            new FaultEventReportConstants.TtsFaultRecord();
    private final FaultEventReportConstants.NluFaultRecord nluFaultRecord =
            new FaultEventReportConstants.NluFaultRecord();
    private final FaultEventReportConstants.AsrFaultRecord asrFaultRecord =
            new FaultEventReportConstants.AsrFaultRecord();
    private final FaultEventReportConstants.AudioFaultRecord audioFaultRecord =
            new FaultEventReportConstants.AudioFaultRecord();
    private final FaultEventReportConstants.UploadContactsFaultRecord uploadContactsFaultRecord =
            new FaultEventReportConstants.UploadContactsFaultRecord();
    private final FaultEventReportConstants.SkillDistributionFaultRecord skillDistributionFaultRecord =
            new FaultEventReportConstants.SkillDistributionFaultRecord();
    private final FaultEventReportConstants.AccessTokenFaultRecord accessTokenFaultRecord =
            new FaultEventReportConstants.AccessTokenFaultRecord();
    private final FaultEventReportConstants.AccessAuthFaultRecord accessAuthFaultRecord =
            new FaultEventReportConstants.AccessAuthFaultRecord();

    /**
     * These fields are volatile, so a write on one thread is visible to reads on others without
     * locking.
     */
    private volatile String appId = "";

    private volatile String deviceType = "";

    private volatile int startUpMode;

    /**
     * Private, so the only instance is the one in SingletonHolder.
     */
    private OperationReportUtils() {
    }

    public static OperationReportUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, on the first getInstance call, with
     * class-initialization locking, so no explicit synchronization is needed.
     */
    private static class SingletonHolder {
        private static final OperationReportUtils INSTANCE = new OperationReportUtils();
    }

    /**
     * The device list of DIS as reported: the types of the devices of its "deviceList", joined by
     * commas.
     *
     * @param devicesList device list json of DIS, {"deviceList":[{"devType":...}, ...]}
     * @return the device types, "" when there are none
     */
    public static String parseDevicesListToReport(String devicesList) {
        // Empty or malformed JSON yields an empty result instead of an exception.
        if (TextUtils.isEmpty(devicesList) || !GsonUtils.isJsonValid(devicesList)) {
            return "";
        }
        JsonElement element = JsonParser.parseString(devicesList);
        // Requires a top-level object whose deviceList is an array; a bare array, or a deviceList
        // that is an object, also gives an empty result.
        if (!element.isJsonObject() || !element.getAsJsonObject().has("deviceList")
                || !element.getAsJsonObject().get("deviceList").isJsonArray()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (JsonElement device : element.getAsJsonObject().getAsJsonArray("deviceList")) {
            // Entries that are not objects or lack devType are skipped before a comma is added, so
            // commas only sit between real types: [{"devType":"A"},{"x":1},{"devType":"B"}] gives
            // "A,B".
            if (!device.isJsonObject() || !device.getAsJsonObject().has("devType")) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            // A numeric devType is appended as its text, e.g. 7 as "7".
            builder.append(device.getAsJsonObject().get("devType").getAsString());
        }
        return builder.toString();
    }

    /**
     * Flattens a record into an insertion-ordered map of its top-level JSON fields: primitives
     * become their string value and anything else its JSON text, so {"a":1,"b":[2]} gives a to "1"
     * and b to "[2]". If serialization yields null or a non-object, the map is empty.
     */
    private static Map<String, Object> toMap(Object record) {
        Map<String, Object> contents = new LinkedHashMap<>();
        JsonElement element = GsonUtils.toJsonElement(record);
        if (element != null && element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            object.entrySet().forEach(entry -> contents.put(entry.getKey(),
                    entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString()));
        }
        return contents;
    }

    /**
     * Central send path, always with isRealTime false. A RuntimeException from the lookup or the
     * send, including a NullPointerException if the lookup yields null, is logged with only the
     * event id and exception class and then dropped, so a failing reporter does not reach the
     * caller.
     */
    private void report(String type, int flag, int eventId, Map<String, Object> contents) {
        try {
            ReportFactory.getReporter(type).reportEvent(flag, false, eventId, contents);
        } catch (RuntimeException e) {
            KitLog.warn(TAG, "report " + eventId + " failed " + e.getClass().getSimpleName());
        }
    }

    /**
     * Does not reset the record; each public caller decides whether to reset it after sending.
     */
    private void operation(int eventId, Object record) {
        report(OperationReportConstants.OPERATION, OperationReportConstants.TYPE_OPERATION, eventId, toMap(record));
    }

    /**
     * Same as operation() but for the maintenance reporter and flag.
     */
    private void maintenance(int eventId, Object record) {
        report(OperationReportConstants.MAINTENANCE, OperationReportConstants.TYPE_MAINTENANCE, eventId,
                toMap(record));
    }

    /**
     * The reset runs even when report() swallowed a failure, so a fault's fields never carry over
     * into the next fault sent with this record.
     */
    private void fault(int eventId, FaultEventReportConstants.BaseFaultRecord record) {
        report(OperationReportConstants.FAULT, OperationReportConstants.TYPE_FAULT, eventId, toMap(record));
        record.reset();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setStartUpMode(int startUpMode) {
        this.startUpMode = startUpMode;
    }

    public OperationReportConstants.DelayTimeRecord getDelayTimeRecord() {
        return delayTimeRecord;
    }

    public OperationReportConstants.OperationNluIntentionCollect getOperationNluIntentionCollect() {
        return operationNluIntentionCollect;
    }

    public OperationReportConstants.ContactUploadInfoRecord getContactUploadInfoRecord() {
        return contactUploadInfoRecord;
    }

    public OperationReportConstants.TtsRecord getTtsRecord() {
        return ttsRecord;
    }

    public OperationReportConstants.ChatModeReportRecord getChatModeReportRecord() {
        return chatModeReportRecord;
    }

    public OperationReportConstants.TimeOutRecord getTimeOutRecord() {
        return timeOutRecord;
    }

    public OperationReportConstants.SwitchToHiaiCollection90007 getSwitchToHiaiCollection90007() {
        return switchToHiaiCollection90007;
    }

    public OperationReportConstants.RecordTypeRecord getRecordTypeRecord() {
        return recordTypeRecord;
    }

    public OperationReportConstants.KitLifeCycleRecord getKitLifeCycleRecord() {
        return kitLifeCycleRecord;
    }

    public OperationReportConstants.InterruptRecord getInterruptRecord() {
        return interruptRecord;
    }

    public OperationReportConstants.IntentionExecuteRecord getIntentionExecuteRecord() {
        return intentionExecuteRecord;
    }

    public OperationReportConstants.BusinessFlowRecognizeRecord getBusinessFlowRecognizeRecord() {
        return businessFlowRecognizeRecord;
    }

    public OperationReportConstants.SkillDistributionRecord getSkillDistributionRecord() {
        return skillDistributionRecord;
    }

    public OperationReportConstants.RecognizerSwitchCollection90005 getRecognizerSwitchCollection90005() {
        return recognizerSwitchCollection90005;
    }

    public OperationReportConstants.NetworkStatusCollection getNetworkStatusCollection() {
        return networkStatusCollection;
    }

    public OperationReportConstants.NetworkChecker90006 getNetworkChecker90006() {
        return networkChecker90006;
    }

    public OperationReportConstants.GrsInfoRecord getGrsInfoRecord() {
        return grsInfoRecord;
    }

    public FaultEventReportConstants.InteractionFaultRecord getInteractionFaultRecord() {
        return interactionFaultRecord;
    }

    public FaultEventReportConstants.TtsFaultRecord getTtsFaultRecord() {
        return ttsFaultRecord;
    }

    public FaultEventReportConstants.NluFaultRecord getNluFaultRecord() {
        return nluFaultRecord;
    }

    public FaultEventReportConstants.AsrFaultRecord getAsrFaultRecord() {
        return asrFaultRecord;
    }

    public FaultEventReportConstants.AudioFaultRecord getAudioFaultRecord() {
        return audioFaultRecord;
    }

    public FaultEventReportConstants.UploadContactsFaultRecord getUploadContactsFaultRecord() {
        return uploadContactsFaultRecord;
    }

    public FaultEventReportConstants.SkillDistributionFaultRecord getSkillDistributionFaultRecord() {
        return skillDistributionFaultRecord;
    }

    public FaultEventReportConstants.AccessTokenFaultRecord getAccessTokenFaultRecord() {
        return accessTokenFaultRecord;
    }

    public FaultEventReportConstants.AccessAuthFaultRecord getAccessAuthFaultRecord() {
        return accessAuthFaultRecord;
    }

    /**
     * Resets the records of one interaction.
     */
    public void reset() {
        // Clears only the per-interaction records; lifecycle, chat mode, contact upload, network,
        // GRS, the two switch collections and every fault record are left to their own report
        // methods.
        delayTimeRecord.reset();
        operationNluIntentionCollect.reset();
        ttsRecord.reset();
        timeOutRecord.reset();
        recordTypeRecord.reset();
        interruptRecord.reset();
        // reportIntentionExecuteRecord does not reset this record, so this call is where its data
        // is cleared.
        intentionExecuteRecord.reset(true);
        businessFlowRecognizeRecord.reset();
        skillDistributionRecord.reset();
    }

    public void reportVoiceKitCreate(String result) {
        // The map is built by hand rather than from a record; package name and SDK version are
        // read from kitLifeCycleRecord, which is left unchanged.
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("result", result);
        contents.put("appPkgName", kitLifeCycleRecord.appPkgName);
        contents.put("kitVersion", kitLifeCycleRecord.voiceKitSdkVersion);
        report(OperationReportConstants.OPERATION, OperationReportConstants.TYPE_OPERATION,
                OperationReportConstants.SDK_CREATE_STATISTIC_OBJECT, contents);
    }

    /**
     * Like reportVoiceKitCreate, but without the version field.
     */
    public void reportVoiceKitRelease(String result) {
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("result", result);
        contents.put("appPkgName", kitLifeCycleRecord.appPkgName);
        report(OperationReportConstants.OPERATION, OperationReportConstants.TYPE_OPERATION,
                OperationReportConstants.SDK_RELEASE_STATISTIC_OBJECT, contents);
    }

    /**
     * Sends the whole lifecycle record and then resets it; reset() never touches it, so this is
     * the only point in this class where it is cleared.
     */
    public void reportKitLifeCycleRecord() {
        operation(OperationReportConstants.SDK_LIFE_CYCLE_STATISTIC_OBJECT, kitLifeCycleRecord);
        kitLifeCycleRecord.reset();
    }

    /**
     * Both values are passed as given, with no null or empty check.
     */
    public void reportDataUpstream(String oda, String type) {
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("oda", oda);
        contents.put("type", type);
        report(OperationReportConstants.OPERATION, OperationReportConstants.TYPE_OPERATION,
                OperationReportConstants.DATA_UPSTREAM_STATISTIC_OBJECT, contents);
    }

    /**
     * Start and end events share recordTypeRecord and neither resets it, so the same data can go
     * out in both; reportRecordTypeRecord or reset() clears it.
     */
    public void reportStartRecord() {
        operation(OperationReportConstants.START_RECORD_STATISTIC_OBJECT, recordTypeRecord);
    }

    public void reportEndRecord() {
        operation(OperationReportConstants.END_RECORD_STATISTIC_OBJECT, recordTypeRecord);
    }

    public void reportRecordTypeRecord() {
        operation(OperationReportConstants.RECORD_TYPE_STATISTIC_OBJECT, recordTypeRecord);
        recordTypeRecord.reset();
    }

    /**
     * Not reset after sending; the delay data stays until reset() clears it.
     */
    public void reportDelayTimeRecord() {
        operation(OperationReportConstants.DELAY_TIME_STATISTIC_OBJECT, delayTimeRecord);
    }

    public void reportTimeOutRecord() {
        operation(OperationReportConstants.TIMEOUT_STATISTIC_OBJECT, timeOutRecord);
        timeOutRecord.reset();
    }

    public void reportInterruptRecord() {
        operation(OperationReportConstants.INTERRUPT_STATISTIC_OBJECT, interruptRecord);
        interruptRecord.reset();
    }

    /**
     * Not reset here; reset() clears this record with a flag of true.
     */
    public void reportIntentionExecuteRecord() {
        operation(OperationReportConstants.INTENTION_EXECUTION_STATISTIC_OBJECT, intentionExecuteRecord);
    }

    public void reportSkillDistributionRecord() {
        // Reset after sending, so a second call before new data sends an empty record.
        operation(OperationReportConstants.SKILL_DISTRIBUTION_STATISTIC_OBJECT, skillDistributionRecord);
        skillDistributionRecord.reset();
    }

    public void reportChatModeRecord() {
        operation(OperationReportConstants.OPERATION_REPORT_EVENTID_CHATMODE, chatModeReportRecord);
        chatModeReportRecord.reset();
    }

    public void reportContactUploadInfo() {
        operation(OperationReportConstants.OPERATION_REPORT_EVENTID_CONTACT, contactUploadInfoRecord);
        contactUploadInfoRecord.reset();
    }

    public void reportTtsRecord() {
        operation(OperationReportConstants.TTS_STATISTIC_OBJECT, ttsRecord);
        ttsRecord.reset();
    }

    public void reportGrsInfo() {
        maintenance(OperationReportConstants.GET_GRS_INFO, grsInfoRecord);
        grsInfoRecord.reset();
    }

    /**
     * A null record is skipped without sending; the record belongs to the caller and is not reset.
     */
    public void reportCoordinationDecisionResult(OperationReportConstants.CoordinationDecisionInfoRecord record) {
        Optional.ofNullable(record).ifPresent(value ->
                operation(OperationReportConstants.COORDINATION_DECISION_RESULT_STATISTIC_OBJECT, value));
    }

    /**
     * Fills the recognize record from a recognition result and reports it.
     *
     * @param voiceResponse recognition result
     * @param isDialogFinished whether the dialog ended with this result
     */
    public void reportBusinessFlowRecognizeRecord(VoiceKitMessage voiceResponse, boolean isDialogFinished) {
        // With a null response only the finished flag is set, so the event goes out with whatever
        // the record already holds.
        if (voiceResponse != null) {
            Session session = voiceResponse.getSession();
            // Dialog and turn ids are copied as decimal strings, e.g. interaction id 3 becomes
            // "3"; without a session they keep their earlier values.
            if (session != null) {
                businessFlowRecognizeRecord.setDialogId(String.valueOf(session.getDialogId()))
                        .setTurnId(String.valueOf(session.getInteractionId()));
            }
            businessFlowRecognizeRecord.setDomainId(voiceResponse.getDomainId())
                    .setSubDomainId(voiceResponse.getSubDomainId())
                    .setIntentId(voiceResponse.getIntentId())
                    .setTaskType(voiceResponse.getTaskType())
                    .setNluProvider(voiceResponse.getNluProvider())
                    .setModeStates(voiceResponse.getModeStates())
                    .setTotalSlot(String.valueOf(voiceResponse.getTotalSlots()));
        }
        businessFlowRecognizeRecord.setFinished(isDialogFinished ? OperationReportConstants.INTENTION_RESULT_FINISHED
                : OperationReportConstants.INTENTION_RESULT_NOT_FINISHED);
        // Reset right after sending, so the next result starts from an empty record.
        operation(OperationReportConstants.BUSSINESS_FLOW_RECOGNIZE_STATISTIC_OBJECT, businessFlowRecognizeRecord);
        businessFlowRecognizeRecord.reset();
    }

    /**
     * Reports the NLU result of a recognition for maintenance.
     *
     * @param voiceResponse recognition result
     */
    public void reportNluMaintenanceData(VoiceKitMessage voiceResponse) {
        // A null response sends nothing.
        if (voiceResponse == null) {
            return;
        }
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("domainId", voiceResponse.getDomainId());
        contents.put("intentId", voiceResponse.getIntentId());
        // These values go to the reporter as they are, unlike toMap, which turns every value into
        // a string.
        contents.put("errorCode", voiceResponse.getErrorCode());
        contents.put("nluProvider", voiceResponse.getNluProvider());
        report(OperationReportConstants.MAINTENANCE, OperationReportConstants.TYPE_MAINTENANCE,
                OperationReportConstants.EVENT_MAINTENANCE_VOICEKIT_NLU, contents);
    }

    /**
     * Reports a failed recognition as a call fault when it carries an error.
     *
     * @param voiceResponse recognition result
     */
    public void reportCallFault(VoiceKitMessage voiceResponse) {
        // Only a non-zero error code counts as a call fault; with zero nothing is sent.
        if (voiceResponse == null || voiceResponse.getErrorCode() == 0) {
            return;
        }
        // Shares interactionFaultRecord with reportInteractionFault; fields set on it earlier go
        // out here under MAKE_CALL_ERROR, and fault() then resets the record.
        interactionFaultRecord.setErrorCode(voiceResponse.getErrorCode()).setDescription(voiceResponse.getErrorMsg());
        fault(FaultEventReportConstants.MAKE_CALL_ERROR, interactionFaultRecord);
    }

    /**
     * Reports the result of one executed directive.
     *
     * @param directive namespace.name of the directive
     * @param result its result code
     */
    public void reportDirectiveExecuteResult(String directive, int result) {
        // Built directly, so result stays an Integer in the map, e.g. directive
        // "UserInteraction.Speak" with result 0.
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("directive", directive);
        contents.put("result", result);
        report(OperationReportConstants.OPERATION, OperationReportConstants.TYPE_OPERATION,
                OperationReportConstants.DIRECTIVE_EXECUTE_STATISTIC_OBJECT, contents);
    }

    public void reportSwitchRecognizerEvent() {
        // Maintenance kind; the collection is reset after sending, as with the other two
        // maintenance collections below.
        maintenance(OperationReportConstants.EVENT_MAINTENANCE_SWITCH_RECOGNIZER, recognizerSwitchCollection90005);
        recognizerSwitchCollection90005.reset();
    }

    public void reportSwitchToHiaiEvent() {
        maintenance(OperationReportConstants.EVENT_MAINTENANCE_SWITCH_TO_HIAI, switchToHiaiCollection90007);
        switchToHiaiCollection90007.reset();
    }

    public void reportNetworkChecker90006() {
        maintenance(OperationReportConstants.EVENT_MAINTENANCE_NET_CHECKER_RESULT, networkChecker90006);
        networkChecker90006.reset();
    }

    /**
     * Sends whatever interactionFaultRecord holds at this moment, as filled by callers through
     * getInteractionFaultRecord.
     */
    public void reportInteractionFault() {
        fault(FaultEventReportConstants.INTERACTION_EXCEPTION, interactionFaultRecord);
    }

    public void reportNluFault() {
        fault(FaultEventReportConstants.VOICE_NLU_FAILED, nluFaultRecord);
    }

    public void reportAsrFault() {
        fault(FaultEventReportConstants.VOICE_ASR_FAILED, asrFaultRecord);
    }

    public void reportRecordFault() {
        fault(FaultEventReportConstants.VOICE_RECORDER_FAILED, audioFaultRecord);
    }

    public void reportTtsFault() {
        fault(FaultEventReportConstants.TTS_PLAY_ERROR, ttsFaultRecord);
    }

    public void reportUploadContactsFault() {
        fault(FaultEventReportConstants.UPLOAD_CONTACTS_ERROR, uploadContactsFaultRecord);
    }

    public void reportGetAtFault() {
        fault(FaultEventReportConstants.GET_AT_FAILED, accessTokenFaultRecord);
    }

    public void reportAccessAuthFault() {
        fault(FaultEventReportConstants.ACCESS_AUTH_ERROR, accessAuthFaultRecord);
    }

    /**
     * Calls report() with toMap directly instead of going through fault(), then resets the record
     * itself, which gives the same result as fault() does for the other fault records.
     */
    public void reportServiceDistributionFault() {
        report(OperationReportConstants.FAULT, OperationReportConstants.TYPE_FAULT,
                FaultEventReportConstants.SERVICE_DISTRIBUTION_ERROR, toMap(skillDistributionFaultRecord));
        skillDistributionFaultRecord.reset();
    }
}
