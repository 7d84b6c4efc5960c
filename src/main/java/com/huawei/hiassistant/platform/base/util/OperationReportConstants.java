/*
 * Defines the numeric and string codes used when building operation, maintenance and fault
 * statistics, together with one mutable holder class per kind of report. The outer class keeps no
 * state of its own; every nested class is a plain bag of public fields with getters and setters,
 * and most setters return the instance so callers can fill a record in one chained expression.
 * Most holders have a reset method that restores field defaults, so a single instance can be
 * refilled for the next report instead of being rebuilt. A few holders carry real logic:
 * IntentionExecuteRecord keeps only the first start time per turn, DelayTimeRecord can promote a
 * cached set of interrupt timestamps, NetworkStatusCollection accumulates text, and
 * RecognizerSwitchCollection90005 keeps a bounded newest-first history.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.northinterface.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Works only as a namespace: it has no instance fields or methods, and all members are static
 * constants or static nested classes that can be created without an outer instance.
 */
public class OperationReportConstants {
    /**
     * ASR error codes are plain ints, so they are matched with == against numeric error values
     * rather than as strings.
     */
    public static final int ASR_ERROR_CODE_TIMEOUT = 17002016;
    public static final int ASR_ERROR_CODE_UNKNOW = 17002006;
    /**
     * String marker for an ASR result; it is compared by text, so it needs equals rather than ==.
     */
    public static final String ASR_RESULT_HAS_NO_WORD = "no_word";
    /**
     * The *_STATISTIC_OBJECT and *_OPERATION_POINT ints are identifiers. No two of them share a
     * value in this class, so any one of them can be told apart from the others by number alone.
     */
    public static final int BUSSINESS_FLOW_RECOGNIZE_STATISTIC_OBJECT = 2029;
    public static final int CAR_CONTROL_OPERATION_POINT = 3052;
    public static final int CONTACT_NOT_FOUND_ERROR = 24001;
    /**
     * The cloud and HIAI decision codes are "0" and "1", the same strings used by the
     * DATA_UPSTREAM_ODA_TYPE_*, NLU_ODA_TYPE_* and TTS_ODA_TYPE_* pairs, so a field holding "1"
     * only has meaning within the report it belongs to.
     */
    public static final String COORDINATION_DECISION_RESULT_CLOUD = "0";
    public static final String COORDINATION_DECISION_RESULT_HIAI = "1";
    public static final int COORDINATION_DECISION_RESULT_STATISTIC_OBJECT = 3010;
    /**
     * SDK create results are strings: "-1" for failure and "0" for success. RELEASE_SDK_SUCCESS
     * further down uses the same "0".
     */
    public static final String CREATE_SDK_FAILED = "-1";
    public static final String CREATE_SDK_SUCCESS = "0";
    public static final String DATA_UPSTREAM_ODA_TYPE_CLOUD = "0";
    public static final String DATA_UPSTREAM_ODA_TYPE_HIAI = "1";
    public static final int DATA_UPSTREAM_STATISTIC_OBJECT = 3006;
    public static final String DATA_UPSTREAM_TYPE_TEXT = "text";
    public static final String DATA_UPSTREAM_TYPE_VOICE = "voice";
    /**
     * Equals 0, which is also the value DelayRecord.objectId starts with and keeps, since that
     * class has no setter for it.
     */
    public static final int DELAY_STATISTIC_OBJECT = 0;
    public static final int DELAY_TIME_STATISTIC_OBJECT = 431;
    public static final int DIRECTIVES_DELIVERY_STATISTIC_OBJECT = 3007;
    public static final int DIRECTIVE_EXECUTE_STATISTIC_OBJECT = 3009;
    public static final int END_RECORD_STATISTIC_OBJECT = 3005;
    /**
     * The maintenance event ids are ints in the 90000 range. The numeric suffixes of
     * NetworkChecker90006, RecognizerSwitchCollection90005 and SwitchToHiaiCollection90007 match
     * three of them, but nothing in this file links a class to its id.
     */
    public static final int EVENT_MAINTENANCE_NET_CHECKER_RESULT = 90006;
    public static final int EVENT_MAINTENANCE_SWITCH_RECOGNIZER = 90005;
    public static final int EVENT_MAINTENANCE_SWITCH_TO_HIAI = 90007;
    public static final int EVENT_MAINTENANCE_VOICEKIT_NLU = 90002;
    /**
     * These category strings pair with the TYPE_* ints further down: OPERATION with 0, MAINTENANCE
     * with 1 and FAULT with 2.
     */
    public static final String FAULT = "fault";
    /**
     * ON is "0" and OFF is "1", the reverse of a boolean-style mapping, and "-1" marks an unknown
     * state. Compare the strings directly; do not convert them to a flag.
     */
    public static final String FULL_DUPLEX_OFF = "1";
    public static final String FULL_DUPLEX_ON = "0";
    public static final String FULL_DUPLEX_UNKNOWN = "-1";
    public static final int GET_GRS_INFO = 60001;
    /**
     * Execution outcome codes are strings. Only "1", "2", "3" and "6" are defined here, so any
     * other value can only come from elsewhere.
     */
    public static final String INTENTION_EXECUTION_ACCOMPLISH_COMMON = "1";
    public static final String INTENTION_EXECUTION_ACCOMPLISH_SIMULATINGCLICK = "2";
    public static final String INTENTION_EXECUTION_END_WITH_NEW_DIALOG = "3";
    public static final String INTENTION_EXECUTION_RESULT_INTERRUPT = "6";
    public static final int INTENTION_EXECUTION_STATISTIC_OBJECT = 182;
    /**
     * INTENTION_RESULT_ASR and INTENTION_RESULT_FINISHED are both "1", and NO_ASR and NOT_FINISHED
     * are both "0". A stored value cannot tell these two pairs apart by itself.
     */
    public static final String INTENTION_RESULT_ASR = "1";
    public static final String INTENTION_RESULT_FINISHED = "1";
    public static final String INTENTION_RESULT_NOT_FINISHED = "0";
    public static final String INTENTION_RESULT_NO_ASR = "0";
    /**
     * INTERRUPT_BREAK_RESULT_SUCCESS ("1") is also used as the default for four
     * IntentionExecuteRecord fields, so changing this value changes those defaults as well.
     */
    public static final String INTERRUPT_BREAK_RESULT_FAILED = "2";
    public static final String INTERRUPT_BREAK_RESULT_NO_SPEECH = "3";
    public static final String INTERRUPT_BREAK_RESULT_SUCCESS = "1";
    public static final int INTERRUPT_STATISTIC_OBJECT = 335;
    public static final String MAINTENANCE = "maintenance";
    public static final int MAX_NETWORK_CHECK_COST_COUNT = 20;
    public static final int NETWORK_CHECK_COST_DEFAULT_VALUE = -2;
    /**
     * NLP support flag as a string, "1" for supported and "0" for not supported, in the same style
     * as the other paired codes.
     */
    public static final String NLP_RESULT_NOT_SUPPORT = "0";
    public static final String NLP_RESULT_SUPPORT = "1";
    public static final String NLU_ODA_TYPE_CLOUD = "0";
    public static final String NLU_ODA_TYPE_HIAI = "1";
    public static final String NO_NETWORK_AND_DM_PLUGIN = "2";
    /**
     * Category string matching TYPE_OPERATION (0).
     */
    public static final String OPERATION = "operation";
    public static final int OPERATION_ADDITIONAL_VALUE = 991670000;
    public static final int OPERATION_REPORT_EVENTID_CHATMODE = 522;
    public static final int OPERATION_REPORT_EVENTID_CONTACT = 517;
    /**
     * Stored as a String because its 16 digits do not fit in an int; compare it with equals
     * against intent ids held as text.
     */
    public static final String QA_INTENTION_ID = "1002102400020000";
    /**
     * Record end types as strings. RECORD_END_TYPE_NORMAL ("2") is the default endType in
     * RecordTypeRecord and is restored by its reset.
     */
    public static final String RECORD_END_TYPE_INTERRUPT = "1";
    public static final String RECORD_END_TYPE_NORMAL = "2";
    public static final String RECORD_END_TYPE_VAD = "3";
    public static final int RECORD_TYPE_STATISTIC_OBJECT = 2023;
    public static final String RELEASE_SDK_SUCCESS = "0";
    /**
     * Same strings as DATA_UPSTREAM_TYPE_TEXT and DATA_UPSTREAM_TYPE_VOICE, so values from either
     * pair compare equal.
     */
    public static final String REQUEST_TYPE_TEXT = "text";
    public static final String REQUEST_TYPE_VOICE = "voice";
    public static final int SDK_CREATE_STATISTIC_OBJECT = 3001;
    public static final int SDK_LIFE_CYCLE_STATISTIC_OBJECT = 2020;
    public static final int SDK_RELEASE_STATISTIC_OBJECT = 3002;
    public static final int SKILL_DISTRIBUTION_STATISTIC_OBJECT = 387;
    public static final String SOURCE_TYPE_CONTINUOUS = "2";
    public static final int START_RECORD_STATISTIC_OBJECT = 3004;
    public static final int THRESHOLD_TIMEOUT = 60000;
    public static final int TIMEOUT_STATISTIC_OBJECT = 452;
    /**
     * TTS end codes: "1" for an interrupted end and "2" for a normal end.
     */
    public static final String TTS_END_INTERRUPT = "1";
    public static final String TTS_END_NORMAL = "2";
    /**
     * TTS source codes, "0" and "1", using the same string values as the other ODA pairs.
     */
    public static final String TTS_ODA_TYPE_CLOUD = "0";
    public static final String TTS_ODA_TYPE_LOCAL = "1";
    public static final int TTS_STATISTIC_OBJECT = 2031;
    /**
     * Int forms of the report categories. They share their order with the FAULT, MAINTENANCE and
     * OPERATION strings above.
     */
    public static final int TYPE_FAULT = 2;
    public static final int TYPE_MAINTENANCE = 1;
    public static final int TYPE_OPERATION = 0;
    public static final int UPLOAD_HOTWORDS_OPERATION_POINT = 561;
    public static final int VISIBLE_OPERATION_POINT = 3040;
    public static final String WAIT_SPEECH_TIMEOUT = "1";

