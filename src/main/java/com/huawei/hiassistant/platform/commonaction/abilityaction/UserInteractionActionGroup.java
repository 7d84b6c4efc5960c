/*
 * Handles UserInteraction namespace actions by turning each payload into UI messages, TTS
 * requests, recording control messages or commander calls on intentionExecutorCallBack. Handlers
 * pass state to each other through sharedDataMap. DisplayASR stores the recognized text, which
 * ResendNlu later resends with the stored recognize_session. DialogFinished resets isVisibleOmt,
 * which DisplayHWCard reads for its evaluation flag. DisplayText and Speak fill #{name}
 * placeholders from placeHolderValues. ResendMsg defers its work to an inner Handler, which either
 * recognizes the text again or only updates the DialogContinue voice context. In full-duplex mode,
 * DialogFinished and StartRecord skip the usual flow and issue a direct continue or cancel
 * command.
 */
package com.huawei.hiassistant.platform.commonaction.abilityaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.HintChipsPayload;
import com.huawei.hiassistant.platform.base.bean.Indication;
import com.huawei.hiassistant.platform.base.bean.ResendTextInfo;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayText;
import com.huawei.hiassistant.platform.base.bean.recognize.common.JsViewCard;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.InterruptUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.commonaction.payload.userinteraction.DialogFinished;
import com.huawei.hiassistant.platform.commonaction.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应归一指令集UserInteraction
 *
 */
public class UserInteractionActionGroup extends BaseActionGroup {
    public static final String TAG = "UserInteractionActionGroup";

    /**
     * Matches #{ followed by zero or more word characters and then }, so #{city} and #{} match but
     * #{a-b} does not.
     */
    public static final String MATCHER_REGEX = "#\\{[\\w]*\\}";

    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile(MATCHER_REGEX);

    public static final String CHIPS_TYPE_DIALOG = "dialog";
    public static final String UI_PAYLOAD_CONTENT_DIALOG_CHIPS = "DIALOG_CHIPS";
    public static final String ASR_TEXT_KEY = "asrText";

    public static final int MSG_RESEND = 272; //重发Text
    /**
     * The Handler uses the no-argument constructor, which binds it to the Looper of the thread
     * that builds this group, so resends run on that thread and that thread must have a Looper.
     */
    public Handler messageHandler = new ResendMessageHandler();

    /**
     * 把文本中的占位符按出现顺序替换为共享数据placeHolderValues中的值，
     * 没有对应值或值不是字符串时替换为空串
     *
     * @param text 原始文本
     * @return 完整的文本
     */
    private String getUpdateText(String text) {
        String resultString = text;
        if (TextUtils.isEmpty(resultString)) {
            KitLog.warn(TAG, "content is empty");
            // Null or empty text returns an empty string before the shared map is read.
            return "";
        }
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(resultString);
        Object values = sharedDataMap.get("placeHolderValues");
        List<?> valueList = new ArrayList<>();
        // If the shared value is missing or not a List, the list stays empty and every placeholder
        // is replaced with an empty string.
        if (values instanceof List) {
            valueList = (List) values;
        }
        int listSize = valueList.size();
        int i = 0;
        StringBuffer resultBuffer = new StringBuffer();
        // Placeholders are filled by position, not by name. For example, "Hi #{a}, #{b} and #{c}"
        // with values ["Tom", 5] becomes "Hi Tom,  and ". The 5 is not a String, and #{c} has no
        // third value.
        while (matcher.find()) {
            if (i > listSize - 1) {
                KitLog.warn(TAG, "out of match list");
                matcher.appendReplacement(resultBuffer, "");
            } else {
                Object value = valueList.get(i);
                if (value instanceof String) {
                    // quoteReplacement makes a $ or \ in a value be copied literally instead of
                    // being read as a group reference.
                    matcher.appendReplacement(resultBuffer, Matcher.quoteReplacement((String) value));
                } else {
                    KitLog.warn(TAG, "content is not string");
                    matcher.appendReplacement(resultBuffer, "");
                }
            }
            i++;
        }
        matcher.appendTail(resultBuffer);
        resultString = resultBuffer.toString();
        KitLog.debug(TAG, "resultString{}", resultString);
        return resultString;
    }

