/*
 * Holds one voice-assistant message as Gson maps it: three lists of header/payload entries
 * (directives, events, contexts), remote directives, a session, and error and timing fields. Each
 * query method starts with getVoicePayload, which searches the three lists for the first entry
 * whose header matches a namespace and name. It then reads that entry's JSON payload directly or
 * parses it into a bean such as NlpRecognizeInfo, SlotsInfo, CpInfo or a list of AbTestInfo.
 * Nothing is cached, so every accessor parses the payload again on each call. Static builders
 * assemble complete messages for error results and user-interface updates, filling directives and
 * session identifiers.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.AbTestInfo;
import com.huawei.hiassistant.platform.base.bean.CpInfo;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.NlpRecognizeInfo;
import com.huawei.hiassistant.platform.base.bean.QaSlotsInfo;
import com.huawei.hiassistant.platform.base.bean.SlotsInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DirectiveUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Mutable message bean with public fields and setters. The non-null list and session defaults
 * matter because the builders below call getDirectives().add and getSession() on a fresh instance
 * without checking for null.
 */
public class VoiceKitMessage {

    /**
     * nameSpace值
     */
    public static final String NAMESPACE_DIALOG_INFO = "DialogInfo";
    /**
     * These namespace and name strings are the header keys passed to getVoicePayload: Cp/CpInfo
     * for getCpInfo, Statistics/AbTestInfo for getAbTestInfo, and DialogInfo/DialogStatus or
     * DialogInfo/NLPRecognizer for the dialog and NLU accessors.
     */
    public static final String NAMESPACE_CP = "Cp";
    public static final String NAME_CP_INFO = "CpInfo";
    public static final String NAME_ABTEST_INFO = "AbTestInfo";
    public static final String NAME_DIALOG_STATUS = "DialogStatus";
    public static final String NAME_NLP_RECOGNIZER = "NLPRecognizer";
    /**
     * Log tag for the debug output in getAbTestInfo.
     */
    private static final String TAG = "VoiceKitMessage";

    /**
     * content error value
     */
    public int oriErrorCode;
    /**
     * Voice Kit parse from json, contain original error code
     */
    public String originContent;
    /**
     * Result source type, mainly use to classify error.
     */
    public int resultSourceType;
    /**
     * Paired with NAME_SLOT_INFO for getTotalSlots, getSlotsType and getMissSlots, and with
     * NAME_ABTEST_INFO for getAbTestInfo.
     */
    public static final String NAMESPACE_STATISTICS = "Statistics";
    public static final String NAME_SLOT_INFO = "Slotinfo";

    /**
     * Defaults to true, so a message parsed from JSON that lacks this key counts as the last NLP
     * result.
     */
    @SerializedName("isLastNlp")
    public boolean isLastNlp = true;
    /**
     * Starts as an empty list so add works on a new instance; setDirectives may still replace it
     * with null, which is why getVoicePayload and getDirectiveNames check for null.
     */
    @SerializedName("directives")
    public List<HeaderPayload> directives = new ArrayList<>(1);
    @SerializedName("remoteDirectives")
    public List<RemoteDirectives> remoteDirectives = new ArrayList<>(1);
    @SerializedName("session")
    public Session session = new Session();
    @SerializedName("events")
    public List<HeaderPayload> events = new ArrayList<>(1);
    @SerializedName("contexts")
    public List<HeaderPayload> contexts = new ArrayList<>(1);
    @SerializedName("errorCode")
    public int errorCode;
    @SerializedName("errorMsg")
    public String errorMsg;
    /**
     * Has no initial value, so getIdsContext returns null unless the JSON or setIdsContext
     * supplied one.
     */
    @SerializedName("idsContext")
    public IdsContext idsContext;

    /**
     * Voice kit -> Dialog, Uplink domestic
     */
    @SerializedName("latency")
    public int latency = 0;
    /**
     * Save boolean value is dialog finished or not
     */
    @SerializedName("isDialogFinished")
    public boolean isDialogFinished = false;
    /**
     * Save value is hi assistant direct send or hidia send message.
     */
    public int directiveType = 1;
    /**
     *  Save the upper net protocol type
     */
    public String netProtocol;
    /**
     *  Save eventType
     */
    public String eventType;
    /**
     * 是否压测场景
     */
    public boolean isTest = false;