    /**
     * Holds one recognition result for a business-flow report. Every String field starts as "" and
     * the one boolean starts as false, so a record that was never filled reports empty strings
     * rather than nulls. Callers fill it through chained setters and call reset before reusing the
     * same instance.
     */
    public static class BusinessFlowRecognizeRecord {
        public String dialogId = "";
        public String turnId = "";
        public String asrResult = "";
        public String nlpResult = "";
        public String domainId = "";
        public String subDomainId = "";
        public String intentId = "";
        public String finished = "";
        public String missSlot = "";
        public String detailResult = "";
        public String filledSlots = "";
        public String taskType = "";
        public String directives = "";
        public String totalSlot = "";
        /**
         * The only non-String field. Its getter is isChangeDomain() and its setter is
         * setIsChangeDomain(), which breaks the getX/setX pattern the other fields follow.
         */
        public boolean isChangeDomain = false;
        public String oda = "";
        public String modeStates = "";
        public String nluProvider = "";

        /**
         * Restores every field to its declared default. Any field added to this class must also be
         * cleared here, or its value from one report will carry into the next.
         */
        public void reset() {
            this.dialogId = "";
            this.turnId = "";
            this.asrResult = "";
            this.nlpResult = "";
            this.domainId = "";
            this.subDomainId = "";
            this.intentId = "";
            this.finished = "";
            this.missSlot = "";
            this.detailResult = "";
            this.filledSlots = "";
            this.taskType = "";
            this.directives = "";
            this.totalSlot = "";
            this.isChangeDomain = false;
            this.oda = "";
            this.modeStates = "";
            this.nluProvider = "";
        }

        public String getDialogId() {
            return this.dialogId;
        }

        /**
         * Each setter returns this, so a caller can write setDialogId(d).setTurnId(t) in one
         * expression. Passing null stores null; no setter in this class checks its argument.
         */
        public BusinessFlowRecognizeRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public String getTurnId() {
            return this.turnId;
        }

        public BusinessFlowRecognizeRecord setTurnId(String turnId) {
            this.turnId = turnId;
            return this;
        }

        public String getAsrResult() {
            return this.asrResult;
        }

        public BusinessFlowRecognizeRecord setAsrResult(String asrResult) {
            this.asrResult = asrResult;
            return this;
        }

        public String getNlpResult() {
            return this.nlpResult;
        }

        public BusinessFlowRecognizeRecord setNlpResult(String nlpResult) {
            this.nlpResult = nlpResult;
            return this;
        }

        public String getDomainId() {
            return this.domainId;
        }

        public BusinessFlowRecognizeRecord setDomainId(String domainId) {
            this.domainId = domainId;
            return this;
        }

        public String getSubDomainId() {
            return this.subDomainId;
        }

        public BusinessFlowRecognizeRecord setSubDomainId(String subDomainId) {
            this.subDomainId = subDomainId;
            return this;
        }

        public String getIntentId() {
            return this.intentId;
        }

        public BusinessFlowRecognizeRecord setIntentId(String intentId) {
            this.intentId = intentId;
            return this;
        }

        public String getFinished() {
            return this.finished;
        }

        public BusinessFlowRecognizeRecord setFinished(String finished) {
            this.finished = finished;
            return this;
        }

        public String getMissSlot() {
            return this.missSlot;
        }

        public BusinessFlowRecognizeRecord setMissSlot(String missSlot) {
            this.missSlot = missSlot;
            return this;
        }

        public String getDetailResult() {
            return this.detailResult;
        }

        public BusinessFlowRecognizeRecord setDetailResult(String detailResult) {
            this.detailResult = detailResult;
            return this;
        }

        public String getFilledSlots() {
            return this.filledSlots;
        }

        public BusinessFlowRecognizeRecord setFilledSlots(String filledSlots) {
            this.filledSlots = filledSlots;
            return this;
        }

        public String getTaskType() {
            return this.taskType;
        }

        public BusinessFlowRecognizeRecord setTaskType(String taskType) {
            this.taskType = taskType;
            return this;
        }

        public String getDirectives() {
            return this.directives;
        }

        public BusinessFlowRecognizeRecord setDirectives(String directives) {
            this.directives = directives;
            return this;
        }

        public String getTotalSlot() {
            return this.totalSlot;
        }

        public BusinessFlowRecognizeRecord setTotalSlot(String totalSlot) {
            this.totalSlot = totalSlot;
            return this;
        }

        public boolean isChangeDomain() {
            return this.isChangeDomain;
        }

        /**
         * Stores the flag as given; reset sets it back to false.
         */
        public BusinessFlowRecognizeRecord setIsChangeDomain(boolean isChangeDomain) {
            this.isChangeDomain = isChangeDomain;
            return this;
        }

        public String getOda() {
            return this.oda;
        }

        public BusinessFlowRecognizeRecord setOda(String oda) {
            this.oda = oda;
            return this;
        }

        public String getModeStates() {
            return this.modeStates;
        }

        public BusinessFlowRecognizeRecord setModeStates(String modeStates) {
            this.modeStates = modeStates;
            return this;
        }

        public String getNluProvider() {
            return this.nluProvider;
        }

        public BusinessFlowRecognizeRecord setNluProvider(String nluProvider) {
            this.nluProvider = nluProvider;
            return this;
        }
    }

    /**
     * Timing and outcome for one car-control intent. Start and end times are longs that start at
     * 0, and the error code is the string "-1" until it is set. reset restores these same
     * defaults.
     */
    public static class CarControlRecord {
        public String intentName = "";
        public long startTime = 0L;
        public long endTime = 0L;
        /**
         * Defaults to "-1" rather than "", so an unset error code is a non-empty string.
         */
        public String errorCode = "-1";

        /**
         * Puts back the declared defaults, including the "-1" error code, so a reused instance
         * matches a new one.
         */
        public void reset() {
            this.intentName = "";
            this.startTime = 0L;
            this.endTime = 0L;
            this.errorCode = "-1";
        }

        public CarControlRecord setIntentName(String intentName) {
            this.intentName = intentName;
            return this;
        }

        public String getIntentName() {
            return this.intentName;
        }

        public CarControlRecord setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public CarControlRecord setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public CarControlRecord setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public String getErrorCode() {
            return this.errorCode;
        }
    }

    /**
     * Chat-mode report data. sessionId, dialogId and interactionId have no initializer, so they
     * are null on a new instance. The other three fields start as "".
     */
    public static class ChatModeReportRecord {
        public String sessionId;
        public String dialogId;
        public String interactionId;
        public String cpName = "";
        public String ability = "";
        public String abtestInfo = "";