    /**
     * The caller's payload is changed in place to DIALOG_CHIPS content and sent as a background UI
     * message, not through the normal chips path.
     */
    private void sendDialogChipsMsgToUi(ChipsPayload payload) {
        payload.setContent(UI_PAYLOAD_CONTENT_DIALOG_CHIPS);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.UI_BACKGROUD, payload);
        intentionExecutorCallBack.onUiProcess(msg);
    }


    /**
     *语音输入识别
     *
     * @param displayAsr DisplayAsr payload
     * @return 是否继续标准流程
     */
    @Action(name = "DisplayASR", nameSpace = "UserInteraction")
    public int displayAsr(DisplayAsr displayAsr) {
        // The text is stored before the UI call so that ResendNlu can use it later. A null payload
        // leaves any earlier asrText in place.
        if (!Objects.isNull(displayAsr)) {
            //显示用户说的话
            sharedDataMap.put(ASR_TEXT_KEY, displayAsr.getText());
            sendHumanContentToUi(displayAsr.getText(), displayAsr.isCorrectable());
        }
        return 0;
    }

    /**
     * 显示chips词,用于显示用户可说
     *
     * @param payload payload
     */
    @Action(name = "Chips", nameSpace = "UserInteraction")
    public void displayChips(ChipsPayload payload) {
        KitLog.debug(TAG, "displayChips");
        if (payload == null) {
            KitLog.warn(TAG, "displayChips chipsPayload is null");
            return;
        }

        String chipsType = payload.getChipsType();
        // dialog类型的chips通过后台消息发送
        KitLog.debug(TAG, "displayChips chipsType=" + chipsType);
        // The constant is on the left of equals, so a null chipsType takes the normal chips path.
        if (CHIPS_TYPE_DIALOG.equals(chipsType)) {
            sendDialogChipsMsgToUi(payload);
        } else {
            sendChipsMsgToUi(payload);
        }
    }

    /**
     * 显示hint词
     *
     * @param payload payload
     */
    @Action(name = "Hint", nameSpace = "UserInteraction")
    public void displayHintChips(HintChipsPayload payload) {
        KitLog.debug(TAG, "displayHintChips");
        if (payload == null) {
            return;
        }
        List<HintChipsPayload.HintChipsData> chipsDatas = payload.getHints();
        // A null hints list sends nothing. An empty list still sends HINT with an empty list. The
        // cast below holds because hintList was created as an ArrayList.
        if (chipsDatas != null) {
            Intent intent = new Intent();
            List<String> hintList = new ArrayList<>();
            for (HintChipsPayload.HintChipsData data : chipsDatas) {
                hintList.add(data.getText());
            }
            intent.putStringArrayListExtra("HINT_DISPLAY_KEY", (ArrayList<String>) hintList);
            sendCacheableMsgToUi("HINT", intent);
        }
    }

    /**
     * 展示文本，构建最终实际显示的文本并发送给界面
     *
     * @param displayText DisplayText payload
     * @return 是否继续标准流程
     */
    @Action(name = "DisplayText", nameSpace = "UserInteraction")
    public int displayText(DisplayText displayText) {
        // The text goes through placeholder filling, so an empty text is sent to the UI as an
        // empty string.
        sendRobotContentToUi(getUpdateText(displayText.getText()));
        return 0;
    }

    /**
     * 会话结束，手机端发起继续对话请求
     *
     * @param dialogFinished DialogFinished
     * @return standard process
     */
    @Action(name = "DialogFinished", nameSpace = "UserInteraction")
    public int executeDialogFinished(DialogFinished dialogFinished) {
        // isVisibleOmt is reset before the break check, so cards shown after any DialogFinished
        // report no evaluation until something stores true again.
        sharedDataMap.put("isVisibleOmt", false);
        boolean isNeedBreak = getSharedDataInDialog("dialog_finished_break", Boolean.class).orElse(false);
        KitLog.debug(TAG, "isNeedBreak:{}", isNeedBreak);
        //需要中断时不执行后续流程--继续录音
        if (isNeedBreak) {
            sharedDataMap.put("dialog_finished_break", false);
            return 0;
        }
        // Full-duplex mode either continues with an empty intent or cancels recognition, and
        // returns 0. The path below returns 3 whether or not it continues.
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            if (dialogFinished.isContinuousListening()) {
                KitLog.info(TAG, "DialogFinished in fullduplex isContinuousListening =ture, continueDialog");
                intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, new Intent());
            } else {
                KitLog.info(TAG, "DialogFinished in fullduplex isContinuousListening =false, abortbusiness");
                intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.CANCEL_FULLDUPLEX_RECOGNIZE, null);
            }
            return 0;
        }
        if (dialogFinished.isContinuousListening()) {
            RecognizeContext context = new RecognizeContext();
            context = CommonUtil.setContextProperty(context, "System", "ClientContext",
                    "continuousListening", new JsonPrimitive(true));
            // The continue context carries the continuousListening flag and the
            // ASRSettingsParameter value vadfonttimems, set to the string 8000.
            context = CommonUtil.setContextProperty(context, "System", "ASRSettingsParameter",
                    "vadfonttimems", new JsonPrimitive("8000"));
            String clientContext = GsonUtils.toJson(context);
            //继续识别，发指令给引擎
            Intent intent = new Intent();
            intent.putExtra("client_context", clientContext);
            intent.putExtra("recordType", RecordStartType.CONTINUE.getType());
            intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, intent);
            // continuousDialogue is set only when a continue request was actually sent.
            sharedDataMap.put("continuousDialogue", true);
        }
        return 3;
    }

    /**
     * 继续多轮对话语音输入
     *
     * @param owPayload payload
     * @return 处理结果
     */
    @Action(name = "StartRecord", nameSpace = "UserInteraction")
    public int expectSpeech(Payload owPayload) {
        KitLog.debug(TAG, "expectSpeech: begin");
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            KitLog.info(TAG, "StartRecord in fullduplex, continueDialog");
            intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, new Intent());
            return 0;
        }
        // 更新client context
        RecognizeContext context;
        // The context stored under client_context in the dialog data is rebuilt, and
        // System.ClientContext.dataType is set to AUDIO on it before it is resent.
        String contextJson = getSharedDataInDialog("client_context", String.class).orElse("");
        context = GsonUtils.toBean(contextJson, RecognizeContext.class);
        String clientContext = GsonUtils.toJson(CommonUtil.setContextProperty(context, "System", "ClientContext",
                "dataType", new JsonPrimitive("AUDIO")));
        // 发送开始录音给UI
        Intent intent = new Intent();
        intent.putExtra("client_context", clientContext);
        KitLog.info(TAG, "send START_RECORD to ui.");
        // MULTI_TURN marks this as a follow-up turn, unlike the CONTINUE type that DialogFinished
        // uses.
        intent.putExtra("recordType", RecordStartType.MULTI_TURN.getType());
        sendControlMessage("START_RECORD", intent);
        return 0;
    }

    /**
     * Receive indications for interrupt wait time
     *
     * @param indication Indication action payload
     * @return Action process flag
     */
    @Action(name = "Indication", nameSpace = "UserInteraction")
    public int handleIndication(Indication indication) {
        KitLog.debug(TAG, "handleIndication");
        // A null indication is ignored. Otherwise the interrupt timeout is set through
        // InterruptUtil, and the indication is kept in the shared map for later handlers.
        if (indication != null) {
            InterruptUtil.setInterruptTimeOut(indication.getInterruptWaitTime());
            //将Indication存入共享区
            sharedDataMap.put("UserInteraction_Indication", indication);
        }

        return 0;
    }

    /**
     * 延迟重发文本进行识别
     *
     * @param resendTextInfo ResendTextInfo
     * @return 处理结果
     */
    @Action(name = "ResendMsg", nameSpace = "UserInteraction")
    public int resendMsg(ResendTextInfo resendTextInfo) {
        int delay = resendTextInfo.getDelay();

        // Pending resends are cleared first, so only the latest one survives. A second ResendMsg
        // within the delay replaces the first. Null text becomes an empty string, which the
        // handler treats as a context-only update. The delay is in milliseconds.
        messageHandler.removeMessages(MSG_RESEND);
        Message resendMessage = messageHandler.obtainMessage(MSG_RESEND, TextUtils.isEmpty(resendTextInfo.getText()) ? "" : resendTextInfo.getText());
        messageHandler.sendMessageDelayed(resendMessage, delay);

        return 0;
    }

    /**
     * 重说，把上次的识别文本重新发送进行nlu，结果发给业务层
     *
     * @param owPayload payload
     * @return 处理结果
     */
    @Action(name = "ResendNlu", nameSpace = "UserInteraction")
    public int resendNlu(Payload owPayload) {
        KitLog.debug(TAG, "resendNlu");
        // 获取之前的session
        Session session = null;
        // A resend needs both a Session stored under recognize_session and a non-empty asrText
        // saved by DisplayASR. If either is missing nothing is sent, and 0 is returned either way.
        if (sharedDataMap != null && sharedDataMap.containsKey("recognize_session")) {
            Object sessionObject = sharedDataMap.get("recognize_session");
            if (sessionObject instanceof Session) {
                session = (Session) sessionObject;
            }
        }

        if (session == null) {
            KitLog.debug(TAG, "resendNlu session is null");
            return 0;
        }

        String asrText = "";
        if (sharedDataMap != null && sharedDataMap.containsKey(ASR_TEXT_KEY)) {
            Object asrValue = sharedDataMap.get(ASR_TEXT_KEY);
            if (asrValue instanceof String) {
                asrText = (String) asrValue;
            }
        }

        if (!TextUtils.isEmpty(asrText)) {
            // 给业务层发消息
            intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.RESEND_NLU, AssistantMessage.builder(asrText, session).build());
        }

        return 0;
    }

    /**
     * 展示卡片
     *
     * @param jsViewCard JsCard实体类
     * @return 处理结果
     */
    @Action(name = "DisplayHWCard", nameSpace = "UserInteraction")
    public int showJsViewCard(JsViewCard jsViewCard) {
        UiConversationCard uiConversationCard = new UiConversationCard();

        // 如果url不为空，说明是js卡片，统一命名成JsCard，否则是原生卡片，取其cardId
        if (!TextUtils.isEmpty(jsViewCard.getCardUrl())) {
            uiConversationCard.setTemplateName("JsCard");
        } else {
            uiConversationCard.setTemplateName(jsViewCard.getCardId());
        }

        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();

        JSONObject cardParam = jsViewCard.getCardParams();
        JSONObject cardParamsObject = new JSONObject();
        // The params are wrapped under cardParams. If put throws, the wrapper stays empty and {}
        // is stored as jsParameters.
        try {
            cardParamsObject.put("cardParams", cardParam);
        } catch (JSONException e) {
            KitLog.error(TAG, "cardParams JSONException");
        }
        templateData.setKeyValue("jsParameters", cardParamsObject.toString());
        templateData.setKeyValue("jsTemplateId", jsViewCard.getCardId());
        templateData.setKeyValue("jsUrl", jsViewCard.getCardUrl());
        templateData.setKeyValue("minPlatformVer", jsViewCard.getMinPlatformVer());

        String cardType = jsViewCard.getCardType();
        if (!TextUtils.isEmpty(cardType)) {
            KitLog.debug(TAG, "cardType {}", cardType);
            templateData.setKeyValue("jsCardType", cardType);
        }

        //针对元服务的数据填写
        JSONObject ohosAbilityForm = jsViewCard.getOhosAbilityForm();
        if (ohosAbilityForm != null) {
            JSONObject ohosAbilityFormObj = new JSONObject();
            try {
                ohosAbilityFormObj.put("ohosAbilityForm", ohosAbilityForm);
            } catch (JSONException e) {
                KitLog.error(TAG, "ohosAbilityForm JSONException");
            }
            templateData.setKeyValue("jsOhosAbilityForm", ohosAbilityFormObj.toString());
        }

        if (jsViewCard.getOhosAbilityForms() != null) {
            templateData.setKeyValue("jsOhosAbilityForms", jsViewCard.getOhosAbilityForms().toString());
        }
        // A missing key gives "null" from String.valueOf, which parses to false. Evaluation is
        // shown only when isVisibleOmt is stored as true or "true".
        templateData.setShowEvaluation(Boolean.parseBoolean(String.valueOf(sharedDataMap.get("isVisibleOmt"))));
        uiConversationCard.setTemplateData(templateData);

        sendCardMsgToUi(uiConversationCard);
        return 0;
    }

    /**
     * 指令语音播报
     *
     * @param speak Speak payload
     * @return processStatus
     */
    @Action(name = "Speak", nameSpace = "UserInteraction")
    public int speak(Speak speak) {
        // An async speak returns 0. It stores a random UUID as ignoreTtsId, replacing any earlier
        // one, and passes that UUID as the utteranceId. A sync speak returns 1 and sets no
        // utteranceId.
        int processStatus = 0;

        Intent intent = new Intent();
        // 默认正常播报
        intent.putExtra("TtsType", "normal");
        //判断是同步还是异步进行播报
        if (speak.isAsync()) {
            //异步播报，记录需要忽略的tts id
            String ignoreTtsId = UUID.randomUUID().toString();
            KitLog.debug(TAG, "ignoreTtsId: {}", ignoreTtsId);
            sharedDataMap.put("ignoreTtsId", ignoreTtsId);
            intent.putExtra("utteranceId", ignoreTtsId);
        } else {
            KitLog.info(TAG, "normal speak");
            //同步播报
            processStatus = 1;
        }
        String language = speak.getLanguage();
        KitLog.debug(TAG, "language: {}", language);
        intent.putExtra("language", language);

        String text = speak.getText();
        String textType = speak.getType();
        intent.putExtra("textType", textType);
        //对播报内容中的占位符进行处理
        sendTextToSpeak(getUpdateText("ssml".equals(textType) ? speak.getSsml() : text), intent);
        return processStatus;
    }

    /**
     * An inner, non-static class, so it can reach the enclosing group's intentionExecutorCallBack
     * and send helpers.
     */
    class ResendMessageHandler extends Handler {

        public ResendMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            if (msg.what == MSG_RESEND) {
                KitLog.info(TAG, "resendMsg");
                Object obj = msg.obj;

                // Non-String objects are ignored. An empty text sends UPDATE_VOICE_CONTEXT with a
                // System DialogContinue entry whose payload is an empty JsonObject. Non-empty text
                // is sent for recognition.
                if (obj instanceof String) {
                    String text = (String) obj;
                    if (TextUtils.isEmpty(text)) {
                        // 文本为空时只更新DialogContinue上下文
                        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT,
                                CommonUtil.buildVoiceContext("System", "DialogContinue", new JsonObject()));
                    } else {
                        sendTextToRecognize(text);
                    }
                }
            }
        }
    }
}