    /**
     * 获取 directives、events或者 contexts中的payload数据
     *
     * @param nameSpace 命名空间
     * @param name 指令名称
     * @return HeaderPayload 返回headerPayload
     */
    public HeaderPayload getVoicePayload(String nameSpace, String name) {
        // Builds a merged view in the fixed order directives, events, contexts. Because the loop
        // returns on the first match, an entry in directives shadows one with the same namespace
        // and name in events or contexts. The merge goes into a new list, so the member lists are
        // not changed.
        List<HeaderPayload> results = new ArrayList<>(1);
        if (directives != null && directives.size() > 0) {
            results.addAll(directives);
        }
        if (events != null && events.size() > 0) {
            results.addAll(events);
        }
        if (contexts != null && contexts.size() > 0) {
            results.addAll(contexts);
        }
        // Null entries and entries without a header are skipped rather than failing the search.
        for (HeaderPayload result : results) {
            if (result == null) {
                continue;
            }
            Header header = result.getHeader();
            if (header == null) {
                continue;
            }
            // TextUtils.equals treats two nulls as equal, so a null namespace or name matches
            // headers whose corresponding field is null. Example: looking up ("DialogInfo",
            // "NLPRecognizer") returns the first entry whose header has exactly those two strings.
            if (TextUtils.equals(header.getNamespace(), nameSpace) && TextUtils.equals(header.getName(), name)) {
                return result;
            }
        }
        // Null means no list holds a matching header; every caller below checks for it before
        // reading the payload.
        return null;
    }