        /**
         * Sets all six fields to "". After a reset, even the three id fields read "" instead of
         * null.
         */
        public void reset() {
            this.sessionId = "";
            this.dialogId = "";
            this.interactionId = "";
            this.cpName = "";
            this.ability = "";
            this.abtestInfo = "";
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public ChatModeReportRecord setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public String getDialogId() {
            return this.dialogId;
        }

        public ChatModeReportRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public String getInteractionId() {
            return this.interactionId;
        }

        public ChatModeReportRecord setInteractionId(String interactionId) {
            this.interactionId = interactionId;
            return this;
        }

        public String getCpName() {
            return this.cpName;
        }

        public ChatModeReportRecord setCpName(String cpName) {
            this.cpName = cpName;
            return this;
        }

        public String getAbility() {
            return this.ability;
        }

        public ChatModeReportRecord setAbility(String ability) {
            this.ability = ability;
            return this;
        }

        public String getAbtestInfo() {
            return this.abtestInfo;
        }

        public ChatModeReportRecord setAbtestInfo(String abtestInfo) {
            this.abtestInfo = abtestInfo;
            return this;
        }
    }

    /**
     * Records one coordination decision between the cloud and HIAI results. It has no reset
     * method, and all String fields stay null until they are set. The session field starts as a
     * new Session for each record.
     */
    public static class CoordinationDecisionInfoRecord {
        public String decisionType;
        public String decisionTime;
        public String decisionResult;
        public String cloudResultTime;
        public String hiaiResultTime;
        public String subDomainId;
        public String domainId;
        public String cloudIntentId;
        public String hiaiIntentId;
        public String intentId;
        public String cloudStatus;
        public String hiaiStatus;
        /**
         * Each record gets its own Session object at construction; setSession replaces it with the
         * caller's object.
         */
        public Session session = new Session();

        public CoordinationDecisionInfoRecord setDecisionType(String decisionType) {
            this.decisionType = decisionType;
            return this;
        }

        public String getDecisionType() {
            return this.decisionType;
        }

        public CoordinationDecisionInfoRecord setDecisionTime(String decisionTime) {
            this.decisionTime = decisionTime;
            return this;
        }

        public String getDecisionTime() {
            return this.decisionTime;
        }

        public CoordinationDecisionInfoRecord setDecisionResult(String decisionResult) {
            this.decisionResult = decisionResult;
            return this;
        }

        public String getDecisionResult() {
            return this.decisionResult;
        }

        public CoordinationDecisionInfoRecord setCloudResultTime(String cloudResultTime) {
            this.cloudResultTime = cloudResultTime;
            return this;
        }

        public String getCloudResultTime() {
            return this.cloudResultTime;
        }

        public CoordinationDecisionInfoRecord setHiaiResultTime(String hiaiResultTime) {
            this.hiaiResultTime = hiaiResultTime;
            return this;
        }

        public String getHiaiResultTime() {
            return this.hiaiResultTime;
        }

        public CoordinationDecisionInfoRecord setSubDomainId(String subDomainId) {
            this.subDomainId = subDomainId;
            return this;
        }

        public String getSubDomainId() {
            return this.subDomainId;
        }

        public CoordinationDecisionInfoRecord setDomainId(String domainId) {
            this.domainId = domainId;
            return this;
        }

        public String getDomainId() {
            return this.domainId;
        }

        public CoordinationDecisionInfoRecord setCloudIntentId(String cloudIntentId) {
            this.cloudIntentId = cloudIntentId;
            return this;
        }

        public String getCloudIntentId() {
            return this.cloudIntentId;
        }

        public CoordinationDecisionInfoRecord setHiaiIntentId(String hiaiIntentId) {
            this.hiaiIntentId = hiaiIntentId;
            return this;
        }

        public String getHiaiIntentId() {
            return this.hiaiIntentId;
        }

        public CoordinationDecisionInfoRecord setIntentId(String intentId) {
            this.intentId = intentId;
            return this;
        }

        public String getIntentId() {
            return this.intentId;
        }

        public CoordinationDecisionInfoRecord setCloudStatus(String cloudStatus) {
            this.cloudStatus = cloudStatus;
            return this;
        }

        public String getCloudStatus() {
            return this.cloudStatus;
        }

        public CoordinationDecisionInfoRecord setHiaiStatus(String hiaiStatus) {
            this.hiaiStatus = hiaiStatus;
            return this;
        }

        public String getHiaiStatus() {
            return this.hiaiStatus;
        }

        /**
         * Stores the given Session reference directly. The record and the caller then share the
         * same object, so later changes made through either one are visible to both.
         */
        public CoordinationDecisionInfoRecord setSession(Session session) {
            this.session = session;
            return this;
        }

        public Session getSession() {
            return this.session;
        }
    }

    /**
     * Counts for one contact upload. The int fields default to 0, while result is null until
     * setResult or reset is called.
     */
    public static class ContactUploadInfoRecord {
        public int contactNum;
        public String result;
        public int uploadNum;

        public ContactUploadInfoRecord setContactNum(int contactNum) {
            this.contactNum = contactNum;
            return this;
        }

        public int getContactNum() {
            return this.contactNum;
        }

        public ContactUploadInfoRecord setUploadNum(int uploadNum) {
            this.uploadNum = uploadNum;
            return this;
        }

        public int getUploadNum() {
            return this.uploadNum;
        }

        public ContactUploadInfoRecord setResult(String result) {
            this.result = result;
            return this;
        }

        public String getResult() {
            return this.result;
        }

        /**
         * Zeroes both counts and sets result to "", not null. A reset record therefore differs
         * from a new one in the result field.
         */
        public void reset() {
            this.contactNum = 0;
            this.uploadNum = 0;
            this.result = "";
        }
    }

    /**
     * End-to-end latency figures for one dialog turn, kept as longs where -1 means a figure was
     * not recorded. toFormattedString is the one place these figures are combined into a single
     * text line. Each instance is built with its validity flag already given.
     */
    public static class DelayRecord {
        /**
         * Six %d slots, filled in the order of the arguments in toFormattedString. Adding or
         * removing a slot without matching that argument list causes String.format to throw at
         * runtime.
         */
        public static final String CONST_TIME_FORMAT =
                "E2E time delay:{T201(FirstAsr):%dms, T202(LastAsr):%dms, T203(CardEnd):%dms,"
                        + " T204(AppStart):%dms, T205(AppEnd):%dms, T206(TtsStart):%dms}";
        /**
         * Matches the -1 literal that each latency field starts with; the field initializers use
         * the literal and do not refer to this constant.
         */
        public static final long INIT_TIME = -1;
        /**
         * -1 marks a latency not yet measured. Until a setter runs, the formatted text shows -1ms
         * for that slot.
         */
        public long speechStartToFirstAsr = -1;
        public long speechEndtoLastAsr = -1;
        public long speechEndtoCardEnd = -1;
        public long speechEndtoAppStart = -1;
        public long speechEndtoAppEnd = -1;
        public long speechEndtoTtsStart = -1;
        public String sessionId = "";
        /**
         * dialogId and turnId both start at 1, not 0. turnId is a short, so values above 32767
         * cannot be stored in it.
         */
        public long dialogId = 1;
        public short turnId = 1;
        /**
         * No setter exists in this class, so this stays 0 for the life of the object, the same
         * value as DELAY_STATISTIC_OBJECT.
         */
        public int objectId = 0;
        public boolean isValid = false;

        /**
         * The constructor requires the validity flag; there is no no-argument constructor, so
         * every creation must choose a value.
         */
        public DelayRecord(boolean flag) {
            isValid = flag;
        }

        /**
         * The latency setters return void, unlike setSessionId, setDialogId and setTurnId, so they
         * cannot be chained.
         */
        public void setSpeechStartToFirstAsr(long time) {
            this.speechStartToFirstAsr = time;
        }

        public void setSpeechEndtoLastAsr(long time) {
            this.speechEndtoLastAsr = time;
        }

        public void setSpeechEndtoCardEnd(long time) {
            this.speechEndtoCardEnd = time;
        }

        public void setSpeechEndtoAppStart(long time) {
            this.speechEndtoAppStart = time;
        }

        public void setSpeechEndtoAppEnd(long time) {
            this.speechEndtoAppEnd = time;
        }

        public void setSpeechEndtoTtsStart(long time) {
            this.speechEndtoTtsStart = time;
        }

        public DelayRecord setSessionId(String session) {
            this.sessionId = session;
            return this;
        }

        public DelayRecord setDialogId(long dialog) {
            this.dialogId = dialog;
            return this;
        }

        public DelayRecord setTurnId(short turn) {
            this.turnId = turn;
            return this;
        }

        public long getSpeechStartToFirstAsr() {
            return this.speechStartToFirstAsr;
        }

        public long getSpeechEndtoLastAsr() {
            return this.speechEndtoLastAsr;
        }

        public long getSpeechEndtoCardEnd() {
            return this.speechEndtoCardEnd;
        }

