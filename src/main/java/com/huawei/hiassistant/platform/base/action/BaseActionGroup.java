/*
 * Base for action groups that wraps display text, cards, chips, control and engine messages into
 * VoiceKitMessages for the UI, and sends speak, timer, recognition and executor commands through
 * one executor callback. init installs that callback and marks the group running; stop and clear
 * mark it stopped. Dialog-wide state comes from a shared map injected by setSharedDataInDialog,
 * from which the helpers read the recognize session, the isVisibleOmt flag and an interrupt
 * Indication. sendTextToSpeak fills an Intent, may send a START_RECORD control message carrying
 * interrupt info, picks an audio stream from headset state, then issues the speak directive.
 */
package com.huawei.hiassistant.platform.base.action;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.Indication;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.ActionGroupInterface;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.TimerInfo;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.HeadsetScoManager;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.InterruptUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hiassistant.platform.base.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * action执行者基础类
 *
 */
public abstract class BaseActionGroup implements ActionGroupInterface {
    public static final String DIRECTIVE_PLACE_HOLDER_KEY_NAME = "placeHolderValues";
    public static final String TAG = "BaseActionGroup";
    /**
     * Shared dialog key whose Indication value decides whether spoken replies may be interrupted;
     * setBusinessSupportInterrupt writes it and isInterruptAllowed reads it.
     */
    public static final String INDICATION_KEY = "UserInteraction_Indication";

    /**
     * 是否已经停止
     */
    public volatile boolean isStopped = true;
    /**
     * Starts as an empty map of its own, but setSharedDataInDialog swaps in the caller's map by
     * reference, so later writes such as a new Indication land in the dialog's shared map.
     */
    public Map<String, Object> sharedDataMap = new HashMap<>();
    /**
     * The default callback only logs an error for each call, so helpers invoked before init
     * supplies a real callback do nothing instead of failing on null.
     */
    public IntentionExecutorInterface.CallBack intentionExecutorCallBack = createPseudoExecutorCallBack();

    private IntentionExecutorInterface.CallBack createPseudoExecutorCallBack() {
        return new IntentionExecutorInterface.CallBack() {
            @Override
            public void onExecutorResult(IntentionExecutorInterface.ExecutorCode executorCode, Object obj) {
                KitLog.error(TAG, "unexpected method onExecutorResult call");
            }

            @Override
            public void onError(IntentionExecutorInterface.ErrorCode errorCode, String errorMsg) {
                KitLog.error(TAG, "unexpected method onError call");
            }

            @Override
            public void onCommanderProcess(IntentionExecutorInterface.CommanderCode commanderCode, Object obj) {
                KitLog.error(TAG, "unexpected method onCommanderProcess call");
            }

            @Override
            public void onUiProcess(Object obj) {
                KitLog.error(TAG, "unexpected method onUiProcess call");
            }
        };
    }

    /**
     * Checks run in order and the first failure wins: full-duplex mode, a valid length of 4 or
     * less, interrupt disabled in the SDK config, then the dialog Indication's interrupt flag,
     * which counts as false when no Indication is stored. For example, a reply whose valid length
     * is 4 is never interruptible, whatever the Indication says.
     */
    private boolean isInterruptAllowed(String tts) {
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            KitLog.info(TAG, "isFullDuplexMode ,not support interrupt. ");
            return false;
        }

        int validLength = StringUtils.getValidLength(tts);
        if (validLength <= 4) {
            KitLog.info(TAG, "isInterruptAllowed tts length = " + validLength);
            return false;
        }

        if (!IAssistantConfig.getInstance().sdkConfig().isSupportInterrupt()) {
            KitLog.info(TAG, "isInterruptAllowed InterruptUtil not support");
            return false;
        }

