/*
 * Routes voice-assistant settings requests and the card interactions that follow them.
 * processSettings first lets SettingsActionHelper handle a request. It then answers
 * continuous-conversation and volume or brightness queries locally, and sends everything else to a
 * settings or system-manager app through a new SettingConnectionManager. Replies come back through
 * processSettingResult, which resolves the response text, speaks and shows it, and builds a card
 * into currentCard. Later card events (switch, seekbar, jump, pause, resume, destroy) reuse the
 * saved settingTarget, settingDisplayResult and settingCallbackResult and the same connection.
 * Other actions report a feature level from a content provider, warn before loud headset volume,
 * and open system-manager pages.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.setting.HarassPayload;
import com.huawei.vassistant.phoneaction.payload.setting.Setting;
import com.huawei.vassistant.phoneaction.setting.SettingConnectionManager;
import com.huawei.vassistant.phoneaction.setting.SettingRequestCreator;
import com.huawei.vassistant.phoneaction.setting.SettingUtil;
import com.huawei.vassistant.phoneaction.setting.response.SettingDisplayResult;
import com.huawei.vassistant.phoneaction.setting.view.ConversationCardCreator;
import com.huawei.vassistant.phoneaction.setting.view.SettingSeekBarCardPayload;
import com.huawei.vassistant.phoneaction.setting.view.SettingSwitchCardPayload;
import com.huawei.vassistant.phoneaction.setting.view.SettingsCardCreator;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bluetooth.BluetoothDeviceManager;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.phonebase.util.VolumeTool;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置action
 *
 */