        public long getSpeechEndtoAppStart() {
            return this.speechEndtoAppStart;
        }

        public long getSpeechEndtoAppEnd() {
            return this.speechEndtoAppEnd;
        }

        public long getSpeechEndtoTtsStart() {
            return this.speechEndtoTtsStart;
        }

        public long getDialogId() {
            return this.dialogId;
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public short getTurnId() {
            return this.turnId;
        }

        public DelayRecord setIsValid(boolean flag) {
            this.isValid = flag;
            return this;
        }

        public boolean isValid() {
            return this.isValid;
        }

        /**
         * Formats with Locale.ENGLISH so the digits do not depend on the device locale. For
         * example, first-ASR 120, last-ASR 300 and the rest unset produce "E2E time
         * delay:{T201(FirstAsr):120ms, T202(LastAsr):300ms, T203(CardEnd):-1ms,
         * T204(AppStart):-1ms, T205(AppEnd):-1ms, T206(TtsStart):-1ms}".
         */
        public String toFormattedString() {
            return String.format(
                    Locale.ENGLISH,
                    CONST_TIME_FORMAT,
                    speechStartToFirstAsr,
                    speechEndtoLastAsr,
                    speechEndtoCardEnd,
                    speechEndtoAppStart,
                    speechEndtoAppEnd,
                    speechEndtoTtsStart);
        }

        public int getObjectId() {
            return this.objectId;
        }
    }

    /**
     * Raw timestamps across one interaction, all starting at 0 except interaction, which starts as
     * "-1". The six interruptRecord* fields act as a side cache for a recording that starts while
     * another is in progress. copyCacheValue moves those six values into the main recording
     * fields.
     */
    public static class DelayTimeRecord {
        /**
         * Defaults to "-1", and reset restores "-1", so an unset interaction id is not empty.
         */
        public String interaction = "-1";
        public long recordStartTime = 0;
        public long speechStartTime = 0;
        public long firstAsrTime = 0;
        public long speechEndTime = 0;
        public long lastAsrTime = 0;
        public long recordEndTime = 0;
        public long intentionExecuteStartTime = 0;
        public long ttsStartTime = 0;
        public long ttsEndTime = 0;
        public long intentionExecuteEndTime = 0;
        public long cancelRecognizeTime = 0;
        public long cancelTtsTime = 0;
        /**
         * Interrupt cache, parallel to recordStartTime through recordEndTime. These six fields are
         * cleared only by resetCache or copyCacheValue.
         */
        public long interruptRecordStartTime = 0;
        public long interruptRecordSpeechStartTime = 0;
        public long interruptRecordFirstAsrTime = 0;
        public long interruptRecordSpeechEndTime = 0;
        public long interruptRecordLastAsrTime = 0;
        public long interruptRecordEndTime = 0;

        /**
         * Clears interaction and the thirteen main timestamps but leaves the six interruptRecord*
         * cache fields alone. A cached interrupt recording therefore survives a reset and can
         * still be promoted afterwards.
         */
        public void reset() {
            this.interaction = "-1";
            this.recordStartTime = 0;
            this.speechStartTime = 0;
            this.firstAsrTime = 0;
            this.speechEndTime = 0;
            this.lastAsrTime = 0;
            this.recordEndTime = 0;
            this.intentionExecuteStartTime = 0;
            this.ttsStartTime = 0;
            this.ttsEndTime = 0;
            this.intentionExecuteEndTime = 0;
            this.cancelRecognizeTime = 0;
            this.cancelTtsTime = 0;
        }

        public DelayTimeRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public DelayTimeRecord setRecordStartTime(long recordStart) {
            this.recordStartTime = recordStart;
            return this;
        }

        public long getRecordStartTime() {
            return this.recordStartTime;
        }

        public DelayTimeRecord setFirstAsrTime(long firstAsr) {
            this.firstAsrTime = firstAsr;
            return this;
        }

        public long getFirstAsrTime() {
            return this.firstAsrTime;
        }

        public DelayTimeRecord setRecordEndTime(long recordEnd) {
            this.recordEndTime = recordEnd;
            return this;
        }

        public long getRecordEndTime() {
            return this.recordEndTime;
        }

        public DelayTimeRecord setLastAsrTime(long lastAsr) {
            this.lastAsrTime = lastAsr;
            return this;
        }

        public long getLastAsrTime() {
            return this.lastAsrTime;
        }

        public DelayTimeRecord setIntentionExecuteStartTime(long start) {
            this.intentionExecuteStartTime = start;
            return this;
        }

        public DelayTimeRecord setIntentionExecuteEndTime(long end) {
            this.intentionExecuteEndTime = end;
            return this;
        }

        public long getIntentionExecuteEndTime() {
            return this.intentionExecuteEndTime;
        }

        public DelayTimeRecord setTtsStartTime(long start) {
            this.ttsStartTime = start;
            return this;
        }

        public long getTtsStartTime() {
            return this.ttsStartTime;
        }

        public DelayTimeRecord setTtsEndTime(long end) {
            this.ttsEndTime = end;
            return this;
        }

        public long getTtsEndTime() {
            return this.ttsEndTime;
        }

        public long getIntentionExecuteStartTime() {
            return this.intentionExecuteStartTime;
        }

        public DelayTimeRecord setCancelRecognizeTime(long cancelRecognize) {
            this.cancelRecognizeTime = cancelRecognize;
            return this;
        }

        public DelayTimeRecord setCancelTtsTime(long cancelTts) {
            this.cancelTtsTime = cancelTts;
            return this;
        }

        public long getCancelRecognizeTime() {
            return this.cancelRecognizeTime;
        }

        public long getCancelTtsTime() {
            return this.cancelTtsTime;
        }

        public DelayTimeRecord setSpeechStartTime(long speechStartTime) {
            this.speechStartTime = speechStartTime;
            return this;
        }

        public DelayTimeRecord setSpeechEndTime(long speechEndTime) {
            this.speechEndTime = speechEndTime;
            return this;
        }

        public long getSpeechStartTime() {
            return this.speechStartTime;
        }

        public long getSpeechEndTime() {
            return this.speechEndTime;
        }

        public void setInterruptRecordStartTime(long interruptRecordStartTime) {
            this.interruptRecordStartTime = interruptRecordStartTime;
        }

        public void setInterruptRecordSpeechStartTime(long interruptRecordSpeechStartTime) {
            this.interruptRecordSpeechStartTime = interruptRecordSpeechStartTime;
        }

        public void setInterruptRecordFirstAsrTime(long interruptRecordFirstAsrTime) {
            this.interruptRecordFirstAsrTime = interruptRecordFirstAsrTime;
        }

        public void setInterruptRecordSpeechEndTime(long interruptRecordSpeechEndTime) {
            this.interruptRecordSpeechEndTime = interruptRecordSpeechEndTime;
        }

        public void setInterruptRecordLastAsrTime(long interruptRecordLastAsrTime) {
            this.interruptRecordLastAsrTime = interruptRecordLastAsrTime;
        }

        public void setInterruptRecordEndTime(long interruptRecordEndTime) {
            this.interruptRecordEndTime = interruptRecordEndTime;
        }

        public long getInterruptRecordStartTime() {
            return this.interruptRecordStartTime;
        }

        public long getInterruptRecordSpeechStartTime() {
            return this.interruptRecordSpeechStartTime;
        }

        public long getInterruptRecordFirstAsrTime() {
            return this.interruptRecordFirstAsrTime;
        }

        public long getInterruptRecordSpeechEndTime() {
            return this.interruptRecordSpeechEndTime;
        }

        public long getInterruptRecordLastAsrTime() {
            return this.interruptRecordLastAsrTime;
        }

        public long getInterruptRecordEndTime() {
            return this.interruptRecordEndTime;
        }

        /**
         * Copies the six cached interrupt timestamps over the matching main recording fields, then
         * clears the cache. The intention, TTS and cancel times are left as they are. For example,
         * with interruptRecordStartTime at 5000, recordStartTime becomes 5000 and the cache goes
         * back to 0. A second call then writes 0 into all six main fields.
         */
        public void copyCacheValue() {
            this.recordStartTime = this.interruptRecordStartTime;
            this.speechStartTime = this.interruptRecordSpeechStartTime;
            this.firstAsrTime = this.interruptRecordFirstAsrTime;
            this.speechEndTime = this.interruptRecordSpeechEndTime;
            this.lastAsrTime = this.interruptRecordLastAsrTime;
            this.recordEndTime = this.interruptRecordEndTime;
            resetCache();
        }