        boolean isIndicationAllowed =
                getSharedDataInDialog(INDICATION_KEY, Indication.class).map(Indication::isInterrupt).orElse(false);
        KitLog.info(TAG, "isInterruptAllowed isIndicationAllowed=" + isIndicationAllowed);
        return isIndicationAllowed;
    }

    @Override
    public void clear() {
        // Clearing only stops the group; the shared data and the callback are kept.
        stop();
        KitLog.debug(TAG, "clear actiongroup");
    }

    /**
     * The card message is sent before the speak directive is issued.
     */
    public void displayAndSpeakRobotContent(String text) {
        sendRobotContentToUi(text);
        sendTextToSpeak(text);
    }

    /**
     * Returns empty when no shared map is set or the key is absent; otherwise the stored value
     * goes through BaseUtils.getTargetInstance with clazz.
     */
    public <T> Optional<T> getSharedDataInDialog(String key, Class<T> clazz) {
        if (sharedDataMap != null && sharedDataMap.containsKey(key)) {
            return BaseUtils.getTargetInstance(sharedDataMap.get(key), clazz);
        }
        return Optional.empty();
    }

    @Override
    public void init(IntentionExecutorInterface.CallBack executorCallback) {
        // A null callback still marks the group as running but keeps the previous callback, which
        // is the logging default unless an earlier init replaced it.
        isStopped = false;
        if (executorCallback == null) {
            KitLog.error(TAG, "IntentionExecutorInterface callBack null");
            return;
        }
        this.intentionExecutorCallBack = executorCallback;
    }

    /**
     * 发送删除定时器信息
     *
     * @param timerId 定时器id
     */
    public void removeTimer(int timerId) {
        // The id is passed boxed as the command payload, matching the id given to startTimer.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, timerId);
    }

    public void sendCacheableMsgToUi(String content, Intent intent) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(content);
        uiPayload.setIntent(intent);
        // Same content-plus-intent payload as sendControlMessage, but tagged UI_BACKGROUD.
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.UI_BACKGROUD, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    public void sendCardMsgToUi(UiConversationCard card) {
        DisplayCardPayload displayPayload = new DisplayCardPayload();
        displayPayload.setCard(card);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, displayPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 将联想词发送至UI侧 <br>
     *
     * @param uiPayload 文本内容信息
     */
    public void sendChipsMsgToUi(UiPayload uiPayload) {
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CHIPS_DISPLAY, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 发送控制命令到UI侧
     *
     * @param content 控制命令
     * @param intent  控制命令参数
     */
    public void sendControlMessage(String content, Intent intent) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(content);
        uiPayload.setIntent(intent);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 发送文本消息给UI，UI根据文本消息展示文本内容
     *
     * @param content 需要展示的文本
     */
    public void sendDataMsgToUi(String content) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(content);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.DATA_DISPLAY, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 组装展示卡片并发送至UI侧
     *
     * @param templateName 模板名称 如：RobotMsgCard
     * @param textMessage  展示文本
     * @param allowFbError 是否可纠错
     */
    public void sendDisplayContentToUi(String templateName, String textMessage, boolean allowFbError) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(templateName);
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(textMessage);
        templateData.setCorrectable(allowFbError);
        // String.valueOf turns a missing entry into "null", and parseBoolean accepts only "true"
        // ignoring case, so an absent, null or other value yields false, while Boolean.TRUE or the
        // string "TRUE" yields true.
        templateData.setShowEvaluation(Boolean.parseBoolean(String.valueOf(sharedDataMap.get("isVisibleOmt"))));
        card.setTemplateData(templateData);
        sendCardMsgToUi(card);
    }

    public void sendHumanContentToUi(String text, boolean allowError) {
        // 收集屏显统计
        OperationReportUtils.getInstance().getTtsRecord().setDisplayTextHash(StringUtils.getStringSha256(text));
        sendDisplayContentToUi("HumanMsgCard", text, allowError);
    }

    public void sendInitEngine() {
        UiPayload uiPayload = new UiPayload();
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.INIT_ENGINE, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    public void sendMessageToExecutor(VoiceKitMessage message) {
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.SEND_ACTION_TO_EXECUTOR, message);
    }

    /**
     * action释放引擎
     *
     * @param voiceKitMsg 释放引擎参数
     */
    public void sendReleaseEngineMessage(String voiceKitMsg) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(voiceKitMsg);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.RELEASE_ENGINE, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    public void sendRobotContentToUi(String text) {
        // Robot cards are never marked correctable, unlike human cards, whose flag comes from the
        // caller.
        sendDisplayContentToUi("RobotMsgCard", text, false);
    }

    /**
     * 发送文本识别消息到UI侧
     *
     * @param text     识别文本内容
     * @param uiIntent 文本转写时的参数设置
     */
    public void sendTextRecognizeMessage(String text, Intent uiIntent) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(text);
        uiPayload.setIntent(uiIntent);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.START_TEXT_RECOGNIZE, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    public void sendTextToRecognize(String text) {
        Intent intent = new Intent();
        intent.putExtra("text", text);
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.START_INTENT_ACQUISITION, intent);
    }

    public void sendTextToSpeak(String tts) {
        // Delegates with no intent, so the two-argument overload builds a fresh one.
        sendTextToSpeak(tts, null);
    }

    public void setBusinessSupportInterrupt(boolean isSupportInterrupt) {
        KitLog.info(TAG, "setSupportInterrupt =" + isSupportInterrupt);
        // An existing Indication is changed in place and keeps its wait time; only a newly created
        // one gets the current interrupt timeout.
        Optional<Indication> indicationOptional = getSharedDataInDialog(INDICATION_KEY, Indication.class);
        if (indicationOptional.isPresent()) {
            indicationOptional.get().setInterrupt(isSupportInterrupt);
        } else {
            Indication indication = new Indication();
            indication.setInterrupt(isSupportInterrupt);
            indication.setInterruptWaitTime(InterruptUtil.getInterruptTimeOut());
            sharedDataMap.put(INDICATION_KEY, indication);
        }
    }

    @Override
    public void setSharedDataInDialog(Map<String, Object> dialogData) {
        // Stores the reference, not a copy; a null map makes both getters return empty or the
        // default.
        this.sharedDataMap = dialogData;
    }

    public void startTimer(long duration, int id) {
        // Duration and id are bundled into one TimerInfo payload for the executor.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.START_TIMER,
                new TimerInfo<>(duration, id));
    }

    @Override
    public void stop() {
        KitLog.debug(TAG, "stop actiongroup");
        isStopped = true;
    }

    public void sendTextToSpeak(String tts, Intent intent) {
        // Logs the full text only when debug logging is on; otherwise it logs just the length,
        // with 0 for null or empty text.
        KitLog.info(TAG, "speaking action start TTS, text = " + (IAssistantConfig.getInstance().isLogDebug()
                ? tts
                : (TextUtils.isEmpty(tts) ? 0 : tts.length())));
        // A caller-supplied intent is filled in and reused, so its own extras, such as
        // utteranceId, carry through to the speak directive.
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("clientId", "INTENTION_EXECUTOR");
        // The Session from shared dialog data, or null when getSharedDataInDialog returns empty.
        intent.putExtra("recognize_session",
                (Parcelable) getSharedDataInDialog("recognize_session", Session.class).orElse(null));
        ModuleInstanceFactory.State.platformState().getSessionState();

        // The converted text, not the raw input, drives both the interrupt check and the spoken
        // textContent.
        String speakText = Utils.getTtsTextFromInput(tts);

        if (isInterruptAllowed(speakText)) {
            // 若intent中有utteranceId则使用，否则生成一个
            String ttsUtteranceId = intent.getStringExtra("utteranceId");
            if (TextUtils.isEmpty(ttsUtteranceId)) {
                ttsUtteranceId = UUID.randomUUID().toString();
                // Writing the generated id back into the intent gives the START_RECORD interrupt
                // info and the speak directive the same utterance id.
                intent.putExtra("utteranceId", ttsUtteranceId);
            }
            InterruptTtsInfo interruptInfo =
                    new InterruptTtsInfo(ttsUtteranceId, speakText, InterruptUtil.getInterruptTimeOut());
            KitLog.debug(TAG, "interruptTtsId: {}", ttsUtteranceId);
            Intent interruptIntent = new Intent();
            interruptIntent.putExtra("interruptInfo", interruptInfo);
            // The interrupt recording request goes to the UI before the speak directive is issued
            // below.
            sendControlMessage("START_RECORD", interruptIntent);
        }

        // SCO is checked first, so with both SCO and A2DP connected the voice-call stream is
        // chosen; with neither, no streamType extra is added.
        if (HeadsetScoManager.getInstance().isScoConnected()) {
            KitLog.info(TAG, "sco is connected, use voice_call");
            intent.putExtra("streamType", AudioManager.STREAM_VOICE_CALL);
        } else if (HeadsetScoManager.getInstance().isA2dpConnected()) {
            KitLog.info(TAG, "a2dp is connected, use music");
            intent.putExtra("streamType", AudioManager.STREAM_MUSIC);
        } else {
            KitLog.info(TAG, "use tts");
        }
        intent.putExtra("textContent", speakText);
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_SPEAK_DIRECTIVE,
                intent);
    }

    /**
     * Returns def both when the key is absent and when BaseUtils.getTargetInstance returns empty
     * for the stored value.
     */
    public <T> T getSharedDataInDialog(String key, Class<T> clazz, T def) {
        if (sharedDataMap != null && sharedDataMap.containsKey(key)) {
            return BaseUtils.getTargetInstance(sharedDataMap.get(key), clazz).orElse(def);
        }
        return def;
    }
}