public class SettingsActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = SettingsActionGroup.class.getSimpleName();

    // 触发消息跳转continuedialog的intent名字
    public static final String TURN_ON_VOICE_ASSISTANT_CONVERSATION = "TURN_ON_VOICE_ASSISTANT_CONVERSATION";

    public static final String TURN_OFF_VOICE_ASSISTANT_CONVERSATION = "TURN_OFF_VOICE_ASSISTANT_CONVERSATION";

    /**
     * This value and the two before it are the only keys of CONVERSATION_ACTIONS, so they are the
     * only intents that processSettings handles through processConversationIntent.
     */
    public static final String SET_VOICE_ASSISTANT_CONVERSATION = "SET_VOICE_ASSISTANT_CONVERSATION";

    /**
     * Key in the callback JSON that holds the display text; convertSettingResult reads it and
     * writes the resolved text back under the same key before Gson parsing.
     */
    public static final String JSON_KEY_TEXT = "textResponse";

    /**
     * Key whose value is a response code looked up in settingDisplayResult; a non-empty match
     * replaces the raw text read with JSON_KEY_TEXT.
     */
    public static final String JSON_KEY_TEXT_CODE = "textResponseCode";

    /**
     * Key in the callback JSON for the spoken text, which is resolved and written back in the same
     * way as the display text.
     */
    public static final String JSON_KEY_TTS = "ttsResponse";

    /**
     * Key for the code used to resolve the spoken text; it is replaced by "first_use_response"
     * when the first-use guide applies.
     */
    public static final String JSON_KEY_TTS_CODE = "ttsResponseCode";

    // 连续对话
    public static final String CONVERSATION = "conversation";

    /**
     * Non-greedy placeholder pattern, so in "#{a} of #{b}" each placeholder is matched and
     * replaced on its own instead of one match spanning both.
     */
    public static final String REGEX = "#\\{.*?\\}";

    /**
     * Card and switch state string; processSwitchRequest and processConversationSwitchRequest
     * accept only this value or STATE_OFF.
     */
    public static final String STATE_ON = "on";

    public static final String STATE_OFF = "off";

    /**
     * Initial capacity of STEAM_TYPES, which the static block fills with exactly five entries.
     */
    public static final int STEAM_TYPE_CAPACITY = 5;

    /**
     * 应用调用接口
     */
    public static final String SETTING_CONNECTION = "com.android.settings";

    /**
     * When a payload's settingAppTag equals this value, processSettings opens the connection with
     * compatibility mode 1 instead of 0.
     */
    public static final String SYSTEM_CONNECTION = "com.huawei.systemmanager";

    /**
     * Fallback minimum level used when the payload's minAPILevel string cannot be parsed as a
     * number.
     */
    public static final int MIN_API_LEVEL = 1;

    /**
     * Divisor that turns the percentage in maxVol into a count of stream volume steps in
     * processVolOverResult.
     */
    public static final int DEFAULT_PERCENT = 100;

    /**
     * Provider queried by isSupportSystemManagerInterface; the query runs only after
     * SecurityComponentUtils accepts this URI.
     */
    public static final String FEATURE_LEVEL_PROVIDER = "content://com.huawei.systemmanager.provider.FeatureLevelProvider";

    public static final String FEATURE_LEVEL_PROVIDER_METHOD = "HivoiceSupport";

    public static final String FEATURE_LEVEL_KEY = "FeatureLevel";

    /**
     * Maps an intention to the scene number passed to reportAddGuide when the first-use response
     * is used; filled in the static block.
     */
    public static Map<String, Integer> intentionAndSceneMap = new ArrayMap<>();

    /**
     * Maps a stream name from the payload type to an AudioManager stream id; checkVolUp falls back
     * to STREAM_MUSIC for names not in this map.
     */
    public static final Map<String, Integer> STEAM_TYPES = new ArrayMap<>(STEAM_TYPE_CAPACITY);

    /**
     * Used as a set: keys and values are the same, and isContinueCoversation only checks for a
     * non-empty lookup result.
     */
    public static final Map<String, String> CONVERSATION_ACTIONS = new ArrayMap<>(3);

    /**
     * Target name compared with settingTarget so that an item click on a no-disturb card whose
     * fields contain "cycle" opens the settings page.
     */
    public static final String NODISTURB = "noDisturb";

    /**
     * Steps added to the current volume before it is compared with the limit, so a warning is
     * given one step early.
     */
    public static final int DEFAULT_VOL_STEP = 2;

    public static final int DEFAULT_SIZE = 3;

    /**
     * True between the card's PAUSE and RESUME actions; a cancel reply that arrives during this
     * time is only recorded and left for resume.
     */
    public AtomicBoolean isDisturbOnPause = new AtomicBoolean();

    /**
     * Set when a successful "cancel" reply arrives; cleared only when
     * processSettingSwitchCardResume replays that reply's text.
     */
    public AtomicBoolean isDisturb = new AtomicBoolean();

    /**
     * Set just before a card-driven request goes to the settings app, so the next callback is
     * swallowed instead of being spoken or redrawing the card.
     */
    public boolean isCardOperation = false;

    /**
     * Request-side result built in connectionOperation. Its response table supplies texts by code
     * in getResponseText, and processSwitchRequest ignores card switches while it is null.
     */
    public SettingDisplayResult settingDisplayResult;

    /**
     * Target the current card belongs to: CONVERSATION for local conversation cards, otherwise the
     * target from the last callback that carried one.
     */
    public String settingTarget;

    /**
     * Stays -1 until the provider returns a feature level; sendCheckApiLevelResultToDm uses this
     * to tell "no match" apart from "not supported".
     */
    public int systemManagerVersion = -1;

    /**
     * Intent name of the request in progress; convertSettingResult reads it for first-use handling
     * and then resets it to "".
     */
    public String intention = "";

    public SettingConnectionManager settingConnectionManager;

    /**
     * Settings-page jump sent through the connection by processJumpSetting; only used when
     * conversationJumpIntent is null.
     */
    public Intent pendingJumpIntent;

    /**
     * Explicit activity intent for the continuous-dialog page; processJumpSetting checks it before
     * pendingJumpIntent.
     */
    public Intent conversationJumpIntent;

    /**
     * Last card built; builders replace it before each build() call, and item clicks inspect its
     * fields.
     */
    public DisplayCardBuilder currentCard;

    /**
     * Parsed reply from the settings app; used for card rendering, seekbar targets and replaying a
     * cancel text on resume.
     */
    public SettingDisplayResult settingCallbackResult;

    @Override
    public void clear() {
        super.clear();
        VaLog.logInfoOrError(TAG, "clear");
        // Dropping the connection here means no further settings callbacks reach this group after
        // it is cleared.
        releaseSettingService();
    }

    @Action(name = "Action", nameSpace = "Settings")
    public int processSettings(Setting payload) {
        // A null payload is not handled and returns 0.
        if (payload == null) {
            return 0;
        }
        // The helper gets the first chance; only a result of 0 lets the request go on to local
        // handling or the settings app.
        int helperResult = SettingsActionHelper.applySetting(payload, this);
        VaLog.logInfoOrError(TAG, "processSettings helperResult: " + helperResult);
        // 特殊业务返回非0时直接返回其结果，否则继续通过设置框架处理
        if (helperResult != 0) {
            return helperResult;
        }
        // 用户说的意图名称
        intention = Optional.ofNullable(payload.getIntentName()).orElse("");
        VaLog.logInfoOrError(TAG, "processSettings: " + intention);
        // Conversation intents change only a local switch, so they are answered here, and
        // settingTarget is set so later card clicks take the conversation branches.
        if (isContinueCoversation(intention)) {
            settingTarget = CONVERSATION;
            processConversationIntent(intention, payload);
            return 1;
        }
        // Volume and brightness queries read current values locally and speak them, without
        // opening a connection.
        if (isSearchIntent(intention)) {
            processSearchIntent(intention, payload);
            return 1;
        }
        // 媒体相关业务启动设置框架前，尝试关闭蓝牙通路
        tryStopBluetoothSco(payload);
        // 调用settings接口, 系统管家使用1，其余使用0
        if (!TextUtils.isEmpty(payload.getSettingAppTag()) && TextUtils.equals(SYSTEM_CONNECTION,
            payload.getSettingAppTag())) {
            // connectionOperation returns 1 once the request is dispatched, or 0 when no business
            // result could be built from the payload.
            return connectionOperation(payload, 1);
        }
        return connectionOperation(payload, 0);
    }

    /**
     * Only the two intents accepted by isSearchIntent arrive here; any other value is only logged.
     */
    private void processSearchIntent(String intention, Setting payload) {
        if (intention.equals("Volume.search")) {
            processVolumeSearchIntent(payload);
        } else if (intention.equals("BrightnessChange.search")) {
            processBrightnessSearchIntent(payload);
        } else {
            VaLog.logWarning(TAG, "unsupported intention: " + intention);
        }
    }

    private void processVolumeSearchIntent(Setting payload) {
        // The percentage is put into the "OK" response's placeholders; for example 40 turns
        // "volume is #{v}%" into "volume is 40%".
        int volume = SettingUtil.getVolumePercent(payload);
        speakAndDisplayText(payload.getResponses(), "OK", String.valueOf(volume));
    }

    private void processBrightnessSearchIntent(Setting payload) {
        // The current brightness value replaces the placeholders of the "OK" response.
        int brightness = SettingUtil.getCurrentBrightness();
        speakAndDisplayText(payload.getResponses(), "OK", String.valueOf(brightness));
    }

    /**
     * 对于只影响本地状态变量的意图（例如：连续对话开关），直接构造相应展示卡片
     *
     * @param eventType 意图名称
     * @param settingPayload 设置内容封装
     */
    private void processConversationIntent(String eventType, Setting settingPayload) {
        // eventType is always a key of CONVERSATION_ACTIONS here, so the default branch only logs.
        switch (eventType) {
            case TURN_ON_VOICE_ASSISTANT_CONVERSATION:
                VaLog.logInfoOrError(TAG, "turn on conversation");
                processTtsAndSettingCard(true, settingPayload);
                break;
            case TURN_OFF_VOICE_ASSISTANT_CONVERSATION:
                VaLog.logInfoOrError(TAG, "turn off conversation");
                processTtsAndSettingCard(false, settingPayload);
                break;
            case SET_VOICE_ASSISTANT_CONVERSATION:
                VaLog.logInfoOrError(TAG, "set conversation");
                processConversationSetting(settingPayload);
                break;
            default:
                VaLog.logWarning(TAG, "Unknown eventType: " + eventType);
                break;
        }
    }

    /**
     * 设置连续对话开关，播报并显示连续对话卡片
     *
     * @param isOn 是否打开连续对话
     * @param setting 连续对话的设置信息
     */
    private void processTtsAndSettingCard(boolean isOn, Setting setting) {
        // The switch is saved before the card is built; the spoken text and the card state then
        // both match the new value.
        VaSettingUtil.setContinueSwitch(isOn);
        // 1. 拼接播报文本; 2. 显示卡片; 3. 界面刷新该卡片
        speakAndDisplayText(setting.getResponses(), "OK", "");
        // buildConversationCard replaces currentCard, so build() must run after it to send the new
        // card instead of an older one.
        buildConversationCard(isOn);
        DisplayCardPayload conversationCard = currentCard.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, conversationCard);
    }

    private void processConversationSetting(Setting conversationSetting) {
        // The SET intent only speaks and prepares the continuous-dialog jump; monitor false leaves
        // the launch to the SettingJump action.
        speakAndDisplayText(conversationSetting.getResponses(), "OK", "");
        processJump2ContinueDialogActivity(false);
    }

    /**
     * 卡片开关切换连续对话状态
     *
     * @param switchState 打开或关闭连续对话
     */
    private void processConversationSwitchRequest(String switchState) {
        // Any value other than "on" or "off" is ignored, so the stored switch changes only on an
        // explicit state.
        if (!STATE_ON.equals(switchState) && !STATE_OFF.equals(switchState)) {
            return;
        }
        VaSettingUtil.setContinueSwitch(STATE_ON.equals(switchState));
    }

    private boolean isContinueCoversation(String intention) {
        // Unknown intents give a null lookup, which TextUtils treats as empty, so the result is
        // false.
        return !TextUtils.isEmpty(CONVERSATION_ACTIONS.get(intention));
    }

    private boolean isSearchIntent(String intention) {
        // intention is never null here because processSettings defaults it to "".
        return intention.equals("Volume.search") || intention.equals("BrightnessChange.search");
    }

    /**
     * 连续对话页面
     *
     * @param monitor 是否立即执行跳转
     */
    private void processJump2ContinueDialogActivity(boolean monitor) {
        // Application context together with FLAG_ACTIVITY_NEW_TASK allows the activity to be
        // started from outside an activity.
        Context applicationContext = AppConfig.getAppContext();
        conversationJumpIntent = new Intent();
        conversationJumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        conversationJumpIntent.setComponent(new ComponentName(
            applicationContext, "com.huawei.vassistant.voiceui.setting.continuedialog.ContinueDialogActivity"));
        // With monitor false the intent is only stored; processJumpSetting starts it later because
        // it is non-null.
        controlJump(monitor);
    }

    private int connectionOperation(Setting payload, int settingsAppCompatible) {
        // A new manager is created for every request. The previous one is destroyed first.
        releaseSettingService();
        // Every reply from the settings app is routed to processSettingResult on this instance.
        settingConnectionManager = new SettingConnectionManager(result -> processSettingResult(result),
            settingsAppCompatible);
        settingConnectionManager.registerCallback();
        // Empty when the payload cannot be turned into a business request; the method then returns
        // 0 and sends nothing.
        Optional<SettingDisplayResult> businessResult = SettingRequestCreator.createDisplayResult(payload);
        if (businessResult.isPresent()) {
            // 保存结果，供后续回调和卡片操作使用
            settingDisplayResult = businessResult.get();
            VaLog.logIfEnabled(TAG,
                String.format(Locale.ROOT, "process settingDisplayResult name=%s, asrXml=%s",
                settingDisplayResult.getBusinessName(), settingDisplayResult.getAsrResultXml()));
            Intent intent = new Intent();
            // The business name and ASR XML are the only data the settings app receives for a
            // spoken request.
            intent.putExtra("recognition_domain", settingDisplayResult.getBusinessName());
            intent.putExtra("recognition_result", settingDisplayResult.getAsrResultXml());
            settingConnectionManager.dispatchRemoteEvent(intent);
            // The start time is stored before reportStart; processSettingResult calls reportEnd
            // when the reply arrives.
            DelayReporter.DelayState.OPERATION_APP.duration = System.currentTimeMillis();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            return 1;
        }
        VaLog.logWarning(TAG, "failed to build business result");
        return 0;
    }

    private void processSettingResult(Bundle bundle) {
        // Swallows exactly one callback per card operation: a switch toggle sets the flag, the
        // app's reply clears it, and nothing is spoken or redrawn.
        if (isCardOperation) { // 卡片操作触发的回调不处理
            isCardOperation = false;
            return;
        }
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        // The first non-empty of the three known bundle keys is used; null or empty input makes
        // convertSettingResult return empty.
        String result = parseSettingResult(bundle);
        VaLog.logIfEnabled(TAG, "setting response: {}", result);
        Optional<SettingDisplayResult> displayResultOptional = convertSettingResult(result);
        if (!displayResultOptional.isPresent()) {
            return;
        }
        settingCallbackResult = displayResultOptional.get();
        VaLog.logInfoOrError(TAG, "setting display: " + settingCallbackResult.getTarget());
        // A reply without a target keeps the previous settingTarget, so later card clicks still
        // address the last known target.
        if (!TextUtils.isEmpty(settingCallbackResult.getTarget())) {
            settingTarget = settingCallbackResult.getTarget();
        }
        // 合成文本 渲染卡片
        if (settingCallbackResult.getErrorCode() == 0 && !TextUtils.isEmpty(settingCallbackResult.getTtsResponse())) {
            if (!"cancel".equals(settingCallbackResult.getAction())) {
                sendResponseToUi();
            } else {
                // 记录取消结果，待卡片恢复时处理
                isDisturb.set(true);
                if (isDisturbOnPause.get()) { // 卡片暂停时不处理
                    VaLog.logInfoOrError(TAG, "card is pause, not need handle result");
                    return;
                }
            }
        } else if (!TextUtils.isEmpty(settingCallbackResult.getTextResponse())) {
            // Failures or replies without spoken text fall back to the display text, which is both
            // shown and spoken.
            sendRobotContentToUi(settingCallbackResult.getTextResponse());
            sendTextToSpeak(settingCallbackResult.getTextResponse());
        } else {
            VaLog.logIfEnabled(TAG, "other response: {}", settingCallbackResult.getTextResponse());
        }
        // Only successful replies go on to a jump or a card; for errors the text above is the
        // whole response.
        if (settingCallbackResult.getErrorCode() == 0) {
            if ("jump".equals(settingCallbackResult.getAction())) {
                // The jump is prepared but not run; monitor false leaves it to the SettingJump
                // action.
                processJumpRequest(false);
            } else {
                // 超级省电模式退出悬浮窗，不显示卡片
                if (TextUtils.equals(settingTarget, "SuperPowerSavingMode")) {
                    VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
                    return;
                }
                // A card is built for every successful non-jump reply, including a non-paused
                // cancel; buildSettingCard falls back to an empty card when view data is missing.
                buildSettingCard(settingCallbackResult);
                DisplayCardPayload cardPayload = currentCard.build();
                sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
            }
        }
    }

    private Optional<SettingDisplayResult> convertSettingResult(String sourceString) {
        if (TextUtils.isEmpty(sourceString)) {
            return Optional.empty();
        }
        // Read before the finally block resets intention to "".
        boolean settingKeySupported = SettingsActionHelper.isSettingKeySupported(intention);
        // Starts as an empty object so the finally block has an object to check even when parsing
        // throws.
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult = new JSONObject(sourceString);
            // 支持首次使用引导时使用首次使用应答
            String textResponseCode = settingKeySupported && isActionSupport(jsonResult) ?
                    "first_use_response" : jsonResult.optString(JSON_KEY_TEXT_CODE);
            String ttsResponseCode = settingKeySupported && isActionSupport(jsonResult) ?
                    "first_use_response" : jsonResult.optString(JSON_KEY_TTS_CODE);
            String textResponseString = jsonResult.optString(JSON_KEY_TEXT);
            // A text found in settingDisplayResult for the code wins over the raw text from the
            // reply.
            String textResult = getResponseText(textResponseCode, textResponseString);
            String ttsResponseString = jsonResult.optString(JSON_KEY_TTS);
            String ttsResult = getResponseText(ttsResponseCode, ttsResponseString);
            // 将替换后的应答写回结果
            jsonResult.put(JSON_KEY_TEXT, textResult);
            jsonResult.put(JSON_KEY_TTS, ttsResult);
            SettingDisplayResult response = GsonUtils.fromJsonString(jsonResult.toString(), SettingDisplayResult.class);
            // viewType names a sibling key in the same JSON; for example viewType "seekbar"
            // attaches the object stored under "seekbar".
            if (response != null && !TextUtils.isEmpty(response.getViewType())) {
                response.setViewTypeObject(jsonResult.optJSONObject(response.getViewType()));
            }
            return Optional.ofNullable(response);
        } catch (JSONException ex) {
            VaLog.logWarning(TAG, "Error occurred while processing setting result.");
            return Optional.empty();
        } finally {
            // On first-use handling the scene number is reported and "<intention>_used" is stored
            // as true in the shared key-value store.
            if (settingKeySupported && isActionSupport(jsonResult)) {
                CommonOperationReport.reportAddGuide(intentionAndSceneMap.get(intention));
                AppManager.BaseStorage.appShareKv.set(intention + "_used", true);
            }
            // Reset on every path, including parse errors, so first-use handling applies at most
            // once per request.
            intention = "";
        }
    }

    /**
     * A missing errorCode counts as supported; only -1 rejects. For example {"errorCode":0} gives
     * true and {"errorCode":-1} gives false.
     */
    private boolean isActionSupport(JSONObject jsonResult) {
        if (!jsonResult.has("errorCode")) {
            return true;
        }
        return !(jsonResult.optInt("errorCode") == -1);
    }

    private String getResponseText(String textResponseCode, String textString) {
        // With no request result, or no non-empty text for the code, the raw string is returned,
        // and null becomes "".
        return Optional.ofNullable(settingDisplayResult)
            .map(result -> result.getResponseTextByRetCode(textResponseCode))
            .filter(text -> !TextUtils.isEmpty(text))
            .orElse((textString == null) ? "" : textString);
    }

    /**
     * 将字符串中的占位符替换为指定文本
     *
     * @param source 源字符串
     * @param deviceCount 替换文本
     * @return 替换占位符后的新字符串
     */
    private String replaceRobotContentAndTtsText(String source, String deviceCount) {
        // A null or empty template yields "", which speakAndDisplayText uses to skip replacement
        // when the spoken text has no content.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // replaceAll treats the value as a replacement string, so "$" or "\" in it have regex
        // meaning.
        return source.replaceAll(REGEX, deviceCount);
    }

    private String parseSettingResult(Bundle bundle) {
        // Keys are checked in order: handle_result, then settings_result, then manualtip_result. A
        // null bundle yields "".
        String result = "";
        if (bundle != null) {
            result = bundle.getString("handle_result");
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            result = bundle.getString("settings_result");
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            result = bundle.getString("manualtip_result");
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return result;
    }

    private void sendResponseToUi() {
        if (settingCallbackResult != null) {
            // The display text goes to the UI and the separate TTS text goes to speech.
            sendRobotContentToUi(settingCallbackResult.getTextResponse());
            sendTextToSpeak(settingCallbackResult.getTtsResponse());
        }
    }

    private void processSmartCallSetting(String smartCallSwitch) {
        VaLog.logInfoOrError(TAG, "processSmartCallSetting:" + smartCallSwitch);
        // "on" stores 1 and reports "2"; any other value, including null, stores 0 and reports
        // "1".
        int state = 0;
        String stateMessage = "1";
        if (TextUtils.equals(smartCallSwitch, STATE_ON)) {
            state = 1;
            stateMessage = "2";
        }
        AppManager.BaseStorage.appShareKv.set("smart_call_switch", state);
        Map<String, String> params = new ArrayMap<>();
        params.put("from", "4");
        params.put("type", "26");
        params.put("state", stateMessage);
        // Fixed report type with from=4 and type=26; only the state value changes.
        ReportUtils.reportByTypeWithData(65968, params);
    }

    private void processSwitchRequest(String switchType) {
        // Card switches are ignored when no request result exists or when the value is neither
        // "on" nor "off".
        if (settingDisplayResult == null || (!STATE_ON.equals(switchType) && !STATE_OFF.equals(switchType))) {
            // 没有展示卡片，卡片操作不处理
            return;
        }
        VaLog.logIfEnabled(TAG, String.format(
            Locale.ROOT, "process modifySwitchRequest name=%s, switchType=%s",
            settingDisplayResult.getBusinessName(), switchType));
        Intent intent = new Intent();
        intent.putExtra("target", settingTarget);
        intent.putExtra("action", switchType);
        // The flag is set before dispatch so that the settings app's reply to this toggle is
        // swallowed by processSettingResult.
        isCardOperation = true;
        settingConnectionManager.dispatchRemoteEvent(intent);
        // Records the card operation with the chosen on/off value.
        CommonOperationReport.reportOperationRecord("2", "on_off", switchType, "");
    }

    private void processSeekBarRequest(String curProgress) {
        // Seekbar moves are ignored until a callback result exists, because the target comes from
        // that result.
        if (settingCallbackResult == null) { // 没有展示卡片，卡片操作不处理
            return;
        }
        VaLog.logIfEnabled(TAG, String.format(
            Locale.ROOT, "process modifySeekBarRequest name=%s, curProgress=%s",
            settingCallbackResult.getBusinessName(), curProgress));
        CommonOperationReport.reportOperationRecord("2", "select", curProgress, "");
        // A progress string that cannot be parsed is sent as 0.
        int progressPercent = 0;
        try {
            progressPercent = Integer.parseInt(curProgress);
        } catch (NumberFormatException e) {
            VaLog.logError(TAG, "progress convert failed");
        }
        Intent intent = new Intent();
        intent.putExtra("target", settingCallbackResult.getTarget());
        intent.putExtra("action", "onProgressChanged");
        intent.putExtra("key_progress_current", progressPercent);
        // The new progress goes to the settings app through the current connection under the
        // callback's target.
        settingConnectionManager.dispatchRemoteEvent(intent);
    }

    private void releaseSettingService() {
        // Destroying and nulling the manager makes processJumpSetting skip the settings-page jump
        // afterwards.
        if (settingConnectionManager != null) {
            settingConnectionManager.destroy();
            settingConnectionManager = null;
        }
    }

    /**
     * 纯跳转命令，直接跳转到相应的设置页面
     *
     * @param monitor 是否立即执行跳转
     */
    private void processJumpRequest(boolean monitor) {
        // The conversation intent is cleared so processJumpSetting picks the settings-page jump
        // instead.
        conversationJumpIntent = null;
        // The jump carries only the target and the "jump" action; the settings app opens the page.
        pendingJumpIntent = new Intent();
        pendingJumpIntent.putExtra("target", settingTarget);
        pendingJumpIntent.putExtra("action", "jump");
        controlJump(monitor);
    }

    private void controlJump(boolean monitor) {
        // With monitor false nothing runs here; the stored intent waits for the SettingJump
        // action.
        if (monitor) {
            // A locked screen is asked to unlock before the jump.
            if (KeyguardUtil.isLocked()) {
                sendControlMessage("UNLOCK_SCREEN", null);
            }
            // Records the "more" skip and sets exit type "9" before the jump is run.
            CommonOperationReport.reportOperationRecord("2", "skip", "more", "");
            CommonOperationReport.setExitType("9");
            // 此处的参数没有用到
            processJumpSetting(new Payload());
        }
    }

    @Action(name = "CheckAPILevel", nameSpace = "Settings")
    public int checkApiLevel(Setting settingPayload) {
        // A null payload is reported as unsupported with result 2 and sends no context.
        if (settingPayload == null) {
            return 2;
        }
        // Missing fields default to level "1" and an empty tag.
        String minApiLevel = Optional.ofNullable(settingPayload.getMinAPILevel()).orElse("1");
        String settingAppTag = Optional.ofNullable(settingPayload.getSettingAppTag()).orElse("");
        boolean isSupportSystemManager = isSupportSystemManagerInterface(minApiLevel);
        VaLog.logInfoOrError(TAG, "isSupportSystemManager:" + isSupportSystemManager);
        // The dialog manager receives the outcome as voice context before the action result is
        // returned.
        sendCheckApiLevelResultToDm(isSupportSystemManager, settingAppTag);
        // 0 means supported and 2 means not supported.
        if (isSupportSystemManager) {
            return 0;
        } else {
            return 2;
        }
    }

    private void sendCheckApiLevelResultToDm(boolean isSupportSystemManager, String settingAppTag) {
        JsonObject contextJson = new JsonObject();
        // "ok" when supported, "api_level_nomatch" when a feature level was read but is too low,
        // otherwise "error_not_support". The version is kept from earlier calls.
        String resultCode = isSupportSystemManager ? "ok" : (systemManagerVersion != -1 ? "api_level_nomatch" : "error_not_support");
        contextJson.addProperty("resultCode", resultCode);
        contextJson.addProperty("APILevel", String.valueOf(systemManagerVersion));
        contextJson.addProperty("settingAppTag", settingAppTag);
        String contextJsonStr = BaseDialogContextUtil.buildVoiceContextJson("System", "SettingAPILevel", contextJson);
        AppManager.SDK.updateVoiceContext(contextJsonStr);
    }

    private boolean isSupportSystemManagerInterface(String minApiLevel) {
        Uri uri = Uri.parse(FEATURE_LEVEL_PROVIDER);
        // The provider is queried only when SecurityComponentUtils accepts the URI; otherwise the
        // interface counts as unsupported.
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.logWarning(TAG, "isSupportSystemManagerInterface uri invalid");
            return false;
        }
        try {
            Bundle bundle = AppConfig.getAppContext().getContentResolver()
                .call(uri, FEATURE_LEVEL_PROVIDER_METHOD, null, null);
            // A missing bundle or key counts as unsupported and leaves systemManagerVersion
            // unchanged.
            if (bundle != null && bundle.containsKey(FEATURE_LEVEL_KEY)) {
                systemManagerVersion = bundle.getInt(FEATURE_LEVEL_KEY, 0);
                VaLog.logIfEnabled(TAG, "systemManagerVersion:{},minApiLevel{}", systemManagerVersion, minApiLevel);
                // For example a feature level of 3 with minApiLevel "2" gives true; a non-numeric
                // minApiLevel is compared as 1.
                return systemManagerVersion >= NumberUtil.parseInt(minApiLevel, MIN_API_LEVEL);
            }
            return false;
        } catch (IllegalArgumentException e) {
            VaLog.logError(TAG, "FeatureLevel query error: IllegalArgumentException");
            return false;
        } catch (SecurityException e) {
            VaLog.logError(TAG, "SecurityException: SecurityException");
            return false;
        }
    }

    @Action(name = "CheckVolOverMax", nameSpace = "Settings")
    public int checkVolOverMax(Setting settingPayload) {
        // The check applies only with headset output or a wear device; otherwise false is reported
        // and 0 returned.
        if (!BluetoothUtil.hasHeadsetOutput() && !BluetoothDeviceManager.getInstance().hasWearDevice()) {
            VaLog.logInfoOrError(TAG, "not need check");
            sendCheckVolResultToDm(false);
            return 0;
        }
        if (settingPayload == null) {
            VaLog.logInfoOrError(TAG, "payload is null");
            sendCheckVolResultToDm(false);
            return 0;
        }
        VaLog.logIfEnabled(TAG, "getVol is:{}", settingPayload.getVol());
        // Lowering volume never goes over the limit.
        if (TextUtils.equals(settingPayload.getVol(), "down")) {
            sendCheckVolResultToDm(false);
            return 0;
        }
        VaLog.logInfoOrError(TAG, "type is :" + settingPayload.getType());
        // checkVolUp returns true when the request would reach or pass the limit.
        boolean checkVolUp = checkVolUp(settingPayload.getType(), settingPayload.getMaxVol(), settingPayload.getVol());
        if (checkVolUp) {
            sendCheckVolResultToDm(true);
            // Over the limit: true is sent, guide scene 6 is reported, and 2 is returned instead
            // of 0.
            CommonOperationReport.reportAddGuide(6);
            return 2;
        } else {
            sendCheckVolResultToDm(false);
            return 0;
        }
    }

    private boolean checkVolUp(String streamType, String maxVol, String vol) {
        // A mutable holder lets the lambda pass a result out; it stays false if the audio service
        // is missing.
        AtomicBoolean canDoAction = new AtomicBoolean(false);
        ClassUtil.castNonNullOptional(AppConfig.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE), AudioManager.class).ifPresent(audioManager -> {
                    // Unknown stream names fall back to STREAM_MUSIC.
                    int steamType = STEAM_TYPES.getOrDefault(streamType, AudioManager.STREAM_MUSIC);
                    int currentSteamVol = audioManager.getStreamVolume(steamType);
                    int maxSteamVol = audioManager.getStreamMaxVolume(steamType);
                    VaLog.logInfoOrError(TAG, "currentSteamVol:" + currentSteamVol + "maxSteamVol:" + maxSteamVol);
                    // For media the current level comes from VolumeTool instead of AudioManager.
                    if (steamType == AudioManager.STREAM_MUSIC) {
                        currentSteamVol = VolumeTool.getMusicVolume();
                        VaLog.logInfoOrError(TAG, "update currentSteamVol:" + currentSteamVol);
                    }
                    // Already at maximum gives false, so no warning is given.
                    if (currentSteamVol == maxSteamVol) {
                        return;
                    }
                    // A relative "up" is checked against the scaled limit in processVolOverResult.
                    if (TextUtils.equals(vol, "up")) {
                        canDoAction.set(processVolOverResult(currentSteamVol, maxVol, maxSteamVol));
                        return;
                    }
                    try {
                        // An absolute level warns when it reaches maxVol; for example vol "12"
                        // with maxVol "10" gives true. A parse failure leaves false.
                        if (Integer.parseInt(vol) >= Integer.parseInt(maxVol)) {
                            canDoAction.set(true);
                        }
                    } catch (NumberFormatException e) {
                        VaLog.logError(TAG, "maxVol or currentVol format exception");
                    }
                });
        return canDoAction.get();
    }

    private boolean processVolOverResult(int currentSteamVol, String maxVol, int maxSteamVol) {
        int tempMaxSteamVol;
        try {
            // maxVol is a percentage of the stream maximum with integer division; for example "60"
            // with 15 steps gives 900 / 100 = 9.
            tempMaxSteamVol = Integer.parseInt(maxVol) * maxSteamVol / DEFAULT_PERCENT;
        } catch (NumberFormatException e) {
            VaLog.logError(TAG, "maxVol or currentVol format exception");
            return false;
        }
        int tempCurrentVol = currentSteamVol + DEFAULT_VOL_STEP;
        VaLog.logIfEnabled(TAG, "tempCurrentVol:{} tempMaxVol:{}", tempCurrentVol, tempMaxSteamVol);
        // Continuing the example, current 7 + 2 = 9 ≥ 9 gives true, while current 6 gives 8 and
        // false.
        return tempCurrentVol >= tempMaxSteamVol;
    }

    private void sendCheckVolResultToDm(boolean result) {
        VaLog.logInfoOrError(TAG, "sendCheckVolToDm:" + result);
        JsonObject contextJson = new JsonObject();
        contextJson.addProperty("result", result);
        // The result goes to the dialog manager as "SettingVolOverMax" voice context.
        String contextJsonStr = BaseDialogContextUtil.buildVoiceContextJson("System", "SettingVolOverMax", contextJson);
        AppManager.SDK.updateVoiceContext(contextJsonStr);
    }

    @Action(name = "SwitchListCard_switchsetting_PAUSE", nameSpace = "UiOperator")
    public int processSettingSwitchCardPause(Payload jumpPayload) {
        VaLog.logInfoOrError(TAG, "setting card pause");
        // Marks the card as paused so that a cancel reply is only recorded.
        isDisturbOnPause.set(true);
        return 0;
    }

    @Action(name = "SwitchListCard_switchsetting_RESUME", nameSpace = "UiOperator")
    public int processSettingSwitchCardResume(Payload jumpPayload) {
        VaLog.logInfoOrError(TAG, "switch card resume");
        isDisturbOnPause.set(false);
        // 连续对话卡片刷新
        if (CONVERSATION.equals(settingTarget)) {
            refreshConversationCard();
            return 0;
        }
        // 没有待处理的取消结果
        if (!isDisturb.get()) {
            return 0;
        }

        // The cancel text is shown again in a new session and the flag is cleared; if the check
        // fails, isDisturb stays set.
        if (settingCallbackResult != null && settingCallbackResult.getErrorCode() == 0
            && "cancel".equals(settingCallbackResult.getAction()) && !TextUtils.isEmpty(
                settingCallbackResult.getTextResponse())) {
            VaLog.logIfEnabled(TAG, "processSettingSwitchCardResume NEWSESSION");
            sendControlMessage("NEWSESSION", new Intent());
            sendRobotContentToUi(settingCallbackResult.getTextResponse());
            isDisturb.set(false);
        }
        return 0;
    }

    @Action(name = "SwitchListCard_switchsetting", nameSpace = "UiOperator")
    public int handleSwitchCard(SettingSwitchCardPayload switchCardPayload) {
        if (switchCardPayload == null) {
            return 0;
        }
        VaLog.logInfoOrError(TAG, "handleSwitchCardEvent: " + switchCardPayload.getSwitchType());
        // "withSettings" jumps at once, "switch" toggles, and "item" only acts on the no-disturb
        // cycle card; every path returns 0.
        switch (switchCardPayload.getClickResult()) {
            case "withSettings":
                // Conversation cards open the local continuous-dialog page; other cards ask the
                // settings app to open its page.
                if (CONVERSATION.equals(settingTarget)) {
                    processJump2ContinueDialogActivity(true);
                } else {
                    processJumpRequest(true);
                }
                break;
            case "switch":
                // Conversation toggles change only the local switch; others go to the settings app
                // through the connection.
                if (CONVERSATION.equals(settingTarget)) {
                    processConversationSwitchRequest(switchCardPayload.getSwitchType());
                } else {
                    processSwitchRequest(switchCardPayload.getSwitchType());
                }
                break;
            case "item":
                Optional.ofNullable(currentCard).ifPresent(card -> {
                    // 免打扰周期卡片：跳转设置页面
                    if (NODISTURB.equals(settingTarget) && card.fields.containsValue("cycle")) {
                        processJumpRequest(true);
                    }
                });
                break;
            default:
                VaLog.logInfoOrError(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    @Action(name = "SeekBarCard_seekbarsetting", nameSpace = "UiOperator")
    public int handleSeekBarCard(SettingSeekBarCardPayload seekBarCardPayload) {
        if (seekBarCardPayload == null) {
            return 0;
        }
        VaLog.logInfoOrError(TAG, "handleSeekBarCardEvent: " + seekBarCardPayload.getClickResult());
        switch (seekBarCardPayload.getClickResult()) {
            case "withSettings":
                // Seekbar cards always jump through the settings app, because they never belong to
                // the conversation target.
                processJumpRequest(true);
                break;
            case "seekbar":
                // Set before the request so that the reply to the progress change is swallowed.
                isCardOperation = true;
                processSeekBarRequest(seekBarCardPayload.getCurProgress());
                break;
            default:
                VaLog.logInfoOrError(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    @Action(name = "SwitchListCard_switchsetting_DESTROY", nameSpace = "UiOperator")
    public int handleSwitchCardDestroy(Payload seekBarCardPayload) {
        VaLog.logInfoOrError(TAG, "destroy switch card");
        // The card is gone, so the connection is released and later jumps skip the settings-page
        // branch.
        releaseSettingService();
        return 0;
    }

    @Action(name = "SwitchListCard_smartcallsetting", nameSpace = "UiOperator")
    public int handleSmartCallCard(SettingSwitchCardPayload switchCardPayload) {
        if (switchCardPayload == null) {
            VaLog.logInfoOrError(TAG, "switchCardPayload null return");
            return 0;
        }
        // Smart-call changes are stored locally and do not use the settings connection.
        processSmartCallSetting(switchCardPayload.getSwitchType());
        return 0;
    }

    @Action(name = "SeekBarCard_seekbarsetting_DESTROY", nameSpace = "UiOperator")
    public int handleSeekBarCardDestroy(Payload seekBarCardPayload) {
        VaLog.logInfoOrError(TAG, "destroy seekbar card");
        // Same release as for the switch card.
        releaseSettingService();
        return 0;
    }

    @Action(name = "SettingJump", nameSpace = "Interaction", operateType = OperateType.OPER_APP)
    public int processJumpSetting(Payload jumpPayload) {
        // 连续对话跳转页面
        if (conversationJumpIntent != null) {
            // The conversation jump wins when both intents are set; 3 is returned after the start
            // attempt.
            IaUtils.startActivitySafely(AppConfig.getAppContext(), conversationJumpIntent);
            return 3;
        }
        // 跳转到具体的设置页面
        if (pendingJumpIntent != null && settingConnectionManager != null) {
            // The jump is carried out by the setting app through the connection, so nothing is
            // dispatched once the connection has been released.
            settingConnectionManager.dispatchRemoteEvent(pendingJumpIntent);
            // After sending the jump to the settings app, the half-screen UI is closed so the page
            // is visible.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            return 3;
        }
        // 0 when no jump is prepared or the connection was released.
        return 0;
    }

    @Action(name = "DeviceOptimize-power", nameSpace = "System", operateType = OperateType.OPER_APP)
    public int executeJumpPower(Payload jumpPayload) {
        VaLog.logIfEnabled(TAG, "executeJumpPower called");
        // The power action opens the same system-manager page as the memory action.
        return executeJumpMemory(new Payload());
    }

    @Action(name = "DeviceOptimize-memory", nameSpace = "System", operateType = OperateType.OPER_APP)
    public int executeJumpMemory(Payload jumpPayload) {
        VaLog.logIfEnabled(TAG, "executeJumpMemory called");
        // Always returns 3, whether or not the page could be started.
        jumpToSystemManager();
        return 3;
    }

    @Action(name = "HarassRule", nameSpace = "System", operateType = OperateType.OPER_APP)
    public int executeJumpHarassRule(HarassPayload harassPayload) {
        VaLog.logIfEnabled(TAG, "executeJumpMemory called");
        // The three intents that open the harassment rule settings.
        Set<String> harassList = new HashSet<>(DEFAULT_SIZE);
        harassList.add("Harass.Open");
        harassList.add("Harass.Close");
        harassList.add("Harass.Set");
        try {
            CommonOperationReport.setExitType("1");
            Intent intent = new Intent();
            // The Harass.* intent name selects the action on the intent.
            if (harassList.contains(harassPayload.getIntentName())) {
                intent.setAction("huawei.intent.action.HSM_HARASS_RULE_SETTING");
            } else if ("Harass.Check".equals(harassPayload.getIntentName())) {
                intent.setAction("huawei.intent.action.HSM_HARASSMENT");
            } else {
                VaLog.logError(TAG, "unknown error");
            }
            intent.setPackage(PackageNameConst.systemManagerPackage);
            // CLEAR_TASK together with NEW_TASK starts the target in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        } catch (ActivityNotFoundException e) {
            VaLog.logError(TAG, "harassRule not found");
        }
        // Returns 3 on every path, including when the activity is not found.
        return 3;
    }

    private void tryStopBluetoothSco(Setting settingPayload) {
        // Only media-volume intents with A2DP connected and SCO active stop SCO first.
        if (SettingRequestCreator.isMediaVolumeIntent(settingPayload) && BluetoothUtil.isA2dpConnected()
            && HeadsetScoController.getInstance().isScoConnected()) {
            VaLog.logInfoOrError(TAG, "tryStopBluetoothSco start");
            // The listener counts down the latch when SCO stops; the wait lasts at most 500 ms,
            // and the request goes on either way.
            CountDownLatch scoStopWaitLatch = new CountDownLatch(1);
            HeadsetScoController.getInstance().setScoStopListener(scoStopWaitLatch::countDown);
            HeadsetScoController.getInstance().stopSco();
            try {
                boolean isSuccess = scoStopWaitLatch.await(500, TimeUnit.MILLISECONDS);
                VaLog.logInfoOrError(TAG, "tryStopBluetoothSco end: " + isSuccess);
            } catch (InterruptedException e) {
                VaLog.logError(TAG, "tryStopBluetoothSco Exception");
            }
        }
    }

    private void jumpToSystemManager() {
        // Opens the system-manager phone page in a fresh task with exit type "1".
        Intent intent = new Intent();
        try {
            CommonOperationReport.setExitType("1");
            intent.setAction("huawei.intent.action.PHONE_MANAGER");
            intent.setPackage(PackageNameConst.systemManagerPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        } catch (ActivityNotFoundException e) {
            VaLog.logError(TAG, "executeJumpMemory appmarket not found");
        }
    }

    private void buildConversationCard(boolean isOn) {
        ConversationCardCreator cardCreator = new ConversationCardCreator();
        // A new builder replaces currentCard, so item clicks then see the conversation card's
        // fields.
        currentCard = DisplayCardBuilder.create();
        cardCreator.buildSwitchCard(currentCard, isOn);
    }

    /**
     * 给文本赋值，并发送给tts或者显示ui
     *
     * @param responseList Setting应答列表
     * @param resultCode 结果码
     * @param value 替换文本
     */
    private void speakAndDisplayText(List<Setting.SelectableResponse> responseList, String resultCode, String value) {
        // Null or empty response lists give no speech and no display.
        if (responseList == null || responseList.isEmpty()) {
            VaLog.logError(TAG, "empty responses");
            return;
        }
        responseList.stream().filter(
            result -> resultCode.equalsIgnoreCase(result.getResultCode())).findFirst().ifPresent(selectableResponse -> {
                String robotWord = selectableResponse.getDisplayText();
                String ttsWord = selectableResponse.getTtsText();
                // Placeholders are replaced only when a value is given and the spoken template is
                // non-empty; otherwise both texts are sent as they are.
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(replaceRobotContentAndTtsText(ttsWord, value))) {
                    robotWord = replaceRobotContentAndTtsText(robotWord, value);
                    ttsWord = replaceRobotContentAndTtsText(ttsWord, value);
                }
                sendRobotContentToUi(robotWord);
                sendTextToSpeak(ttsWord);
            });
    }

    private void buildSettingCard(SettingDisplayResult displayResult) {
        // Missing view data leaves an empty card, which processSettingResult still sends.
        if (displayResult.getViewType() == null || displayResult.getViewTypeObject() == null) {
            currentCard = DisplayCardBuilder.create();
            return;
        }
        VaLog.logIfEnabled(TAG, "setting cardType: {}", displayResult.getViewType());
        SettingsCardCreator cardCreator = new SettingsCardCreator();
        currentCard = DisplayCardBuilder.create();
        // Unknown view types leave the empty builder created just above.
        switch (displayResult.getViewType()) {
            case "switch":
                cardCreator.buildSwitchCard(currentCard, displayResult);
                break;
            case "seekbar":
                cardCreator.buildSeekBarCard(currentCard, displayResult.getViewTypeObject());
                break;
            // No-disturb and hyperlink views share the time-switch card built from the view
            // object.
            case "noDisturb":
            case "hyperlink":
                cardCreator.buildTimeSwitchCard(currentCard, displayResult.getViewTypeObject());
                break;
            default:
                break;
        }
    }

    private void refreshConversationCard() {
        // 界面上刷新该卡片
        buildConversationCard(VaSettingUtil.isContinueDialogEnabled());
        DisplayCardPayload conversationCard = currentCard.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, conversationCard);
    }

    static {
        // Brightness intents use scene 2, volume scene 3 and no-disturb scene 4.
        intentionAndSceneMap.put("BrightnessChange.up", 2);
        intentionAndSceneMap.put("BrightnessChange.down", 2);
        intentionAndSceneMap.put("Volume.up", 3);
        intentionAndSceneMap.put("Volume.down", 3);
        intentionAndSceneMap.put("noDisturb.on", 4);

        // Spoken stream names mapped to Android stream ids; "Hivoice" uses the assistant's TTS
        // stream.
        STEAM_TYPES.put("Media", AudioManager.STREAM_MUSIC);
        STEAM_TYPES.put("Ringtone", AudioManager.STREAM_RING);
        STEAM_TYPES.put("Alarms", AudioManager.STREAM_ALARM);
        STEAM_TYPES.put("Calls", AudioManager.STREAM_VOICE_CALL);
        STEAM_TYPES.put("Hivoice", BaseSoundConstant.STREAM_TTS);

        // Each value equals its key, so a lookup is non-empty only for these three intents.
        CONVERSATION_ACTIONS.put(TURN_ON_VOICE_ASSISTANT_CONVERSATION, TURN_ON_VOICE_ASSISTANT_CONVERSATION);
        CONVERSATION_ACTIONS.put(TURN_OFF_VOICE_ASSISTANT_CONVERSATION, TURN_OFF_VOICE_ASSISTANT_CONVERSATION);
        CONVERSATION_ACTIONS.put(SET_VOICE_ASSISTANT_CONVERSATION, SET_VOICE_ASSISTANT_CONVERSATION);
    }
}