        /**
         * Sets only the six cache fields to 0. copyCacheValue calls it last, so the promoted
         * values are not copied a second time.
         */
        public void resetCache() {
            this.interruptRecordStartTime = 0L;
            this.interruptRecordSpeechStartTime = 0L;
            this.interruptRecordFirstAsrTime = 0L;
            this.interruptRecordSpeechEndTime = 0L;
            this.interruptRecordLastAsrTime = 0L;
            this.interruptRecordEndTime = 0L;
        }
    }

    /**
     * Timing and result of one GRS info fetch. runTime is stored on its own and is not derived
     * from startTime and endTime here. All setters return void.
     */
    public static class GrsInfoRecord {
        public long startTime = 0;
        public long endTime = 0;
        public long runTime = 0;
        public int result = 0;
        public int detailResult = 0;

        /**
         * Sets all five fields back to 0, the same values a new instance starts with.
         */
        public void reset() {
            this.startTime = 0;
            this.endTime = 0;
            this.runTime = 0;
            this.result = 0;
            this.detailResult = 0;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public void setRunTime(long runTime) {
            this.runTime = runTime;
        }

        public long getRunTime() {
            return this.runTime;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getResult() {
            return this.result;
        }

        public void setDetailResult(int detailResult) {
            this.detailResult = detailResult;
        }

        public int getDetailResult() {
            return this.detailResult;
        }
    }

    /**
     * Data for one interrupt report. Times are kept as strings, and breakResult is a String field,
     * the same type as the INTERRUPT_BREAK_RESULT_* codes.
     */
    public static class InterruptRecord {
        public String dialogId = "";
        public String interaction = "";
        public String breakDiag = "";
        public String startTime = "";
        public String resultTime = "";
        public String breakResult = "";
        public String errorCode = "";

        /**
         * Sets all seven fields back to "", their declared defaults.
         */
        public void reset() {
            this.dialogId = "";
            this.interaction = "";
            this.breakDiag = "";
            this.startTime = "";
            this.resultTime = "";
            this.breakResult = "";
            this.errorCode = "";
        }

        public InterruptRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public String getDialogId() {
            return this.dialogId;
        }

        public InterruptRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public InterruptRecord setBreakDiag(String breakDiag) {
            this.breakDiag = breakDiag;
            return this;
        }

        public String getBreakDiag() {
            return this.breakDiag;
        }

        public InterruptRecord setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public String getStartTime() {
            return this.startTime;
        }

        public InterruptRecord setResultTime(String resultTime) {
            this.resultTime = resultTime;
            return this;
        }

        public String getResultTime() {
            return this.resultTime;
        }

        public InterruptRecord setBreakResult(String breakResult) {
            this.breakResult = breakResult;
            return this;
        }

        public String getBreakResult() {
            return this.breakResult;
        }

        public InterruptRecord setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public String getErrorCode() {
            return this.errorCode;
        }
    }

    /**
     * Data for one intention execution. Setters chain, and reset(flag) prepares the instance for
     * the next turn. setStartTime keeps only the first start time it sees and parks later ones in
     * cacheTime. reset can then carry that parked value into the next turn when full-duplex mode
     * is active.
     */
    public static class IntentionExecuteRecord {
        public String dialogId = "";
        public String interactionId = "";
        public String startTime = "";
        public String endTime = "";
        public String domain = "";
        public String subDomain = "";
        public String intent = "";
        public String result = "";
        /**
         * accomplish, count, netType and recognizer all default to "1" through
         * INTERRUPT_BREAK_RESULT_SUCCESS, and reset restores that value.
         */
        public String accomplish = INTERRUPT_BREAK_RESULT_SUCCESS;
        public String count = INTERRUPT_BREAK_RESULT_SUCCESS;
        public String netType = INTERRUPT_BREAK_RESULT_SUCCESS;
        public String recognizer = INTERRUPT_BREAK_RESULT_SUCCESS;
        public String sourceType = "";
        /**
         * The only field with a non-empty text default. reset puts "mandarin" back.
         */
        public String speechAccent = "mandarin";
        public String modeStates = "";
        /**
         * Starts false; reset clears it before any other field.
         */
        public boolean dialogFinishedFlag;
        /**
         * Holds the most recent start time that arrived while startTime was already set. reset
         * never clears it, so one value can be carried into several later turns.
         */
        public String cacheTime = "";

        /**
         * Clears the turn. startTime is taken from cacheTime only when the full-duplex state
         * manager reports full-duplex mode and flag is false; otherwise it becomes "". For
         * example, after start times "100" then "250", reset(false) in full-duplex gives startTime
         * "250". The next setStartTime call then goes to cacheTime. This method reads global state
         * through FullDuplex.stateManager() on every call.
         */
        public void reset(boolean flag) {
            this.dialogFinishedFlag = false;
            this.dialogId = "";
            this.interactionId = "";
            // In full-duplex mode the start time cached during the previous turn carries over.
            this.startTime = FullDuplex.stateManager().isFullDuplexMode() && !flag
                            ? cacheTime
                            : "";
            this.endTime = "";
            this.domain = "";
            this.subDomain = "";
            this.intent = "";
            this.result = "";
            this.accomplish = INTERRUPT_BREAK_RESULT_SUCCESS;
            this.count = INTERRUPT_BREAK_RESULT_SUCCESS;
            this.netType = INTERRUPT_BREAK_RESULT_SUCCESS;
            this.recognizer = INTERRUPT_BREAK_RESULT_SUCCESS;
            this.sourceType = "";
            this.speechAccent = "mandarin";
            this.modeStates = "";
        }

        public IntentionExecuteRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public String getDialogId() {
            return this.dialogId;
        }

        public IntentionExecuteRecord setInteractionId(String interactionId) {
            this.interactionId = interactionId;
            return this;
        }

        public String getInteractionId() {
            return this.interactionId;
        }

        /**
         * Stores the value as startTime only while startTime is the empty string. Any later value
         * overwrites cacheTime, so within one turn startTime keeps the first value and cacheTime
         * keeps the last.
         */
        public IntentionExecuteRecord setStartTime(String startTime) {
            // A string-literal equals test. If startTime is null, because null was passed earlier,
            // the test fails and every later value goes to cacheTime until reset.
            if ("".equals(this.startTime)) {
                this.startTime = startTime;
            } else {
                this.cacheTime = startTime;
            }
            return this;
        }

        public String getStartTime() {
            return this.startTime;
        }

        public IntentionExecuteRecord setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public String getEndTime() {
            return this.endTime;
        }

        public IntentionExecuteRecord setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public String getDomain() {
            return this.domain;
        }

        public IntentionExecuteRecord setSubDomain(String subDomain) {
            this.subDomain = subDomain;
            return this;
        }

        public String getSubDomain() {
            return this.subDomain;
        }

        public IntentionExecuteRecord setIntent(String intent) {
            this.intent = intent;
            return this;
        }

        public String getIntent() {
            return this.intent;
        }

        public IntentionExecuteRecord setResult(String result) {
            this.result = result;
            return this;
        }

        public String getResult() {
            return this.result;
        }

        public IntentionExecuteRecord setAccomplish(String accomplish) {
            this.accomplish = accomplish;
            return this;
        }

        public String getAccomplish() {
            return this.accomplish;
        }

        public IntentionExecuteRecord setCount(String count) {
            this.count = count;
            return this;
        }

        public String getCount() {
            return this.count;
        }

        public IntentionExecuteRecord setNetType(String netType) {
            this.netType = netType;
            return this;
        }

        public String getNetType() {
            return this.netType;
        }

        public IntentionExecuteRecord setRecognizer(String recognizer) {
            this.recognizer = recognizer;
            return this;
        }

        public String getRecognizer() {
            return this.recognizer;
        }

        public IntentionExecuteRecord setSpeechAccent(String speechAccent) {
            this.speechAccent = speechAccent;
            return this;
        }

        public String getSpeechAccent() {
            return this.speechAccent;
        }

        public IntentionExecuteRecord setSourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public String getSourceType() {
            return this.sourceType;
        }

        public IntentionExecuteRecord setModeStates(String modeStates) {
            this.modeStates = modeStates;
            return this;
        }

        public String getModeStates() {
            return this.modeStates;
        }

        public IntentionExecuteRecord setDialogFinishedFlag(boolean dialogFinishedFlag) {
            this.dialogFinishedFlag = dialogFinishedFlag;
            return this;
        }

        public boolean isDialogFinishedFlag() {
            return this.dialogFinishedFlag;
        }
    }

    /**
     * Lifecycle data for one kit session: the caller app, package details, SDK version and start
     * and end times. error defaults to "0", and reset restores "0" while the other strings go back
     * to "" and the times to 0.
     */
    public static class KitLifeCycleRecord {
        public String app = "";
        public String session = "";
        public long startTime = 0;
        public long endTime = 0;
        public String appPkgName = "";
        public String appPkgVersion = "";
        public String voiceKitSdkVersion = "";
        public String error = "0";

        public void reset() {
            this.app = "";
            this.session = "";
            this.startTime = 0;
            this.endTime = 0;
            this.appPkgName = "";
            this.appPkgVersion = "";
            this.voiceKitSdkVersion = "";
            this.error = "0";
        }

        public KitLifeCycleRecord setApp(String app) {
            this.app = app;
            return this;
        }

        public String getApp() {
            return this.app;
        }

        public KitLifeCycleRecord setSession(String session) {
            this.session = session;
            return this;
        }

        public String getSession() {
            return this.session;
        }

        public KitLifeCycleRecord setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public KitLifeCycleRecord setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public KitLifeCycleRecord setAppPkgName(String appPkgName) {
            this.appPkgName = appPkgName;
            return this;
        }

        public String getAppPkgName() {
            return this.appPkgName;
        }

        public KitLifeCycleRecord setAppPkgVersion(String appPkgVersion) {
            this.appPkgVersion = appPkgVersion;
            return this;
        }

        public String getAppPkgVersion() {
            return this.appPkgVersion;
        }

        public KitLifeCycleRecord setVoiceKitSdkVersion(String voiceKitSdkVersion) {
            this.voiceKitSdkVersion = voiceKitSdkVersion;
            return this;
        }

        public String getVoiceKitSdkVersion() {
            return this.voiceKitSdkVersion;
        }

        public KitLifeCycleRecord setError(String error) {
            this.error = error;
            return this;
        }

        public String getError() {
            return this.error;
        }
    }

    /**
     * Network-check report data. translocationId and sessionId start as null and become "" only
     * after reset. networkCheckCostList starts as null, and reset sets it back to null, so readers
     * of getNetworkCheckCostList must expect null.
     */
    public static class NetworkChecker90006 {
        public String translocationId;
        public String sessionId;
        public short interactionId;
        public String app = "";
        public String deviceType = "";
        public String startCondition = "";
        public String allResult = "";
        /**
         * Both counts are stored exactly as given; nothing in this class computes or updates them.
         */
        public int failedCount;
        public int maxContinuousFailedCount;
        public List<Integer> networkCheckCostList;

        /**
         * Empties the strings and zeroes the counts and interactionId. It drops the cost list
         * reference instead of clearing the list, so a list the caller still holds is not changed.
         */
        public void reset() {
            this.translocationId = "";
            this.sessionId = "";
            this.interactionId = 0;
            this.app = "";
            this.deviceType = "";
            this.startCondition = "";
            this.allResult = "";
            this.failedCount = 0;
            this.maxContinuousFailedCount = 0;
            this.networkCheckCostList = null;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public String getApp() {
            return this.app;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceType() {
            return this.deviceType;
        }

        public void setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public void setInteractionId(short interactionId) {
            this.interactionId = interactionId;
        }

        public short getInteractionId() {
            return this.interactionId;
        }

        public void setStartCondition(String startCondition) {
            this.startCondition = startCondition;
        }

        public String getStartCondition() {
            return this.startCondition;
        }

        public void setFailedCount(int failedCount) {
            this.failedCount = failedCount;
        }

        public int getFailedCount() {
            return this.failedCount;
        }

        public void setMaxContinuousFailedCount(int maxContinuousFailedCount) {
            this.maxContinuousFailedCount = maxContinuousFailedCount;
        }

        public int getMaxContinuousFailedCount() {
            return this.maxContinuousFailedCount;
        }

        /**
         * Stores the caller's list reference without copying it. Later changes the caller makes to
         * that list show up in this record.
         */
        public void setNetworkCheckCostList(List<Integer> networkCheckCostList) {
            this.networkCheckCostList = networkCheckCostList;
        }

        public List<Integer> getNetworkCheckCostList() {
            return this.networkCheckCostList;
        }

        public void setAllResult(String allResult) {
            this.allResult = allResult;
        }

        public String getAllResult() {
            return this.allResult;
        }
    }

    /**
     * Network status snapshot. httpMeterData and exception build up across calls instead of being
     * replaced, and setIpAddr ignores empty input. The constructor runs reset, so the fields start
     * at their reset values rather than at Java's defaults.
     */
    public static class NetworkStatusCollection {
        /**
         * Marks netType and netCheckResult as unset after reset. rsrp is reset to 0, not to this
         * value.
         */
        public static final int INVALID_VALUE = -1;
        public int netCheckResult;
        public int rsrp;
        public int netType;
        public String translocationId;
        public String netQoeData;
        public String httpMeterData;
        public String exception;
        public String ipAddr;

        /**
         * Calls reset so a new instance starts with the -1 markers and empty strings.
         * translocationId is not touched by reset and therefore stays null.
         */
        public NetworkStatusCollection() {
            reset();
        }

        /**
         * Declared final so a subclass cannot override it while the constructor is running. It
         * does not clear translocationId.
         */
        public final void reset() {
            this.netType = INVALID_VALUE;
            this.httpMeterData = "";
            this.rsrp = 0;
            this.netQoeData = "";
            this.exception = "";
            this.ipAddr = "";
            this.netCheckResult = INVALID_VALUE;
        }

        public void setNetType(int netType) {
            this.netType = netType;
        }

        public int getNetType() {
            return this.netType;
        }

        /**
         * Appends instead of replacing: the new text is joined after a space and the whole string
         * is trimmed. From "" then "a" then "b", the result is "a", then "a b". Trimming also
         * removes trailing spaces from the new text, and a null argument is appended as the text
         * "null".
         */
        public void setHttpMeterData(String meterData) {
            this.httpMeterData = new StringBuilder(this.httpMeterData)
                            .append(" ")
                            .append(meterData)
                            .toString()
                            .trim();
        }

        public String getHttpMeterData() {
            return this.httpMeterData;
        }

        public void setRsrp(int rsrp) {
            this.rsrp = rsrp;
        }

        public int getRsrp() {
            return this.rsrp;
        }

        public void setNetQoeData(String netQoeData) {
            this.netQoeData = netQoeData;
        }

        public String getNetQoeData() {
            return this.netQoeData;
        }

        /**
         * Builds up text the same way as setHttpMeterData: join with a space, then trim.
         * Successive exception texts form one space-separated string until reset empties it.
         */
        public void setException(String exception) {
            this.exception = new StringBuilder(this.exception)
                            .append(" ")
                            .append(exception)
                            .toString()
                            .trim();
        }

        public String getException() {
            return this.exception;
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so those values are ignored and the
         * previous address is kept.
         */
        public void setIpAddr(String ipAddr) {
            if (!TextUtils.isEmpty(ipAddr)) {
                this.ipAddr = ipAddr;
            }
        }

        public String getIpAddr() {
            return this.ipAddr;
        }

        public void setNetCheckResult(int netCheckResult) {
            this.netCheckResult = netCheckResult;
        }

        public int getNetCheckResult() {
            return this.netCheckResult;
        }

        public void setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }
    }

    /**
     * Per-request NLU and ASR measurements. Most setters return void, but setReqType,
     * setDetailResults, setAppErrorCode and setTranslocationId return this. reset leaves
     * asServerUrl, sessionId, netProtocol and interactionId unchanged, so those fields keep their
     * values across resets.
     */
    public static class OperationNluIntentionCollect {
        public String nluDomainId;
        public String systemLanguage;
        public String appLanguage;
        public int nluErrorCode;
        public long speechStartTime;
        public long speechEndTime;
        public String nluIntent;
        public String asServerUrl;
        public long firstAsrRepliedTime;
        public long lastAsrRepliedTime;
        public long runTime;
        public long uploadVoiceSize;
        public int asrErrorCode;
        public String sessionId;
        public String reqType;
        public long firstWordCost;
        public long lastWordCost;
        public String netProtocol;
        public long voiceStreamTime;
        public String detailResults;
        public int appErrorCode;
        public String translocationId;
        public short interactionId;

        /**
         * Resets nineteen of the twenty-three fields to "" or 0. asServerUrl, sessionId and
         * netProtocol stay as they were, null if never set, and interactionId also keeps its
         * value.
         */
        public void reset() {
            this.appLanguage = "";
            this.systemLanguage = "";
            this.speechStartTime = 0;
            this.speechEndTime = 0;
            this.asrErrorCode = 0;
            this.uploadVoiceSize = 0;
            this.nluDomainId = "";
            this.nluIntent = "";
            this.firstAsrRepliedTime = 0;
            this.lastAsrRepliedTime = 0;
            this.nluErrorCode = 0;
            this.runTime = 0;
            this.reqType = "";
            this.detailResults = "";
            this.voiceStreamTime = 0;
            this.firstWordCost = 0;
            this.lastWordCost = 0;
            this.appErrorCode = 0;
            this.translocationId = "";
        }

        public void setAppLanguage(String language) {
            this.appLanguage = language;
        }

        public String getAppLanguage() {
            return this.appLanguage;
        }

        public void setSystemLanguage(String language) {
            this.systemLanguage = language;
        }

        public String getSystemLanguage() {
            return this.systemLanguage;
        }

        public void setSpeechStartTime(long time) {
            this.speechStartTime = time;
        }

        public long getSpeechStartTime() {
            return this.speechStartTime;
        }

        public void setSpeechEndTime(long time) {
            this.speechEndTime = time;
        }

        public long getSpeechEndTime() {
            return this.speechEndTime;
        }

        public void setAsrErrorCode(int code) {
            this.asrErrorCode = code;
        }

        public int getAsrErrorCode() {
            return this.asrErrorCode;
        }

        public void setUploadVoiceSize(long size) {
            this.uploadVoiceSize = size;
        }

        public long getUploadVoiceSize() {
            return this.uploadVoiceSize;
        }

        public void setNluDomainId(String domainId) {
            this.nluDomainId = domainId;
        }

        public String getNluDomainId() {
            return this.nluDomainId;
        }

        public void setNluIntent(String intent) {
            this.nluIntent = intent;
        }

        public String getNluIntent() {
            return this.nluIntent;
        }

        public void setFirstAsrRepliedTime(long time) {
            this.firstAsrRepliedTime = time;
        }

        public long getFirstAsrRepliedTime() {
            return this.firstAsrRepliedTime;
        }

        public void setLastAsrRepliedTime(long time) {
            this.lastAsrRepliedTime = time;
        }

        public long getLastAsrRepliedTime() {
            return this.lastAsrRepliedTime;
        }

        public void setNluErrorCode(int code) {
            this.nluErrorCode = code;
        }

        public int getNluErrorCode() {
            return this.nluErrorCode;
        }

        public void setRunTime(long time) {
            this.runTime = time;
        }

        public long getRunTime() {
            return this.runTime;
        }

        public void setAsServerUrl(String url) {
            this.asServerUrl = url;
        }

        public String getAsServerUrl() {
            return this.asServerUrl;
        }

        public OperationNluIntentionCollect setReqType(String reqType) {
            this.reqType = reqType;
            return this;
        }

        public String getReqType() {
            return this.reqType;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public void setFirstWordCost(long firstWordCost) {
            this.firstWordCost = firstWordCost;
        }

        public long getFirstWordCost() {
            return this.firstWordCost;
        }

        public void setLastWordCost(long lastWordCost) {
            this.lastWordCost = lastWordCost;
        }

        public long getLastWordCost() {
            return this.lastWordCost;
        }

        public void setNetProtocol(String protocol) {
            this.netProtocol = protocol;
        }

        public String getNetProtocol() {
            return this.netProtocol;
        }

        public void setVoiceStreamTime(long time) {
            this.voiceStreamTime = time;
        }

        public long getVoiceStreamTime() {
            return this.voiceStreamTime;
        }

        public OperationNluIntentionCollect setDetailResults(String results) {
            this.detailResults = results;
            return this;
        }

        public String getDetailResults() {
            return this.detailResults;
        }

        public OperationNluIntentionCollect setAppErrorCode(int code) {
            this.appErrorCode = code;
            return this;
        }

        public int getAppErrorCode() {
            return this.appErrorCode;
        }

        public OperationNluIntentionCollect setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
            return this;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }

        public void setInteractionId(short interactionId) {
            this.interactionId = interactionId;
        }

        public short getInteractionId() {
            return this.interactionId;
        }
    }

    /**
     * Data for a recognizer-switch report. It includes a history of recent network-check results
     * with the newest first, capped at MAX_LIST_SIZE entries. updateLast5NetCheckDetail turns that
     * history into one string.
     */
    public static class RecognizerSwitchCollection90005 {
        /**
         * Upper bound on networkCheckerList; addNetCheckResult drops the oldest entry before
         * adding once this size is reached.
         */
        public static final int MAX_LIST_SIZE = 5;
        public String deviceType;
        public String session;
        public short interaction;
        public String translocationId;
        public String app;
        public long lastNetCheckTime;
        public String lastNetCheckRes;
        public long curTimestamp;
        public String last5NetCheckDetail;
        /**
         * A synchronized wrapper, so each single call such as add, remove or size locks the list.
         * The list is created once and never replaced; reset empties it in place.
         */
        public List<NetworkCheckInterface.HiVoiceHeartbeatResult> networkCheckerList =
                Collections.synchronizedList(new ArrayList<>());

        /**
         * Field initializers run before this body, so networkCheckerList already exists when reset
         * calls clear on it.
         */
        public RecognizerSwitchCollection90005() {
            reset();
        }

        /**
         * Final so that the call from the constructor cannot reach a subclass override. It keeps
         * the same list object and empties it.
         */
        public final void reset() {
            this.deviceType = "";
            this.translocationId = "";
            this.app = "";
            this.session = "";
            this.interaction = 0;
            this.lastNetCheckTime = 0;
            this.lastNetCheckRes = "";
            this.curTimestamp = 0;
            this.last5NetCheckDetail = "";
            this.networkCheckerList.clear();
        }

        public void setApp(String app) {
            this.app = app;
        }

        public String getApp() {
            return this.app;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceType() {
            return this.deviceType;
        }

        public void setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getSession() {
            return this.session;
        }

        public void setInteraction(short interaction) {
            this.interaction = interaction;
        }

        public short getInteraction() {
            return this.interaction;
        }

        public void setLastNetCheckTime(long lastNetCheckTime) {
            this.lastNetCheckTime = lastNetCheckTime;
        }

        public long getLastNetCheckTime() {
            return this.lastNetCheckTime;
        }

        public void setLastNetCheckRes(String lastNetCheckRes) {
            this.lastNetCheckRes = lastNetCheckRes;
        }

        public String getLastNetCheckRes() {
            return this.lastNetCheckRes;
        }

        public void setCurTimestamp(long curTimestamp) {
            this.curTimestamp = curTimestamp;
        }

        public long getCurTimestamp() {
            return this.curTimestamp;
        }

        /**
         * Removes the last entry when the list already holds five, then inserts the new result at
         * index 0. For example, [r4,r3,r2,r1,r0] plus r5 becomes [r5,r4,r3,r2,r1].
         */
        public void addNetCheckResult(NetworkCheckInterface.HiVoiceHeartbeatResult result) {
            if (this.networkCheckerList.size() >= MAX_LIST_SIZE) {
                this.networkCheckerList.remove(this.networkCheckerList.size() - 1);
            }
            this.networkCheckerList.add(0, result);
        }

        /**
         * Joins String.valueOf(getValue()) for each entry with no separator, newest first. For
         * example, values 1, 0 and 1 give "101", and an empty list gives "". The string is stored,
         * not computed on read, so it reflects the list only as of the last call.
         */
        public void updateLast5NetCheckDetail() {
            this.last5NetCheckDetail =
                    String.join(
                            "",
                            (List<? extends CharSequence>)
                                    this.networkCheckerList
                                            .stream()
                                            .map(heartbeatResult -> String.valueOf(heartbeatResult.getValue()))
                                            .collect(Collectors.toList()));
        }

        public String getLast5NetCheckDetail() {
            return this.last5NetCheckDetail;
        }
    }

    /**
     * Recording start and end types for one interaction. recordType defaults to
     * RecordStartType.OTHER's type string and endType to RECORD_END_TYPE_NORMAL, and reset
     * restores both.
     */
    public static class RecordTypeRecord {
        public String interaction = "";
        public String recordType = RecordStartType.OTHER.getType();
        public String endType = RECORD_END_TYPE_NORMAL;
        public int count;

        /**
         * Restores the same defaults as the field initializers, with count back to 0.
         */
        public void reset() {
            this.interaction = "";
            this.recordType = RecordStartType.OTHER.getType();
            this.endType = RECORD_END_TYPE_NORMAL;
            this.count = 0;
        }

        public RecordTypeRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public RecordTypeRecord setRecordType(String recordType) {
            this.recordType = recordType;
            return this;
        }

        public String getRecordType() {
            return this.recordType;
        }

        public RecordTypeRecord setEndType(String endType) {
            this.endType = endType;
            return this;
        }

        public String getEndType() {
            return this.endType;
        }

        public RecordTypeRecord setCount(int count) {
            this.count = count;
            return this;
        }

        public int getCount() {
            return this.count;
        }
    }

    /**
     * Skill distribution report data. distance and delay are kept as strings like the other
     * fields, so no number handling happens here.
     */
    public static class SkillDistributionRecord {
        public String type = "";
        public String fromDevType = "";
        public String destDevType = "";
        public String distance = "";
        public String result = "";
        public String delay = "";

        /**
         * Sets all six fields back to "".
         */
        public void reset() {
            this.type = "";
            this.fromDevType = "";
            this.destDevType = "";
            this.distance = "";
            this.result = "";
            this.delay = "";
        }

        public SkillDistributionRecord setType(String type) {
            this.type = type;
            return this;
        }

        public String getType() {
            return this.type;
        }

        public SkillDistributionRecord setFromDevType(String fromDevType) {
            this.fromDevType = fromDevType;
            return this;
        }

        public String getFromDevType() {
            return this.fromDevType;
        }

        public SkillDistributionRecord setDestDevType(String destDevType) {
            this.destDevType = destDevType;
            return this;
        }

        public String getDestDevType() {
            return this.destDevType;
        }

        public SkillDistributionRecord setDistance(String distance) {
            this.distance = distance;
            return this;
        }

        public String getDistance() {
            return this.distance;
        }

        public SkillDistributionRecord setResult(String result) {
            this.result = result;
            return this;
        }

        public String getResult() {
            return this.result;
        }

        public SkillDistributionRecord setDelay(String delay) {
            this.delay = delay;
            return this;
        }

        public String getDelay() {
            return this.delay;
        }
    }

    /**
     * Data for a switch-to-HIAI report. The constructor calls reset, so every String field starts
     * as "" and the numeric fields start at 0.
     */
    public static class SwitchToHiaiCollection90007 {
        public String deviceType;
        public String session;
        public String translocationId;
        public String netType;
        public short interaction;
        public String app;
        public long lastNetCheckTime;
        public String lastNetCheckRes;
        public long curTimestamp;
        public String recognizeType;
        public int errorCode;

        /**
         * Runs reset so the strings start as "" rather than null.
         */
        public SwitchToHiaiCollection90007() {
            reset();
        }

        /**
         * Final, like the other resets called from constructors, so construction always uses this
         * version.
         */
        public final void reset() {
            this.deviceType = "";
            this.translocationId = "";
            this.app = "";
            this.session = "";
            this.interaction = 0;
            this.lastNetCheckTime = 0;
            this.lastNetCheckRes = "";
            this.curTimestamp = 0;
            this.recognizeType = "";
            this.netType = "";
            this.errorCode = 0;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public String getApp() {
            return this.app;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceType() {
            return this.deviceType;
        }

        public void setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getSession() {
            return this.session;
        }

        public void setInteraction(short interaction) {
            this.interaction = interaction;
        }

        public short getInteraction() {
            return this.interaction;
        }

        public void setLastNetCheckTime(long lastNetCheckTime) {
            this.lastNetCheckTime = lastNetCheckTime;
        }

        public long getLastNetCheckTime() {
            return this.lastNetCheckTime;
        }

        public void setLastNetCheckRes(String lastNetCheckRes) {
            this.lastNetCheckRes = lastNetCheckRes;
        }

        public String getLastNetCheckRes() {
            return this.lastNetCheckRes;
        }

        public void setCurTimestamp(long curTimestamp) {
            this.curTimestamp = curTimestamp;
        }

        public long getCurTimestamp() {
            return this.curTimestamp;
        }

        public void setRecognizeType(String recognizeType) {
            this.recognizeType = recognizeType;
        }

        public String getRecognizeType() {
            return this.recognizeType;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public String getNetType() {
            return this.netType;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return this.errorCode;
        }
    }

    /**
     * Timeout report identifiers and a tips text, all strings that start as "".
     */
    public static class TimeOutRecord {
        public String dialogId = "";
        public String session = "";
        public String interaction = "";
        public String tips = "";

        public void reset() {
            this.dialogId = "";
            this.session = "";
            this.interaction = "";
            this.tips = "";
        }

        public TimeOutRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public String getDialogId() {
            return this.dialogId;
        }

        public TimeOutRecord setSession(String session) {
            this.session = session;
            return this;
        }

        public String getSession() {
            return this.session;
        }

        public TimeOutRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public TimeOutRecord setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public String getTips() {
            return this.tips;
        }
    }

    /**
     * Data for one TTS playback: timestamps as longs, and the finish flag and text length as
     * strings. toneColor defaults to Constants.Tts.DEFAULT_TONE_COLOR. reset restores every
     * default.
     */
    public static class TtsRecord {
        public String dialogId = "";
        public String interaction = "";
        public long ttsCommandStartTime = 0;
        public long ttsBroadCastStartTime = 0;
        public long ttsBroadCastEndTime = 0;
        /**
         * A string, not a boolean, defaulting to "true"; comparisons must use the text.
         */
        public String isTtsFinished = "true";
        /**
         * Text length kept as the string "0" by default, not as a number.
         */
        public String textLength = "0";
        public String errorCode = "";
        public int toneColor = Constants.Tts.DEFAULT_TONE_COLOR;
        /**
         * Both hash fields are stored exactly as the caller supplies them; nothing in this class
         * computes a hash.
         */
        public String speakTextHash = "";
        public String displayTextHash = "";
        public String oda = "";
        public String tts = "";

        /**
         * Restores all thirteen fields to their declared defaults, including the default tone
         * color and the "true" and "0" strings.
         */
        public void reset() {
            this.dialogId = "";
            this.interaction = "";
            this.ttsCommandStartTime = 0;
            this.ttsBroadCastStartTime = 0;
            this.ttsBroadCastEndTime = 0;
            this.isTtsFinished = "true";
            this.textLength = "0";
            this.errorCode = "";
            this.toneColor = Constants.Tts.DEFAULT_TONE_COLOR;
            this.speakTextHash = "";
            this.displayTextHash = "";
            this.oda = "";
            this.tts = "";
        }

        public TtsRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public String getDialogId() {
            return this.dialogId;
        }

        public TtsRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public TtsRecord setTtsCommandStartTime(long ttsCommandStartTime) {
            this.ttsCommandStartTime = ttsCommandStartTime;
            return this;
        }

        public long getTtsCommandStartTime() {
            return this.ttsCommandStartTime;
        }

        public TtsRecord setTtsBroadCastStartTime(long ttsBroadCastStartTime) {
            this.ttsBroadCastStartTime = ttsBroadCastStartTime;
            return this;
        }

        public long getTtsBroadCastStartTime() {
            return this.ttsBroadCastStartTime;
        }

        public TtsRecord setTtsBroadCastEndTime(long ttsBroadCastEndTime) {
            this.ttsBroadCastEndTime = ttsBroadCastEndTime;
            return this;
        }

        public long getTtsBroadCastEndTime() {
            return this.ttsBroadCastEndTime;
        }

        public TtsRecord setIsTtsFinished(String isTtsFinished) {
            this.isTtsFinished = isTtsFinished;
            return this;
        }

        public String getIsTtsFinished() {
            return this.isTtsFinished;
        }

        public TtsRecord setTextLength(String textLength) {
            this.textLength = textLength;
            return this;
        }

        public String getTextLength() {
            return this.textLength;
        }

        public TtsRecord setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public String getErrorCode() {
            return this.errorCode;
        }

        public TtsRecord setToneColor(int toneColor) {
            this.toneColor = toneColor;
            return this;
        }

        public int getToneColor() {
            return this.toneColor;
        }

        public TtsRecord setSpeakTextHash(String speakTextHash) {
            this.speakTextHash = speakTextHash;
            return this;
        }

        public String getSpeakTextHash() {
            return this.speakTextHash;
        }

        public TtsRecord setDisplayTextHash(String displayTextHash) {
            this.displayTextHash = displayTextHash;
            return this;
        }

        public String getDisplayTextHash() {
            return this.displayTextHash;
        }

        public TtsRecord setOda(String oda) {
            this.oda = oda;
            return this;
        }

        public String getOda() {
            return this.oda;
        }

        public TtsRecord setTts(String tts) {
            this.tts = tts;
            return this;
        }

        public String getTts() {
            return this.tts;
        }
    }
}
