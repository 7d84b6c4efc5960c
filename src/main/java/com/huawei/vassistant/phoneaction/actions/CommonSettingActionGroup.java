/*
 * Executes voice setting commands (open, close, set, check) for one setting item and handles the
 * switch card a result may show. processCommonSetting validates the payload in parseAndCheck,
 * which stores title, responses and item name and picks the SettingAbilityInterface for the item,
 * then dispatches the intent name through settingFunctions. Replies come from the payload's
 * responses, matched by result code, with placeholders filled in. These fields persist between
 * actions, so card clicks, card resume and CommonJump act on the ability and texts of the last
 * command.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.commonsetting.SettingAbilityFactory;
import com.huawei.vassistant.phoneaction.commonsetting.SettingCardCreator;
import com.huawei.vassistant.phoneaction.commonsetting.ability.PseudoSettingAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.SettingAbilityInterface;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;
import com.huawei.vassistant.phoneaction.payload.commonsetting.CommonSetting;
import com.huawei.vassistant.phoneaction.setting.view.SettingSwitchCardPayload;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 通用设置处理类
 */
public class CommonSettingActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "CommonSettingActionGroup";

    /**
     * Item names for which a successful open or close shows no switch card.
     */
    public static final List<String> DO_NOT_DISPLAY_CARD_LIST = Arrays.asList(
        "power",
        "automaticRotation",
        "ringerMode.silent",
        "ringerMode.normal",
        "ringerMode.vibrate"
    );
    /**
     * Non-greedy, so each placeholder is matched on its own: "now #{a} of #{b}" with result 5
     * becomes "now 5 of 5".
     */
    public static final String REGEX = "#\\{.*?\\}";
    // 检查结果异常时的返回值
    public static final int CHECK_RESULT = -1;

    // 默认的实现类，用于指令结果不支持时走默认的异常流程
    public SettingAbilityInterface ability = new PseudoSettingAbility();

    public String title;
    public List<CommonResponse> responses;
    public String itemName;
    /**
     * Set by a Common.Set command and used up once by processJump; cleared again at the start of
     * each processCommonSetting.
     */
    public boolean isNeedJump = false;

    public SwitchFunction<String, Integer> settingFunctions = new SwitchFunction<>();

    {
        // Both switch intents pass true, so a voice command speaks its result and returns 1; card
        // clicks call changeSwitch with false instead.
        settingFunctions.register("Common.Open", operate -> changeSwitch(true, operate));
        settingFunctions.register("Common.Close", operate -> changeSwitch(true, operate));
        settingFunctions.register("Common.Set", operate -> jump());
        settingFunctions.register("Common.Check", operate -> checkStatus());
    }

    /**
     * Calls open only for Common.Open and close for any other operate value. With
     * isExecuteJumpOperate false there is no reply and 0 is returned, but a card is still redrawn
     * when the action succeeded and the item is not in the excluded list.
     */
    private int changeSwitch(boolean isExecuteJumpOperate, String operate) {
        boolean result = "Common.Open".equals(operate) ? ability.open() : ability.close();
            VaLog.logInfoOrError(TAG, String.format(Locale.ROOT, "operate %s result=%b", operate, result));
        if (isExecuteJumpOperate) {
            speakAndDisplayText(result ? "OK" : "ERROR");
        }
        if (result && isNeedDisplayCard()) {
            displaySwitchCard("Common.Open".equals(operate));
        }
        return isExecuteJumpOperate ? 1 : 0;
    }

    private int checkStatus() {
        // Any value other than -1 picks the OK response, -1 picks ERROR, and the value is
        // substituted into that response either way: 3 turns "level #{x}" into "level 3".
        int result = ability.check();
        String ttsKey = result != CHECK_RESULT ? "OK" : "ERROR";
        String checkResult = String.valueOf(result);
        speakAndDisplayText(ttsKey, checkResult);
        return 1;
    }

    private void displaySwitchCard(boolean isOpen) {
        DisplayCardPayload displayCardPayload = new SettingCardCreator().createCard(title, isOpen).build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
    }

    private boolean isNeedDisplayCard() {
        return !DO_NOT_DISPLAY_CARD_LIST.contains(itemName);
    }

    /**
     * Marks a jump as pending for processJump; the item settingsCommonJump returns 0 without a
     * reply, every other item speaks OK and returns 1.
     */
    private int jump() {
        isNeedJump = true;
        if ("settingsCommonJump".equals(itemName)) {
            return 0;
        }
        speakAndDisplayText("OK");
        return 1;
    }

    /**
     * Opens the setting directly from the card, closes the half-screen UI, then records the click
     * and the exit type for reporting.
     */
    private void jumpFromCard() {
        ability.jump();
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        String uid = "2";
        CommonOperationReport.reportOperationRecord(uid, "skip", "more", "");
        CommonOperationReport.setExitType("9");
    }

    /**
     * Fields are assigned before the emptiness check, so a rejected command still leaves its
     * responses for the NOT_SUPPORT reply. ability is replaced only when the factory returns one;
     * if the factory returns empty, the previous ability stays in place.
     */
    private boolean parseAndCheck(CommonSetting commonSetting) {
        if (commonSetting == null || commonSetting.isParamEmpty()) {
            VaLog.logError(TAG, "invalid request parameter");
            return false;
        }
        title = commonSetting.getSettingTitle();
        responses = commonSetting.getResponses();
        itemName = commonSetting.getItemName();
        if (TextUtils.isEmpty(commonSetting.getIntentName())
            || TextUtils.isEmpty(itemName) || TextUtils.isEmpty(title)) {
            VaLog.logError(TAG, "empty setting param");
            return false;
        }
        Optional<SettingAbilityInterface> settingAbilityOptional = SettingAbilityFactory.create(itemName);
        if (!settingAbilityOptional.isPresent()) {
            return false;
        }
        ability = settingAbilityOptional.get();
        ability.initCfg(itemName, commonSetting.getCallParams());
        // 指令数据是否支持
        if (!ability.isSupport()) {
            VaLog.logInfoOrError(TAG, "not support setting: " + itemName);
            return false;
        }
        return true;
    }

    private void processSwitchEvent(String switchType) {
        // A null switch type is mapped to the empty string because switching on a null String
        // throws; only "on" and "off" change the setting, while the report still records the raw
        // type.
        switch (switchType == null ? "" : switchType) {
            case "on" :
                changeSwitch(false, "Common.Open");
                break;
            case "off" :
                changeSwitch(false, "Common.Close");
                break;
            default:
                VaLog.logIfEnabled(TAG, "ignore switch click: {}", switchType);
        }
        CommonOperationReport.reportOperationRecord(
            "2", "on_off", switchType, "");
    }

    /**
     * 用结果替换文本中的占位符
     *
     * @param contentText 原文本
     * @param result 替换内容
     * @return 替换后的文本，原文本为空时返回空串
     */
    private String replaceRobotContentAndTtsText(String contentText, String result) {
        // Null or empty text gives the empty string, which speakAndDisplayText treats as the cue
        // to fall back to the unreplaced text.
        if (TextUtils.isEmpty(contentText)) {
            return "";
        }
        return contentText.replaceAll(REGEX, result);
    }

    private void speakAndDisplayText(String resultKey) {
        speakAndDisplayText(resultKey, "");
    }

    private void speakAndDisplayText(String resultKey, String result) {
        if (responses == null || responses.isEmpty()) {
            VaLog.logError(TAG, "empty responses");
            return;
        }
        // Only the first response whose result code equals resultKey is used; if none matches,
        // nothing is shown or spoken.
        for (CommonResponse response : responses) {
            if (!TextUtils.equals(resultKey, response.getResultCode())) {
                continue;
            }
            // 无结果或替换后为空时使用原始文本
            if (TextUtils.isEmpty(result)
                || TextUtils.isEmpty(replaceRobotContentAndTtsText(response.getDisplayText(), result))) {
                sendRobotContentToUi(response.getDisplayText());
                sendTextToSpeak(response.getSpeakText());
                return;
            }
            // The display and speak texts are substituted separately; only the display text was
            // checked for emptiness above.
            sendRobotContentToUi(replaceRobotContentAndTtsText(response.getDisplayText(), result));
            sendTextToSpeak(replaceRobotContentAndTtsText(response.getSpeakText(), result));
            return;
        }
    }

    @Action(name = "SwitchListCard_CommonSetting", nameSpace = "UiOperator")
    public int handleSwitchCard(SettingSwitchCardPayload settingSwitchCardPayload) {
        if (settingSwitchCardPayload == null) {
            VaLog.logError(TAG, "invalid switch payload");
            return 0;
        }
        // Rejected only when both the click result and the switch type are empty; a null click
        // result that gets past this falls to the default branch.
        if (TextUtils.isEmpty(settingSwitchCardPayload.getClickResult())
            && TextUtils.isEmpty(settingSwitchCardPayload.getSwitchType())) {
            VaLog.logError(TAG, "invalid switch param");
            return 0;
        }
        VaLog.logInfoOrError(TAG, "process card switch: " + settingSwitchCardPayload.getSwitchType());
        switch (settingSwitchCardPayload.getClickResult() == null ? "" : settingSwitchCardPayload.getClickResult()) {
            case "withSettings":
                jumpFromCard();
                break;
            case "switch":
                processSwitchEvent(settingSwitchCardPayload.getSwitchType());
                break;
            default:
                VaLog.logInfoOrError(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    /**
     * 执行通用设置
     *
     * @param commonSetting 通用设置载荷
     * @return 执行结果
     */
    @Action(name = "Common", nameSpace = "Settings", operateType = OperateType.OPER_APP)
    public int processCommonSetting(CommonSetting commonSetting) {
        // Cleared before validation so a Set from an earlier command cannot trigger a jump after
        // this one.
        isNeedJump = false;
        if (!parseAndCheck(commonSetting)) {
            speakAndDisplayText("NOT_SUPPORT");
            return 1;
        }

        String intentName = commonSetting.getIntentName();
        // Intent names outside the four registered ones are logged and return 0 with no reply.
        if (settingFunctions.contains(intentName)) {
            return settingFunctions.applyOrDefault(intentName, intentName, 0);
        }
        VaLog.logError(TAG, "unknown intentName: " + commonSetting.getIntentName());
        return 0;
    }

    @Action(name = "CommonJump", nameSpace = "Settings", operateType = OperateType.OPER_APP)
    public int processJump(Payload payload) {
        // The flag is cleared before jumping, so the ability's jump runs at most once per Set
        // command.
        if (!isNeedJump) {
            return 0;
        }
        isNeedJump = false;
        ability.jump();
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        return 0;
    }

    /** 开关卡片收到Resume，更新开关卡片的界面 */
    @Action(name = "SwitchListCard_CommonSetting_RESUME", nameSpace = "UiOperator")
    public int processSettingSwitchCardResume(Payload payload) {
        VaLog.logInfoOrError(TAG, "process card resume");
        // Redraws the card from the ability's current state so the switch matches the setting as
        // it is now.
        boolean isOpen = ability.isOn();
        displaySwitchCard(isOpen);
        return 0;
    }
}