    /**
     * 获取 setdomain的value值
     *
     * @return 是否切换domain
     */
    public boolean isChangeDomain() {
        // The domain-change flag is true only when the DialogStatus JSON has the key and it holds
        // true; a missing entry, payload, JSON object or key all yield false.
        HeaderPayload DialogStatus = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_DIALOG_STATUS) ;
        boolean isChange = false;
        if (DialogStatus != null && DialogStatus.getPayload() != null && DialogStatus.getPayload().getJsonObject() != null) {
            JsonObject jsonObject = DialogStatus.getPayload().getJsonObject();
            if (jsonObject.has("isChangeDomain") && jsonObject.get("isChangeDomain").getAsBoolean()){
                isChange = true;
            }
        }
        return isChange;
    }

    /**
     * 获取 setModeStates的value值
     *
     * @return String 多模态状态
     */
    public String getModeStates() {
        // Each map step gives an empty Optional when its input yields null, so any missing piece
        // (entry, payload, JSON object, "modeStates" key) produces the empty string.
        return Optional.ofNullable(getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_DIALOG_STATUS))
            .map(HeaderPayload::getPayload)
            .map(Payload::getJsonObject)
            .map(json -> json.get("modeStates"))
            .map(JsonElement::getAsJsonArray)
            .map(jsonArray -> {
                // Only primitive array elements are appended, each followed by a comma unless it
                // sits at the last index. Example: ["a","b"] becomes "a,b".
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (jsonArray.get(i) instanceof JsonPrimitive) {
                        stringBuffer.append(jsonArray.get(i).getAsString());
                        if (i < jsonArray.size() - 1) {
                            stringBuffer.append(",");
                        }
                    }
                }
                return stringBuffer.toString();
            })
            .orElse("");
    }

    /**
     * 获取 asr info
     *
     * @return String asr info
     */
    public String getAsrInfo() {
        // Parses the whole NLPRecognizer payload into NlpRecognizeInfo and returns its ASR text.
        // The empty string stands for a missing entry, a missing payload or a null parse result.
        // getIntentId, getDomainId, getSubDomainId and getIntentName follow the same pattern, each
        // parsing afresh.
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);
        NlpRecognizeInfo nlpRecognizeInfo;
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            nlpRecognizeInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo != null) {
                return nlpRecognizeInfo.getAsrText() ;
            }
        }
        return "";
    }

    /**
     * 获取 qa tags value
     *
     * @return String tags
     */
    public String getQaTags() {
        // Walks from the parsed NLU result to its first intention, that intention's first slot,
        // and that slot's first tag, returning the tag's original value. An empty list at any
        // level ends the chain with "". The first slot is serialised to JSON and reparsed as
        // QaSlotsInfo so that its tags can be read.
        return Optional.ofNullable(getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER))
            .map(HeaderPayload::getPayload)
            .map(Payload::getJsonObject)
            .map(payload -> GsonUtils.toBean(payload, NlpRecognizeInfo.class))
            .map(NlpRecognizeInfo::getFinalNluResult)
            .map(NlpRecognizeInfo.FinalNluResult::getIntentions)
            .filter(intentionList -> !intentionList.isEmpty())
            .map(list -> list.get(0))
            .map(NlpRecognizeInfo.IntentionBean::getSlots)
            .filter(slotList -> !slotList.isEmpty())
            .map(list -> list.get(0))
            .map(slotObj -> GsonUtils.toBean(GsonUtils.toJson(slotObj), QaSlotsInfo.class))
            .map(QaSlotsInfo::getTags)
            .filter(tagList -> !tagList.isEmpty())
            .map(list -> list.get(0))
            .map(QaSlotsInfo.Tags::getOrigValue)
            .orElse("");
    }

    /**
     * Gives callers the parsed NLPRecognizer payload as an Optional, empty when the entry, its
     * payload or the parse result is missing. A caller needing several NLU fields can parse once
     * through this instead of calling the single-field getters, each of which parses again.
     */
    public Optional<NlpRecognizeInfo> getNluRecognizer() {
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);
        NlpRecognizeInfo nlpRecognizeInfo;
        if (nlpRecognizer == null || nlpRecognizer.getPayload() == null) {
            return Optional.empty();
        }
        nlpRecognizeInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
        return Optional.ofNullable(nlpRecognizeInfo);
    }

    /**
     * 获取 nlu provider value
     *
     * @return String nlu provider
     */
    public String getNluProvider() {
        // Follows the same path as getQaTags up to the first intention, then returns that
        // intention's NLU provider, or "" if any step is missing.
        return Optional.ofNullable(getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER))
            .map(HeaderPayload::getPayload)
            .map(Payload::getJsonObject)
            .map(payload -> GsonUtils.toBean(payload, NlpRecognizeInfo.class))
            .map(NlpRecognizeInfo::getFinalNluResult)
            .map(NlpRecognizeInfo.FinalNluResult::getIntentions)
            .filter(intentionList -> !intentionList.isEmpty())
            .map(list -> list.get(0))
            .map(NlpRecognizeInfo.IntentionBean::getNluProvider)
            .orElse("");
    }

    /**
     * 获取 intent id
     *
     * @return String intent id
     */
    public String getIntentId() {
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);
        NlpRecognizeInfo nlpRecognizeInfo;
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            nlpRecognizeInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo != null) {
                return nlpRecognizeInfo.getIntentId() ;
            }
        }
        return "";
    }

    /**
     * 获取 domain id
     *
     * @return String domain id
     */
    public String getDomainId() {
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);
        NlpRecognizeInfo nlpRecognizeInfo;
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            nlpRecognizeInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo != null) {
                return nlpRecognizeInfo.getDomainId() ;
            }
        }
        return "";
    }

    /**
     * 获取 subdomain id
     *
     * @return String subdomain id
     */
    public String getSubDomainId() {
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);
        NlpRecognizeInfo nlpRecognizeInfo;
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            nlpRecognizeInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo != null) {
                return nlpRecognizeInfo.getSubDomainId() ;
            }
        }
        return "";
    }

    /**
     * 获取 intentName
     *
     * @return String intentName
     */
    public String getIntentName() {
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);
        NlpRecognizeInfo nlpRecognizeInfo;
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            nlpRecognizeInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo != null) {
                return nlpRecognizeInfo.getIntentName() ;
            }
        }
        return "";
    }

    /**
     * 获取 taskType
     *
     * @return String taskType
     */
    public String getTaskType() {
        // Unlike the sibling getters, the task type comes from the first intention of the final
        // NLU result. A missing final result, or a null or empty intention list, also returns "".
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);
        NlpRecognizeInfo nlpRecognizeInfo;
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            nlpRecognizeInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo == null || nlpRecognizeInfo.getFinalNluResult() == null ||
                nlpRecognizeInfo.getFinalNluResult().getIntentions() == null ||
                nlpRecognizeInfo.getFinalNluResult().getIntentions().size() == 0) {
                return "";
            }
            return nlpRecognizeInfo.getFinalNluResult().getIntentions().get(0).getTaskType() ;
        }
        return "";
    }

    /**
     * 获取总 SlotsNum
     *
     * @return int slots number
     */
    public int getTotalSlots() {
        // Reads the Statistics/Slotinfo entry as SlotsInfo and returns its necessary-slot count,
        // with 0 when the entry, payload or parsed bean is absent.
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_STATISTICS, NAME_SLOT_INFO);
        SlotsInfo slotsInfo;
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            slotsInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), SlotsInfo.class);
            if (slotsInfo != null) {
                return slotsInfo.getNecessarySlotsNum() ;
            }
        }
        return 0;
    }

    /**
     * 获取 填入槽位类型
     *
     * @return List slots type
     */
    public List<String> getSlotsType() {
        // Returns the filled-slot list from a freshly parsed SlotsInfo, or a new empty list, so
        // callers never receive null.
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_STATISTICS, NAME_SLOT_INFO);
        SlotsInfo slotsInfo;
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            slotsInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), SlotsInfo.class);
            if (slotsInfo != null && slotsInfo.getFilledSlots() != null) {
                return slotsInfo.getFilledSlots() ;
            }
        }
        return new ArrayList<>();
    }

    /**
     * 获取 未填满槽位类型
     *
     * @return List miss slots type
     */
    public List<String> getMissSlots() {
        // Uses the same lookup as getSlotsType but returns the missing slots; a new empty list
        // replaces null.
        HeaderPayload nlpRecognizer = getVoicePayload(NAMESPACE_STATISTICS, NAME_SLOT_INFO);
        SlotsInfo slotsInfo;
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            slotsInfo = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), SlotsInfo.class);
            if (slotsInfo != null && slotsInfo.getMissingSlots() != null) {
                return slotsInfo.getMissingSlots();
            }
        }
        return new ArrayList<>();
    }

    /**
     * build display asr
     *
     * @return HeaderPayload display asr
     */
    public static HeaderPayload buildDisplayAsrDirective() {
        // Builds a UserInteraction/DisplayASR directive with empty text marked final;
        // buildErrorInfoMessage places it first in an error message.
        HeaderPayload displayAsrDirective = new HeaderPayload() ;
        displayAsrDirective.setHeader(new Header("DisplayASR", "UserInteraction"));
        Payload payload = new Payload();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("text", "");
        jsonObject.addProperty("finalAsr", true);
        payload.setJsonObject(jsonObject);
        displayAsrDirective.setPayload(payload);
        return displayAsrDirective;
    }

    /**
     * build dialog finished
     *
     * @return HeaderPayload dialog finished
     */
    public static HeaderPayload buildDialogFinishedDirective() {
        // Builds a UserInteraction/DialogFinished directive whose payload asks to stop the dialog,
        // with reporting and continuous listening both turned off.
        HeaderPayload dialogFinishedDirective = new HeaderPayload() ;
        dialogFinishedDirective.setHeader(new Header("DialogFinished", "UserInteraction"));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isStopDialog", true);
        jsonObject.addProperty("isNeedReport", false);
        jsonObject.addProperty("isContinuousListening", false);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        dialogFinishedDirective.setPayload(payload);
        return dialogFinishedDirective;
    }

    /**
     * 构建异常指令
     * @param errorInfo errorInfo
     * @param session voicekitSession
     * @return VoiceKitMessage
     */
    public static VoiceKitMessage buildErrorInfoMessage(ErrorInfo errorInfo, Session session) {
        // Directives are added in a fixed order: the empty final ASR display, the error text
        // shown, the same text spoken, then dialog finished. Both errorInfo and session must be
        // non-null, because errorInfo is read at once and the session's message name is set.
        final String nameResult = "dialogResult";
        HeaderPayload displayAsrDirective = buildDisplayAsrDirective();
        VoiceKitMessage lastMessage = new VoiceKitMessage() ;
        lastMessage.setErrorCode(errorInfo.getErrorCode());
        lastMessage.setOriErrorCode(errorInfo.getOriErrorCode());
        lastMessage.setErrorMsg(errorInfo.getErrorMsg());
        lastMessage.getDirectives().add(displayAsrDirective);
        String errorText = errorInfo.getText();
        HeaderPayload displayErrorTextDirective = DirectiveUtil.buildDisplayTextDirective(errorText);
        lastMessage.getDirectives().add(displayErrorTextDirective);
        HeaderPayload ttsErrorTextDirective = DirectiveUtil.buildSpeakDirective(errorText);
        lastMessage.getDirectives().add(ttsErrorTextDirective);
        HeaderPayload dialogFinishedDirective = buildDialogFinishedDirective();
        lastMessage.getDirectives().add(dialogFinishedDirective);
        // The caller's session object itself is stored, not a copy, so setting the message name to
        // "dialogResult" also changes that caller's session.
        lastMessage.setSession(session);
        lastMessage.getSession().setMessageName(nameResult);
        lastMessage.setResultSourceType(errorInfo.getErrorSourceType());
        return lastMessage;
    }

    /**
     * 获取 Ab test info
     *
     * @return List Ab test info
     */
    public Optional<List<AbTestInfo>> getAbTestInfo() {
        // The reportList element of the Statistics/AbTestInfo payload is logged at debug level,
        // turned back into JSON text and parsed with a TypeToken as a list of AbTestInfo. The
        // Optional is empty when the entry, payload, JSON object or key is missing.
        return Optional.ofNullable(getVoicePayload(NAMESPACE_STATISTICS, NAME_ABTEST_INFO))
            .filter(payload -> payload != null && payload.getPayload() != null
                && payload.getPayload().getJsonObject() != null)
            .map(payload -> payload.getPayload().getJsonObject().get("reportList"))
            .map(reportList -> {
                KitLog.debug(TAG, reportList.toString());
                return (List<AbTestInfo>) GsonUtils.toBean(reportList.toString(),
                    new TypeToken<List<AbTestInfo>>(){}.getType());
            });
    }

    /**
     * 获取 cp info
     *
     * @return CpInfo cp info
     */
    public Optional<CpInfo> getCpInfo() {
        // Parses the whole Cp/CpInfo payload as CpInfo; a null parse result makes the Optional
        // empty, because Optional.map turns null into empty.
        return Optional.ofNullable(getVoicePayload(NAMESPACE_CP, NAME_CP_INFO))
            .filter(payload -> payload != null && payload.getPayload() != null)
            .map(payload -> GsonUtils.toBean(payload.getPayload().getJsonObject(), CpInfo.class));
    }

    public List<HeaderPayload> getContexts() {
        return contexts;
    }

    /**
     * Collects the directives' header names in list order, skipping null entries and entries
     * without a header; a null directives list gives an empty result.
     */
    public List<String> getDirectiveNames() {
        List<String> directiveNames = new ArrayList<>() ;
        if (directives != null) {
            for (HeaderPayload directive : directives) {
                if (directive != null && directive.getHeader() != null) {
                    directiveNames.add(directive.getHeader().getName()) ;
                }
            }
        }
        return directiveNames;
    }

    public int getDirectiveType() {
        return directiveType;
    }

    /**
     * Returns the live list rather than a copy; buildErrorInfoMessage adds its directives through
     * this reference.
     */
    public List<HeaderPayload> getDirectives() {
        return directives;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getEventType() {
        return eventType;
    }

    public List<HeaderPayload> getEvents() {
        return events;
    }

    /**
     * 获取 ids context
     *
     * @return IdsContext
     */
    public IdsContext getIdsContext() {
        return idsContext;
    }

    public int getLatency() {
        return latency;
    }

    public String getNetProtocol() {
        return netProtocol;
    }

    public int getOriErrorCode() {
        return oriErrorCode;
    }

    public String getOriginContent() {
        return originContent;
    }

    public List<RemoteDirectives> getRemoteDirectives() {
        return remoteDirectives;
    }

    public int getResultSourceType() {
        return resultSourceType;
    }

    /**
     * get the string containing information about secure Dm player
     *
     * @return string about secure Dm player
     */
    public String getSecureDmResult() {
        // Joins six values with single spaces: the session's secure info, event type, error code,
        // error message, domain id and intent id. The session must be non-null. String.format
        // prints a null as "null", and the last two values re-parse the NLPRecognizer payload.
        // Example: with event type "x", error code 0, a null message and no NLU entry, the text
        // ends in "x 0 null  ", because the last two values are empty strings.
        return String.format(Locale.ROOT, "%s %s %s %s %s %s",
            session.getSecureInfo(),
            eventType, errorCode, errorMsg,
            getDomainId(), getIntentId());
    }

    public Session getSession() {
        return session;
    }

    public boolean isDialogFinished() {
        return isDialogFinished;
    }

    public boolean isLastNlp() {
        return isLastNlp;
    }

    public boolean isTest() {
        return isTest;
    }

    /**
     * Makes a deep copy by serialising to JSON and parsing back into a new VoiceKitMessage, so the
     * copy's lists and session are new objects instead of references shared with this one.
     */
    public VoiceKitMessage copy() {
        String json = GsonUtils.toJson(this);
        return GsonUtils.toBean(json, VoiceKitMessage.class);
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public void setDialogFinished(boolean dialogFinished) {
        isDialogFinished = dialogFinished;
    }

    public void setDirectiveType(int directiveType) {
        this.directiveType = directiveType;
    }

    /**
     * Stores the caller's list as given, without copying, so later changes to that list show up in
     * this message.
     */
    public void setDirectives(List<HeaderPayload> directives) {
        this.directives = directives;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }

    public void setIdsContext(IdsContext idsContext) {
        this.idsContext = idsContext;
    }

    public void setLastNlp(boolean lastNlp) {
        isLastNlp = lastNlp;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public void setNetProtocol(String netProtocol) {
        this.netProtocol = netProtocol;
    }

    public void setOriErrorCode(int oriErrorCode) {
        this.oriErrorCode = oriErrorCode;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public void setRemoteDirectives(List<RemoteDirectives> remoteDirectives) {
        this.remoteDirectives = remoteDirectives;
    }

    public void setResultSourceType(int resultSourceType) {
        this.resultSourceType = resultSourceType;
    }

    /**
     * Stores the reference as given; buildErrorInfoMessage relies on this when it then sets the
     * message name.
     */
    public void setSession(Session session) {
        this.session = session;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    /**
     * build 用户界面信息
     *
     * @param messageType ui message type
     * @param uiPayload   user interface payload
     * @return VoiceKitMessage
     */
    public static VoiceKitMessage buildUiMessage(UiMessageType messageType, UiPayload uiPayload) {
        // With a null messageType no directive is added and the default empty list remains; with a
        // null uiPayload the directive carries only its header. Otherwise the directives list is
        // replaced by a new list holding exactly this one entry.
        VoiceKitMessage uiMessage = new VoiceKitMessage();
        if (messageType != null) {
            Header header = new Header(messageType.getName(), messageType.getNamespace());
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);
            if (uiPayload != null) {
                headerPayload.setPayload(uiPayload);
            }
            List<HeaderPayload> directives = new ArrayList<>();
            directives.add(headerPayload);
            uiMessage.setDirectives(directives);
        }
        // Session identifiers come from the BusinessFlowId singleton's current dialog, session and
        // interaction ids and are written into the new instance's default session.
        Session session = uiMessage.getSession();
        session.setDialogId(BusinessFlowId.getInstance().getDialogId());
        session.setSessionId(BusinessFlowId.getInstance().getSessionId());
        session.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
        return uiMessage;
    }

    /**
     * 构建VoiceKitMessage
     *
     * @param messageType type
     * @param uiPayload ui对象
     * @param session session
     * @return VoiceKitMessage
     */
    public static VoiceKitMessage buildUiMessage(UiMessageType messageType, UiPayload uiPayload, Session session) {
        // Works like the two-argument builder, except that the ids come from the given session
        // instead of BusinessFlowId.
        VoiceKitMessage uiMessage = new VoiceKitMessage();
        if (messageType != null) {
            Header header = new Header(messageType.getName(), messageType.getNamespace());
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);
            if (uiPayload != null) {
                headerPayload.setPayload(uiPayload);
            }
            List<HeaderPayload> directives = new ArrayList<>();
            directives.add(headerPayload);
            uiMessage.setDirectives(directives);
        }
        // Only the dialog, session and interaction ids are copied, so the passed session must be
        // non-null and its other fields are not carried over.
        uiMessage.getSession().setDialogId(session.getDialogId());
        uiMessage.getSession().setSessionId(session.getSessionId());
        uiMessage.getSession().setInteractionId(session.getInteractionId());
        return uiMessage;
    }

}
