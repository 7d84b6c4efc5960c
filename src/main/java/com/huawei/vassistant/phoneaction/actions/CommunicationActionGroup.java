/*
 * Carries out the calling, messaging, contact and SIM-card intents of the voice dialog. Each
 * @Action method is picked by its name and namespace. It reads contacts, call logs, SIM
 * subscriptions or the telecom service, then answers with a UI card, a displayed and spoken robot
 * text, a voice-context update through AppManager.SDK, or a real call or SMS. Dialog state is
 * shared across calls: contactShowResultList is filled by contactPreCheck or contactSelect and
 * read by queryPhoneNumber, voiceSmsPayload links the SMS confirm, edit and send steps, and
 * callSubId is chosen by selectSimPreCheck for callNumber. clear() resets the list, the SMS
 * payload and any pending emergency countdown. Every call placed here goes through dialNumber,
 * which also arms a phone-state listener that sends a hands-free broadcast once the call goes
 * off-hook.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.communication.CommunicationActionUtils;
import com.huawei.vassistant.phoneaction.communication.ContactShowResult;
import com.huawei.vassistant.phoneaction.communication.MsisdnResponse;
import com.huawei.vassistant.phoneaction.communication.meettime.ContactIdToDm;
import com.huawei.vassistant.phoneaction.communication.sim.SimCardShowResult;
import com.huawei.vassistant.phoneaction.communication.sim.SimFactoryManager;
import com.huawei.vassistant.phoneaction.communication.sms.SmsMessageSender;
import com.huawei.vassistant.phoneaction.payload.DisplayContactSearchResult;
import com.huawei.vassistant.phoneaction.payload.MsisdnResult;
import com.huawei.vassistant.phoneaction.payload.common.CallHistory;
import com.huawei.vassistant.phoneaction.payload.common.ContactBean;
import com.huawei.vassistant.phoneaction.payload.common.SelectSimPreCheck;
import com.huawei.vassistant.phoneaction.payload.common.SimCardExist;
import com.huawei.vassistant.phoneaction.payload.common.SmsConfirmCard;
import com.huawei.vassistant.phoneaction.payload.common.TextBfCard;
import com.huawei.vassistant.phoneaction.payload.common.TextSelectListCard;
import com.huawei.vassistant.phoneaction.payload.common.VoiceCall;
import com.huawei.vassistant.phoneaction.payload.common.VoiceCallEmergencyCard;
import com.huawei.vassistant.phoneaction.payload.common.VoiceCallSelect;
import com.huawei.vassistant.phoneaction.payload.common.VoiceSms;
import com.huawei.vassistant.phoneaction.smartrecommend.SmartRecommendUtils;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bluetooth.BluetoothDeviceManager;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.RegionIaUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Actions for calls, short messages, contacts and sim cards
 */
public class CommunicationActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "CommunicationActionGroup";

    /**
     * Template name shared by every list-style card built here: the contact query card, the
     * multi-contact card and the SIM select card.
     */
    public static final String TEXT_SELECT_LIST_CARD = "TextSelectListCard";

    /**
     * Title id of the multi-contact card; the same id ends the action name
     * TextSelectListCard_contactselect, whose handler receives the row the user picked.
     */
    public static final String CONTACTSELECT_CARD_ID = "contactselect";

    /**
     * Title id of the single-contact confirm card built by showOneContactCard; it ends the action
     * name TextBfCard_contact.
     */
    public static final String FUZZYCONFIRM_CARD_ID = "contact";

    /**
     * Compared with the contact type from the payload; when equal, the contact cards use the
     * alternate title string and the icon_meetime_contact icon instead of the plain contact ones.
     */
    public static final String MEETIME_CONTACT_CARD_ID = "meeTimeContact";

    /**
     * Title id of the countdown card from showEmergencyCallCard; clicks on it come to the
     * TextBfCard_emergencycall action.
     */
    public static final String EMERGENCY_CARD_ID = "emergencycall";

    /**
     * Title id of the SIM choice list; clicks come to TextSelectListCard_simcardselect.
     */
    public static final String SIMCARDSELECT_CARD_ID = "simcardselect";

    /**
     * Title id of the editable SMS card; processSmsConfirmCard checks the clicked card's title id
     * against it before acting.
     */
    public static final String MESSAGE_SEND_CARD_ID = "messagesend";

    // 对应 第1张sim卡
    public static final String SIM_CARD_FIRST = "卡1";

    // 对应 第2张sim卡
    public static final String SIM_CARD_SECOND = "卡2";

    /**
     * Value of the errorcode property pushed in a ReportErrorCode voice context when
     * contactPreCheck finds a contact without a number or a name.
     */
    public static final int CONTACT_NAME_OR_NUMBER_NULL_ERROR_CODE = 1;

    /**
     * Initial capacity of contactShowResultList; the list still grows past two entries when more
     * contacts arrive.
     */
    public static final int DEFAULT_CAPACITY_SIZE = 2;

    public static final int INVALID_PHONE_INDEX = -1;

    /**
     * Multiplied by 1000 in getCountDownTimer, so an emergency countdown lasts 3000 ms with ticks
     * every 1000 ms; showEmergencyCard also uses it as the seconds shown on its static card.
     */
    public static final int COUNT_DOWN_TIMES_SEC = 3; // 紧急呼叫倒计时时间（秒）,3

    public static final int COUNT_DOWN_INTERVAL_TIME_MS = 1000; // 倒计时时间间隔（毫秒）

    /**
     * Positions in the list built by queryNativeSimCardInfo, not slot numbers;
     * getLocalTailNumberBySimId reads the entry at these positions for the SIM tail numbers.
     */
    public static final int FIRST_SIM_INDEX = 0;

    public static final int SECOND_SIM_INDEX = 1;

    /**
     * voiceCallDial flags the smart-call switch prompt only while the stored counter
     * smart_call_card_display_times is below this bound, so a stored value of 2 or more stops the
     * flag.
     */
    public static final int SMART_CALL_CARD_DISPLAY_TIMES_MAX = 2;

    /**
     * The two values below are the arguments showMultiContactsCard passes to reportRecentContact
     * after sending its card.
     */
    public static final String RECENT_CONTACT_DISPLAY = "1";

    public static final String RECENT_CONTACT_NO_DISPLAY = "0";

    public static final String RECENT_CONTACT_CARD_DISPLAY_MOTION = "1";

    /**
     * Key of the subscription id stored with a call-log entry; checkCallHistory writes it (as the
     * literal "callLogSubId") and callBack and redialCall read it with -1 as the fallback.
     */
    public static final String CALL_LOG_SUB_ID = "callLogSubId";

    /**
     * Subscription picked for the next call, -1 when none; selectSimPreCheck sets it from the
     * outgoing default or from the last SIM used for the number, and callNumber uses it whenever
     * the request names no SIM.
     */
    public int callSubId = -1;

    /**
     * Set on each dial by initTelephoneMgr and set back to null by stopPhoneListener, so a
     * non-null value means a call listener is registered.
     */
    public VoiceTelephoneManager voiceTelephoneManager;

    /**
     * Contacts found for the current dialog; contactPreCheck or contactSelect fills it,
     * queryPhoneNumber looks numbers up in it, and clear() empties it.
     */
    public List<ContactShowResult> contactShowResultList;

    /**
     * SMS being composed in this dialog; showSmsConfirmCard sets it only while it is null, the
     * edit click overwrites its content, and sendSms sends from this field rather than from its
     * own argument.
     */
    public VoiceSms voiceSmsPayload;

    /**
     * At most one emergency countdown is kept here; delayCallEmergency cancels the previous one
     * before storing a new one.
     */
    public CountDownTimer countDownTimer;

    /**
     * Set to true by dialNumber before it registers the listener and set to false once the
     * hands-free broadcast is sent or the call hangs up, so each dial sends the broadcast at most
     * once.
     */
    public boolean isNeedSendHandFree = false;

    /**
     * constructor
     */
    public CommunicationActionGroup() {
        contactShowResultList = new ArrayList<>(DEFAULT_CAPACITY_SIZE);
    }

    /**
     * check if sim card exists
     * @param simCardExist simCardExist
     * @return int
     */
    @Action(name = "CallCapabilityValidation", nameSpace = "Communication")
    public int checkSimCardExit(SimCardExist simCardExist) {
        VaLog.logInfoOrError(TAG, "checkSimCardExit:begin");
        // Holds true when airplane mode is off; this is the value later written to the
        // flightModeStatus field, so that field is true when airplane mode is off.
        boolean isAirPlaneOff = !SimFactoryManager.getInstance().isAirplaneModeOn();
        // The HiCall flag is taken straight from RegionIaUtils.isRegionLimited().
        boolean isHiCallEnable = RegionIaUtils.isRegionLimited();
        boolean isWifiOnly = PhoneUtil.isDataOnlyDevice();
        boolean isSimCardExist = CommunicationActionUtils.isSimCardExist(simCardExist);
        VaLog.logInfoOrError(TAG, "isAirPlaneOff:" + isAirPlaneOff +
                " isHiCallEnable:" + isHiCallEnable + " isWifiOnly:" +
                isWifiOnly + "isSimCardExist:" + isSimCardExist);
        int executorCode = 0;
        // When the payload asks for an error return code, the full status is pushed to the DM in
        // every case; otherwise determineSendToDmByStatus pushes it only when the capability the
        // intent needs is missing.
        if (simCardExist.isErrorReturnCode()) {
            sendPhoneStatusToDm(isAirPlaneOff, isSimCardExist, isWifiOnly, isHiCallEnable);
        } else {
            determineSendToDmByStatus(simCardExist, isAirPlaneOff, isHiCallEnable, isWifiOnly, isSimCardExist);
        }
        // Example: a plain call with no SIM gives isSimCardExist false, so
        // determineSendToDmByStatus pushes simCardStatus false and the method returns 2; with a
        // SIM inserted nothing is pushed and it returns 0.
        if (simCardExist.isHiCallIntention()) {
            executorCode = isHiCallEnable ? 0 : 2;
        } else {
            executorCode = isSimCardExist ? 0 : 2;
        }
        return executorCode;
    }

    /**
     * send callBack
     * @param payload payload
     * @return int
     */
    @Action(name = "Callback", nameSpace = "Communication")
    public int callBack(Payload payload) {
        VaLog.logInfoOrError(TAG, "callback:begin");
        // The number comes from the dialog's shared data, which checkCallHistory fills from the
        // call log; without it there is nothing to call back and the action returns 4.
        String phoneNumber = getSharedDataInDialog("#{phoneNumber}", String.class, "");
        if (TextUtils.isEmpty(phoneNumber)) {
            VaLog.logInfoOrError(TAG, "callBack:executorResultDestroy");
            return 4;
        }
        // When voice call control applies to this number, the CALL_CONTROL unit receives
        // ASR_ENGINE_INIT before the call; dialNumber later posts OUTGOING_CALL under the same
        // check.
        if (IaUtils.shouldEnableVoiceCallControl(phoneNumber)) {
            VaMessageBus.postMessage(PhoneUnitName.CALL_CONTROL, new VaMessage(PhoneEvent.ASR_ENGINE_INIT));
        }
        // The SIM of the logged call is reused; -1 lets dialNumber fall back to the outgoing
        // default SIM on dual-SIM phones.
        int subId = getSharedDataInDialog(CALL_LOG_SUB_ID, Integer.class, -1);
        dialNumber(phoneNumber, subId);
        return 0;
    }

    /**
     * check call history upload
     * @param callHistory callHistory
     * @return int
     */
    @Action(name = "CallHistoryUpload", nameSpace = "Communication",
            operateType = OperateType.OPER_APP)
    public int checkCallHistory(CallHistory callHistory) {
        VaLog.logInfoOrError(TAG, "CheckCallHistory:begin");
        String callType = callHistory.getType();
        VaLog.logInfoOrError(TAG, "type is " + callType);
        // The call type chosen by the user decides which call-log entry is read; a missing entry,
        // or one without a number, counts as no history.
        Optional<ContactBean> callLogOptional = CommunicationActionUtils.getCallLogsByType(callType);
        ContactBean callLog = callLogOptional.orElse(null);
        if (callLog == null || TextUtils.isEmpty(callLog.getNumber())) {
            VaLog.logInfoOrError(TAG, "has not CallHistory");
            // The DM is told there is no history through the System/CallHistory context with an
            // empty contact name, a slot result is reported, and 2 is returned.
            upLoadCallHistory(false, "");
            CommunicationActionUtils.reportSlotResult("1", "9");
            return 2;
        } else {
            String contactName = callLog.getName();
            String phoneNumber = callLog.getNumber();
            int subId = callLog.getOneStepSubId();
            // Number, name and SIM of the logged call are stored in the dialog's shared data under
            // the keys that callBack and redialCall read later in the same dialog.
            sharedDataMap.put("#{phoneNumber}", phoneNumber);
            sharedDataMap.put("#{contactName}", contactName);
            sharedDataMap.put("callLogSubId", subId);
            upLoadCallHistory(true, contactName);
            return 0;
        }
    }

    /**
     * open call history
     * @param callHistory callHistory
     * @return int
     */
    @Action(name = "OpenCallHistory", nameSpace = "Communication",
            operateType = OperateType.OPER_APP)
    public int displayHistory(CallHistory callHistory) {
        VaLog.logInfoOrError(TAG, "callHistory:begin");
        // Only the exit type is recorded; the requested history type is logged but does not change
        // which screen opens.
        CommonOperationReport.setExitType("1");
        VaLog.logInfoOrError(TAG, "callHistory: type is " + callHistory.getType());
        // The dialer activity of the contacts package opens in a new, cleared task:
        // FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application context, and
        // CLEAR_TASK drops any older back stack of that task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(PackageNameConst.contactsAltPackage,
                "com.android.contacts.activities.DialtactsActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        return 0;
    }

    /**
     * contact pre check
     * @param call call
     * @return int
     */
    @Action(name = "ContactPreCheck",
            nameSpace = "Communication",
            operateType = OperateType.OPER_APP)
    public int contactPreCheck(VoiceCallSelect call) {
        VaLog.logInfoOrError(TAG, "contactPreCheck");
        List<ContactBean> contactsFromDm = call.getContactList();
        // Nothing can be checked without contacts from the DM, so an empty or missing list returns
        // 4.
        if (contactsFromDm == null || contactsFromDm.isEmpty()) {
            VaLog.logError(TAG, "select Error: contactsFromDm is null");
            return 4;
        }
        // A second run in the same dialog starts from an empty list so entries are not added
        // twice.
        if (!contactShowResultList.isEmpty()) {
            VaLog.logInfoOrError(TAG, "contactPreCheck has executed");
            contactShowResultList.clear();
        }
        int contactNum = contactsFromDm.size();
        VaLog.logInfoOrError(TAG, "contact count from DM:" + contactNum);
        for (ContactBean contactBean : contactsFromDm) {
            // The map for each contact and number id supplies the keys number, name and location
            // used below.
            Map<String, String> numberInfo = CommunicationActionUtils
                    .getContactNumberMap(contactBean.getContactId(), contactBean.getPhoneNumberId());
            // A single contact without a number or a name stops the whole check: errorcode 1 goes
            // to the voice context and 2 is returned, and entries already added stay in the list.
            if (numberInfo == null || TextUtils.isEmpty(numberInfo.get("number"))
                    || TextUtils.isEmpty(numberInfo.get("name"))) {
                VaLog.logInfoOrError(TAG, "contactPreCheck phone number or name is null");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("errorcode", CONTACT_NAME_OR_NUMBER_NULL_ERROR_CODE);
                AppManager.SDK.updateVoiceContext(
                        BaseDialogContextUtil
                                .buildVoiceContextJson("System",
                                        "ReportErrorCode", jsonObject));
                return 2;
            }
            ContactShowResult contactShowResult = new ContactShowResult();
            contactShowResult.setContactId(contactBean.getContactId());
            contactShowResult.setContactName(contactBean.getName());
            // A location of "N" is shown as empty text; any other value, null included, is stored
            // unchanged.
            contactShowResult.setLocation(TextUtils.equals(numberInfo.get("location"), "N")
                    ? "" : numberInfo.get("location"));
            contactShowResult.setPhoneNumber(numberInfo.get("number"));
            // The name from the number lookup replaces the name that came with the DM contact,
            // which was set a few lines above.
            contactShowResult.setContactName(numberInfo.get("name"));
            contactShowResult.setPhoneNumberId(contactBean.getPhoneNumberId());
            // Call times are looked up only when several numbers compete, because only
            // getRecentCallNumberIndex compares them; a lone contact keeps the default call time.
            if (contactNum > 1) { // 多个号码时记录最近通话时间
                long callLogTime =
                        CommunicationActionUtils.getCallTimeByNumber(numberInfo.get("number"), false);
                contactShowResult.setCallTime(callLogTime);
            }
            contactShowResult.setCallType(contactBean.getCallType());
            contactShowResultList.add(contactShowResult);
        }
        return 0;
    }

    /**
     * action contact select
     * @param call call
     * @return int
     */
    @Action(name = "ContactSelect",
            nameSpace = "Communication",
            operateType = OperateType.OPER_APP)
    public int contactSelect(VoiceCallSelect call) {
        VaLog.logInfoOrError(TAG, "contactSelect");
        if (call == null) {
            VaLog.logError(TAG, "contactSelect is null");
            return 4;
        }
        // A list already filled by contactPreCheck is reused; only when it is empty is it rebuilt
        // from the payload, and that rebuild does no name or number checks, so rows may lack a
        // number when the lookup map is null.
        if (contactShowResultList.isEmpty()) {
            List<ContactBean> contactsFromDm = call.getContactList();
            if (contactsFromDm == null || contactsFromDm.isEmpty()) {
                VaLog.logError(TAG, "select Error contactsFromDm is null");
                return 4;
            }
            for (ContactBean contactBean : contactsFromDm) {
                Map<String, String> numberInfo = CommunicationActionUtils
                        .getContactNumberMap(contactBean.getContactId(), contactBean.getPhoneNumberId());
                ContactShowResult contactShowResult = new ContactShowResult();
                contactShowResult.setContactId(contactBean.getContactId());
                contactShowResult.setContactName(contactBean.getName());
                if (numberInfo != null) {
                    contactShowResult.setLocation(TextUtils.equals(numberInfo.get("location"), "N")
                            ? "" : numberInfo.get("location"));
                    contactShowResult.setPhoneNumber(numberInfo.get("number"));
                    contactShowResult.setContactName(numberInfo.get("name"));
                }
                contactShowResult.setPhoneNumberId(contactBean.getPhoneNumberId());
                contactShowResult.setCallType(contactBean.getCallType());
                contactShowResultList.add(contactShowResult);
            }
        }
        // The list is also placed in the dialog's shared data under contactlistkey.
        sharedDataMap.put("contactlistkey", contactShowResultList);
        VaLog.logInfoOrError(TAG, "contactShowResultList size " + contactShowResultList.size());
        // Exactly one result gets the confirm card with a call entry; two or more get the numbered
        // list so the user can pick by index.
        if (contactShowResultList.size() == 1) {
            showOneContactCard(contactShowResultList.get(0), call.getContactType());
        } else {
            showMultiContactsCard(contactShowResultList, call.getContactType());
        }
        return 0;
    }

    /**
     * clear dialog state
     */
    @Override
    public void clear() {
        VaLog.logInfoOrError(TAG, "clear: begin");
        // Base state is cleared first, then this group's own state; cancelling the timer keeps a
        // pending emergency countdown from dialling after the dialog is reset.
        super.clear();
        contactShowResultList.clear();
        voiceSmsPayload = null;
        cancelCountDownTimer();
    }

    /**
     * action query contact result
     * @param contactsResult contactsResult
     * @return int
     */
    @Action(name = "DisplayContactSearchResult", nameSpace = "Communication",
            operateType = OperateType.OPER_APP)
    public int displayContactSearchResult(DisplayContactSearchResult contactsResult) {
        VaLog.logInfoOrError(TAG, "displayContactSearchResult: begin");
        List<ContactBean> contactLists = contactsResult.getContactList();
        if (contactLists == null || contactLists.isEmpty()) {
            VaLog.logError(TAG, "contactLists size is 0");
            return 4;
        }
        // The yellow-page flag takes priority over the count; a single contact is expanded into
        // all of its numbers, while several contacts show one row each.
        if (contactsResult.isYellowPage()) {
            return queryYellowPagePhone(contactLists);
        }
        if (contactLists.size() == 1) {
            return queryOneContact(contactLists.get(0));
        }
        return queryMulContacts(contactLists);
    }

    /**
     * show sim card select card
     * @param callBilling callBilling
     * @return int
     */
    @Action(name = "SelectSIM", nameSpace = "Communication")
    public int simSelect(Payload callBilling) {
        VaLog.logInfoOrError(TAG, "simSelect: begin");
        // The list holds either the active subscriptions or, when those cannot be read, two fixed
        // rows for slots 0 and 1; the payload is not read.
        List<SimCardShowResult> nativeSimCardList = queryNativeSimCardInfo();
        showSimSelectCard(nativeSimCardList);
        CommonOperationReport.reportCardEvent();
        return 0;
    }

    /**
     * check whether need really send status to dm
     * @param simCardExist simCardExist
     * @param isAirPlaneOff isAirPlaneOff
     * @param isHiCallEnable isHiCallEnable
     * @param isWifiOnly isWifiOnly
     * @param isSimCardExist isSimCardExist
     */
    private void determineSendToDmByStatus(SimCardExist simCardExist, boolean isAirPlaneOff,
                                           boolean isHiCallEnable, boolean isWifiOnly,
                                           boolean isSimCardExist) {
        // Each branch sends the status only when the needed capability is missing, and the false
        // passed in matches the flag that was already false.
        if (simCardExist.isHiCallIntention() && !isHiCallEnable) {
            sendPhoneStatusToDm(isAirPlaneOff, isSimCardExist, isWifiOnly, false);
        } else if (!simCardExist.isHiCallIntention() && !isSimCardExist) {
            sendPhoneStatusToDm(isAirPlaneOff, false, isWifiOnly, isHiCallEnable);
        } else {
            VaLog.logInfoOrError(TAG, "NOT SEND STATUS TO DM");
        }
    }

    /**
     * show query contact result card
     * @param queryContactResults queryContactResults
     * @param msisdn msisdn
     * @param isYellowPage isYellowPage
     */
    private void showQueryContactInfo(List<ContactShowResult> queryContactResults, boolean msisdn,
                                      boolean isYellowPage) {
        // A null list sends no card at all; null rows are skipped, so an empty list still sends a
        // card with no rows.
        if (queryContactResults == null) {
            VaLog.logInfoOrError(TAG, "queryContactResults is null");
            return;
        }
        UiConversationCard conversationCard = new UiConversationCard();
        conversationCard.setTemplateName(TEXT_SELECT_LIST_CARD);
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        for (ContactShowResult queryContactResult : queryContactResults) {
            if (queryContactResult == null) {
                continue;
            }
            Map<String, String> map = new ArrayMap<>();
            // MSISDN rows carry only location and number; contact rows carry a name plus
            // phoneInfo, the number and location joined by four spaces, e.g. number 123 and
            // location X give "123    X".
            if (msisdn) {
                map.put("location", queryContactResult.getLocation());
            } else {
                String location = queryContactResult.getLocation();
                if (location == null) {
                    location = "";
                }
                map.put("name", queryContactResult.getContactName());
                map.put("phoneInfo",
                        getFinalShowPhoneNumber(isYellowPage, queryContactResult)
                                + "    "
                                + location);
            }
            // The number key uses the same masking rule as phoneInfo, so a locked screen shows the
            // masked form in both.
            map.put("number", getFinalShowPhoneNumber(isYellowPage, queryContactResult));
            map.put("contactId", queryContactResult.getContactId());
            templateData.setDataList(map);
        }
        conversationCard.setTemplateData(templateData);
        // Field mapping, title and click images are chosen from the same two flags used to fill
        // the rows, so the rows and the layout stay matched.
        buildUiConversationCard(msisdn, isYellowPage, conversationCard);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(conversationCard);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * getFinalShowPhoneNumber
     *
     * @param isYellowPage       isYellowPage
     * @param queryContactResult queryContactResult
     * @return String
     */
    private String getFinalShowPhoneNumber(boolean isYellowPage,
                                           ContactShowResult queryContactResult) {
        // Yellow-page numbers are never masked; contact numbers are masked only while the keyguard
        // is locked.
        if (isYellowPage || !KeyguardUtil.isLocked()) {
            return queryContactResult.getPhoneNumber();
        } else {
            return CommunicationActionUtils.maskPhoneNumber(queryContactResult.getPhoneNumber());
        }
    }

    /**
     * buildUiConversationCard
     *
     * @param msisdn          msisdn
     * @param isYellowPage    isYellowPage
     * @param conversationCard card
     */
    private void buildUiConversationCard(boolean msisdn, boolean isYellowPage,
                                         UiConversationCard conversationCard) {
        UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
        // The title id querycontact ends the action name TextSelectListCard_querycontact, so
        // clicks on this card reach processQueryContactCard.
        templateAttrs.setIsNeedShowIndex(false);
        Context context = AppConfig.getAppContext();
        templateAttrs.setCardTitleId("querycontact");
        templateAttrs.setCardTitle(context.getString(R.string.card_title_contact));
        templateAttrs.setCardTitleImg("icon_contact");
        Map<String, String> fieldMap = new ArrayMap<>();
        // Each textView is bound to a key filled in showQueryContactInfo; for own contacts the
        // right and copy images send the click values "right" and "copy", which
        // processQueryContactCard checks.
        if (msisdn) {
            fieldMap.put("textView1", "number");
            fieldMap.put("textView2", "location");
        } else {
            fieldMap.put("textView1", "name");
            fieldMap.put("textView2", "phoneInfo");
            if (!isYellowPage) {
                templateAttrs.setImage("imageRight", "ic_hivoice_about");
                templateAttrs.setImage("imageCopy", "ic_copy");
                templateAttrs.setImageClickValue("imageRight", "right");
                templateAttrs.setImageClickValue("imageCopy", "copy");
            }
        }
        templateAttrs.setFields(fieldMap);
        conversationCard.setTemplateAttrs(templateAttrs);
    }

    /**
     * query yellow page phone
     * @param callLists callLists
     * @return int
     */
    private int queryYellowPagePhone(List<ContactBean> callLists) {
        List<ContactShowResult> queryContactResults = new ArrayList<>(callLists.size());
        for (ContactBean bean : callLists) {
            // Null rows are skipped, but a row without a number or a name makes the whole query
            // return 4 without sending a card.
            if (bean == null) {
                continue;
            }
            ContactShowResult queryContactResult = new ContactShowResult();
            if (TextUtils.isEmpty(bean.getPhoneNumber())) {
                VaLog.logError(TAG, "yellowPage phoneNumber is null");
                return 4;
            }
            if (TextUtils.isEmpty(bean.getName())) {
                VaLog.logError(TAG, "yellowPage contentName is null");
                return 4;
            }
            queryContactResult.setContactName(bean.getName());
            queryContactResult.setPhoneNumber(bean.getPhoneNumber());
            queryContactResults.add(queryContactResult);
        }
        // The yellow-page flag is true here, so these numbers stay unmasked even on the lock
        // screen.
        showQueryContactInfo(queryContactResults, false, true);
        return 0;
    }

    /**
     * get sim card show result
     * @return List
     */
    private List<SimCardShowResult> getSimCardShowResults() {
        // Fallback list of two fixed rows titled with the two SIM constants, each with the card
        // type of the subscription in slot 0 or slot 1; no display name is set on them.
        List<SimCardShowResult> simCardShowResults = new ArrayList<>();
        SimCardShowResult simCardShowResult1 = new SimCardShowResult(SIM_CARD_FIRST);
        SimCardShowResult simCardShowResult2 = new SimCardShowResult(SIM_CARD_SECOND);
        int subId1 =
                SimFactoryManager.getInstance().getSubIdForSlot(0);
        int subId2 =
                SimFactoryManager.getInstance().getSubIdForSlot(1);
        simCardShowResult1
                .setSecondaryName(SimFactoryManager.getInstance().getSimCardType(subId1));
        simCardShowResult2
                .setSecondaryName(SimFactoryManager.getInstance().getSimCardType(subId2));
        simCardShowResults.add(simCardShowResult1);
        simCardShowResults.add(simCardShowResult2);
        return simCardShowResults;
    }

    /**
     * query sim card info
     * @return List
     */
    private List<SimCardShowResult> queryNativeSimCardInfo() {
        Context context = AppConfig.getAppContext();
        // READ_PHONE_STATE is needed to read active subscriptions; without it the fixed two-row
        // list is returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return getSimCardShowResults();
        }
        SubscriptionManager subscriptionManager = null;
        // The instanceof test also rejects a null service, so the cast below cannot fail.
        if (context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) instanceof SubscriptionManager) {
            subscriptionManager = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        if (subscriptionManager == null) {
            return getSimCardShowResults();
        }
        List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        // No active subscription, or a null list, also falls back to the fixed two rows.
        if (subscriptionInfoList == null || subscriptionInfoList.isEmpty()) {
            return getSimCardShowResults();
        }
        int length = subscriptionInfoList.size();
        List<SimCardShowResult> simCardShowResults = new ArrayList<>();
        for (int index = 0; index < length; index++) {
            // Rows are titled from a string resource with the 1-based position, e.g. index 0 gives
            // "1" and index 1 gives "2".
            String simCardName = String.format(
                    Locale.ROOT,
                    context.getString(R.string.to_sim_select_card_text),
                    String.valueOf(index + 1)
            );
            SimCardShowResult simCardShowResult = new SimCardShowResult(simCardName);
            // Null subscription entries are skipped, so the result can be shorter than the
            // subscription list and later rows move up a position.
            if (subscriptionInfoList.get(index) != null) {
                simCardShowResult
                        .setSecondaryName(
                                String.valueOf(subscriptionInfoList.get(index).getCarrierName()));
                // The subscription number becomes the display name; showSimSelectCard and
                // getLocalTailNumberBySimId read it from there.
                simCardShowResult.setDisplayName(subscriptionInfoList.get(index).getNumber());
                simCardShowResults.add(simCardShowResult);
            }
        }
        return simCardShowResults;
    }

    /**
     * send sim card status to dm
     * @param isFlightModeOn isFlightModeOn
     * @param isSimCardOn    isSimCardOn
     * @param isWifiOnly      isWifiOnly
     * @param isMeeTimeEnable isMeeTimeEnable
     */
    private void sendPhoneStatusToDm(boolean isFlightModeOn, boolean isSimCardOn, boolean isWifiOnly, boolean isMeeTimeEnable) {
        VaLog.logInfoOrError(TAG, "sendSimCardStatusToDm");
        // All four flags go together in a System/CallCapability voice context, so the DM gets the
        // full status even when only one flag caused the send.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("simCardStatus", isSimCardOn);
        jsonObject.addProperty("flightModeStatus", isFlightModeOn);
        jsonObject.addProperty("isWifiOnly", isWifiOnly);
        jsonObject.addProperty("isMeetimeEnable", isMeeTimeEnable);
        AppManager.SDK.updateVoiceContext(
                BaseDialogContextUtil.buildVoiceContextJson(
                        "System",
                        "CallCapability",
                        jsonObject));
    }

    /**
     * send multi contacts card to ui
     * @param contactInfoList contactInfoList
     * @param callType callType
     */
    private void showMultiContactsCard(List<ContactShowResult> contactInfoList, String callType) {
        DisplayCardBuilder titleBuilder =
                DisplayCardBuilder.create().withTemplateName(TEXT_SELECT_LIST_CARD);
        Context context = AppConfig.getAppContext();
        String title = context.getString(R.string.card_title_contact);
        getRecentCallNumberIndex(contactInfoList);
        String icon = "icon_contact";
        for (int pos = 0; pos < contactInfoList.size(); pos++) {
            ContactShowResult queryContactResult = contactInfoList.get(pos);
            if (queryContactResult == null) {
                continue;
            }
            Map<String, String> contactMap = new ArrayMap<>();
            String location = queryContactResult.getLocation();
            if (location == null) {
                location = "";
            }
            String phoneNumber;
            // Masking is checked for each row, so every number on the card is masked while the
            // keyguard is locked.
            if (KeyguardUtil.isLocked()) {
                phoneNumber = CommunicationActionUtils.maskPhoneNumber(queryContactResult.getPhoneNumber());
            } else {
                phoneNumber = queryContactResult.getPhoneNumber();
            }
            // The contact type does not depend on the row, so any row switches the title and icon
            // to the alternate contact card.
            if (TextUtils.equals(callType, MEETIME_CONTACT_CARD_ID)) {
                title = context.getString(R.string.contact_card_meetime_tiltle_text);
                icon = "icon_meetime_contact";
            }
            contactMap.put("name", queryContactResult.getContactName());
            // Number and location are joined by four spaces, the same layout as the contact query
            // card.
            contactMap.put("number", phoneNumber + "    " + location);
            contactMap.put("callType", queryContactResult.getCallType());
            titleBuilder.addDataItem(contactMap);
        }
        // The contactselect title id routes taps on this card to processTextSelectListCard.
        titleBuilder.withCardTitleId(CONTACTSELECT_CARD_ID)
                .withCardTitle(title)
                .withCardTitleImg(icon)
                .withField("textView1", "name")
                .withField("textView2", "number")
                .withField("textTag", "tag")
                .withField("callType", "callType");
        // Rows are numbered because the click handler sends the chosen index as text to
        // recognition, and the user can also say the number.
        titleBuilder.getTemplateAttrs().setIsNeedShowIndex(true);
        DisplayCardPayload payload = titleBuilder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
        CommonOperationReport.reportRecentContact(RECENT_CONTACT_DISPLAY, RECENT_CONTACT_NO_DISPLAY);
    }

    /**
     * Returns the position of the row with the latest call time, or -1 when no row has a time
     * above 0; strict comparison keeps the earlier row on ties, e.g. times 0, 700, 700 give 1.
     */
    private int getRecentCallNumberIndex(List<ContactShowResult> contactInfoList) {
        int index = -1;
        long recentTime = 0;
        for (int pos = 0; pos < contactInfoList.size(); pos++) {
            ContactShowResult queryContactResult = contactInfoList.get(pos);
            if (queryContactResult == null) {
                continue;
            }
            long time = queryContactResult.getCallTime();
            if (time > recentTime) {
                VaLog.logIfEnabled(TAG, "recent call number index:{}", pos);
                recentTime = time;
                index = pos;
            }
        }
        return index;
    }

    /**
     * send one contact card to ui
     * @param contact contact
     * @param callType callType
     */
    private void showOneContactCard(ContactShowResult contact, String callType) {
        // A null contact sends no card.
        if (contact == null) {
            VaLog.logError(TAG, "showOneContactCard : contact is null");
            return;
        }
        Context context = AppConfig.getAppContext();
        String location = contact.getLocation();
        if (location == null) {
            location = "";
        }
        String phoneNumber;
        // The same lock rule as the list card applies: the number is masked while the keyguard is
        // locked.
        if (KeyguardUtil.isLocked()) {
            phoneNumber = CommunicationActionUtils.maskPhoneNumber(contact.getPhoneNumber());
        } else {
            phoneNumber = contact.getPhoneNumber();
        }
        String title;
        String icon;
        if (TextUtils.equals(callType, MEETIME_CONTACT_CARD_ID)) {
            icon = "icon_meetime_contact";
            title = context.getString(R.string.contact_card_meetime_tiltle_text);
        } else {
            icon = "icon_contact";
            title = context.getString(R.string.card_title_contact);
        }
        // Tapping the card entry makes processContactCard send the entry value back to
        // recognition, here the locale's call-confirm command, so a tap acts like saying it.
        DisplayCardPayload payload = DisplayCardBuilder.create()
                .withTemplateName("TextBfCard")
                .withKeyValue("name", contact.getContactName())
                .withKeyValue("number", phoneNumber + "    " + location)
                .withEntryClickValue(
                        VassistantConfig.getLocaleContext()
                                .getString(R.string.command_call_confirm))
                .withCardTitle(title)
                .withCardTitleId(FUZZYCONFIRM_CARD_ID)
                .withCardTitleImg(icon)
                .withField("textView1", "name")
                .withField("textView2", "number").build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * send sim card select card to ui
     * @param simCardShowResults simCardShowResults
     */
    private void showSimSelectCard(List<SimCardShowResult> simCardShowResults) {
        DisplayCardBuilder simBuilder =
                DisplayCardBuilder.create().withTemplateName(TEXT_SELECT_LIST_CARD);
        // Each SIM row shows its title and, below it, the secondary name and display name joined
        // by four spaces; a null display name becomes empty text.
        for (SimCardShowResult simCardShowResult : simCardShowResults) {
            Map<String, String> simMap = new ArrayMap<>();
            String displayName = simCardShowResult.getDisplayName();
            if (displayName == null) {
                displayName = "";
            }
            simMap.put("name", simCardShowResult.getTitle());
            simMap.put("operator", simCardShowResult.getSecondaryName() + "    " + displayName);
            simBuilder.addDataItem(simMap);
        }
        Context context = AppConfig.getAppContext();
        simBuilder.withCardTitleId(SIMCARDSELECT_CARD_ID)
                .withCardTitle(context.getString(R.string.card_title_call))
                .withCardTitleImg("icon_phone")
                .withField("textView1", "name")
                .withField("textView2", "operator");
        // Rows are numbered because processSimSelectListCard sends the picked index to recognition
        // as text.
        simBuilder.getTemplateAttrs().setIsNeedShowIndex(true);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, simBuilder.build());
    }

    /**
     * send sim card status to DM
     * @param phoneNumberType phoneNumberType
     * @param phone1Number phone1Number
     * @param phone2Number phone2Number
     */
    private void sendSimCardStatusToDm(boolean phoneNumberType, String phone1Number, String phone2Number) {
        // Callers pass false with empty tail numbers whenever a SIM is already settled; true comes
        // only when the user has to choose, together with the tail numbers of the first two listed
        // SIMs.
        VaLog.logInfoOrError(
                TAG,
                "sendSimCardStatusToDm + isNeedSelectSIM:" + phoneNumberType);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isNeedSelectSIM", phoneNumberType);
        jsonObject.addProperty("SIM1TailNumber", phone1Number);
        jsonObject.addProperty("SIM2TailNumber", phone2Number);
        VaLog.logIfEnabled(TAG, "SIM1TailNumber:{} SIM2TailNumber:{}", phone1Number, phone2Number);
        AppManager.SDK.updateVoiceContext(BaseDialogContextUtil
                .buildVoiceContextJson(
                        "Communication",
                        "ClientCallInfo",
                        jsonObject));
    }

    /**
     * get phoneNumber by contact info
     * @param contactId contactId
     * @param phoneNumberId phoneNumberId
     * @return String
     */
    private String queryPhoneNumber(String contactId, String phoneNumberId) {
        // The number is looked up first in contactShowResultList by both contact id and number id,
        // and then through getContactPhoneNumber when no entry matches or the matching entry has
        // an empty number.
        String phoneNumber = "";
        if (contactShowResultList != null && !contactShowResultList.isEmpty()) {
            for (ContactShowResult contactShowResult : contactShowResultList) {
                if (TextUtils.equals(contactShowResult.getContactId(),
                        contactId) && TextUtils.equals(contactShowResult.getPhoneNumberId(), phoneNumberId)) {
                    phoneNumber = contactShowResult.getPhoneNumber();
                    VaLog.logInfoOrError(TAG, "voiceCallDial phoneNumber");
                    if (TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = CommunicationActionUtils
                                .getContactPhoneNumber(contactId, phoneNumberId);
                    }
                    return phoneNumber;
                }
            }
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = CommunicationActionUtils
                    .getContactPhoneNumber(contactId, phoneNumberId);
        }
        return phoneNumber;
    }

    /**
     * call the number of the voice call
     * @param call call
     * @param simType simType
     */
    private void callNumber(VoiceCall call, String simType) {
        VaLog.logInfoOrError(TAG, "callNumber");
        // A null call does nothing and places no call.
        if (call == null) {
            VaLog.logError(TAG, "callNumber dialContact is null");
            return;
        }
        String phoneNumber = call.getPhoneNumber();
        if (IaUtils.shouldEnableVoiceCallControl(phoneNumber)) {
            VaMessageBus.postMessage(PhoneUnitName.CALL_CONTROL, new VaMessage(PhoneEvent.ASR_ENGINE_INIT));
        }
        // A SIM named in the request wins; otherwise callSubId from selectSimPreCheck is used,
        // which may be -1 and then defaults inside dialNumber.
        int subId = callSubId;
        if (!TextUtils.isEmpty(simType)) {
            subId = SimFactoryManager.getInstance().getSubIdByName(simType);
        }
        // An empty number is not dialled; the invalid-number text is both shown and spoken
        // instead.
        if (TextUtils.isEmpty(phoneNumber)) {
            sendRobotContentToUi(VassistantConfig.getLocaleContext().getString(R.string.number_invalid_text));
            sendTextToSpeak(VassistantConfig.getLocaleContext().getString(R.string.number_invalid_text));
            return;
        }
        dialNumber(phoneNumber, subId);
    }

    /**
     * place a call to the phone number
     * @param phoneNumber phoneNumber
     * @param simSubId simSubId
     */
    private void dialNumber(String phoneNumber, int simSubId) {
        VaLog.logInfoOrError(TAG, "dialNumber:begin");
        // The flag is set before the listener is registered so the first off-hook event of this
        // call triggers the hands-free broadcast.
        isNeedSendHandFree = true;
        // The listener is re-registered on every dial, so only the latest call's callbacks run.
        initTelephoneMgr();
        TelecomManager telecomManager = null;
        // The instanceof test also covers a null service; without a TelecomManager no call is
        // placed.
        if (AppConfig.getAppContext()
                .getSystemService(Context.TELECOM_SERVICE) instanceof TelecomManager) {
            telecomManager = (TelecomManager) AppConfig.getAppContext()
                    .getSystemService(Context.TELECOM_SERVICE);
        }
        if (telecomManager == null) {
            VaLog.logError(TAG, "dialNumber Error: telecomManager is null!");
            return;
        }
        Bundle bundle = new Bundle();
        // Outgoing default subscription, -1 when the user has none.
        int subId = SimFactoryManager.getInstance().getOutgoingSubId();
        VaLog.logInfoOrError(TAG, "defaultSubId:" + subId + "subId:" + simSubId);
        // The subscription extra is set only on dual-SIM phones: an explicit simSubId wins, else
        // the outgoing default, else getDefaultOneStepSubId(); e.g. -1 and -1 give the one-step
        // default, while simSubId 2 gives 2.
        if (SimFactoryManager.getInstance().isDualSimEnabled()) {
            if (simSubId == -1) {
                subId = subId == -1
                        ? CommunicationActionUtils.getDefaultOneStepSubId() : subId;
                bundle.putInt("subscription", subId);
            } else {
                bundle.putInt("subscription", simSubId);
            }
        }
        // placeCall needs CALL_PHONE; without it result 7 is reported and no call is made.
        if (ContextCompat.checkSelfPermission(AppConfig.getAppContext(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            VaLog.logWarning(TAG, "no call phone permission");
            ReportUtils.reportEvent(65958, "result", "7");
            ReportUtils.reportByType(65958);
            return;
        }
        ReportUtils.reportEvent(65958, "result", "1");
        ReportUtils.reportByType(65958);
        // Uri.fromParts encodes the number as the scheme-specific part of a tel URI, so characters
        // such as # are not read as URI syntax.
        telecomManager.placeCall(Uri.fromParts("tel", phoneNumber, null), bundle);
        // Each placed call adds one to the counter in secure storage.
        updateSystemCallTimes();
        if (IaUtils.shouldEnableVoiceCallControl(phoneNumber)) {
            VaLog.logInfoOrError(TAG, "dialNumber:begin less than 10.1");
            VaMessageBus.postMessage(PhoneUnitName.CALL_CONTROL, new VaMessage(PhoneEvent.OUTGOING_CALL));
        }
        SmartRecommendUtils.logType(AppConfig.getAppContext(), 1);
        // The half-screen voice UI is closed once the call has been placed.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * send sms to UI
     */
    private void sendSmsCardToUi() {
        VaLog.logInfoOrError(TAG, "sendSmsCardToUi:");
        // The SMS card needs the payload stored by showSmsConfirmCard; without it nothing is
        // shown.
        if (voiceSmsPayload == null) {
            VaLog.logError(TAG, "sendSmsCardToUi Error: voiceSmsPayload is null");
            return;
        }
        // Spaces are removed from the number, and a known name is put in front of it with a single
        // space, e.g. name A and number 1 2 3 give "A 123".
        String phoneNumber = CommunicationActionUtils.removeSpaces(voiceSmsPayload.getPhoneNumber());
        String contactName = voiceSmsPayload.getContactName();
        String showNumber = phoneNumber;
        if (!TextUtils.isEmpty(contactName)) {
            showNumber = contactName + " " + phoneNumber;
        }
        Context context = AppConfig.getAppContext();
        String title = context.getString(R.string.card_title_message);

        // The editable card uses entry click value edit and the send and cancel labels;
        // processSmsConfirmCard tells the buttons apart by comparing the click result with the
        // send label.
        DisplayCardPayload payload = DisplayCardBuilder.create()
                .withTemplateName("EditTextCard")
                .withCardTitle(title)
                .withCardTitleId(MESSAGE_SEND_CARD_ID)
                .withCardTitleImg("icon_messgae")
                .withEntryClickValue("edit")
                .withField("textView1", "text")
                .withField("textView2", "nameAndNumber")
                .withField("textView3", "cancel")
                .withField("textView4", "send")
                .withKeyValue("nameAndNumber", showNumber)
                .withKeyValue("text", voiceSmsPayload.getContent())
                .withKeyValue("cancel", context.getString(R.string.timer_chips_cancel))
                .withKeyValue("send", context.getString(R.string.message_card_send))
                .withKeyValue("isCanEdit", "true").build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * handle the voice call: delayed emergency call, dial page or direct call
     * @param call call
     * @param simType simType
     * @return int
     */
    private int processVoiceCall(VoiceCall call, String simType) {
        // An emergency call only starts a countdown and returns 1 at once; the call itself is
        // placed by the timer's onFinish.
        if (call.isEmergency()) {
            delayCallEmergency(call, simType);
            return 1;
        }
        // A dial action opens the dialer with the number filled in and places no call; any other
        // action dials through callNumber, and 0 is returned either way.
        if (Intent.ACTION_DIAL.equals(call.getAction())) {
            VaMessageBus.postMessage(PhoneUnitName.VOICE_UI,
                    new VaMessage(PhoneEvent.JUMP_TO_DIAL_PACKAGE_WITH_NUMBER, call.getPhoneNumber()));
        } else {
            callNumber(call, simType);
        }
        return 0;
    }

    /**
     * getCountDownTimer
     * @param countDownTime countDownTime
     * @param call      call
     * @param simType    simType
     * @return CountDownTimer
     */
    private CountDownTimer getCountDownTimer(int countDownTime, VoiceCall call, String simType) {
        // The card is built once and reused on every tick and on finish.
        final VoiceCallEmergencyCard emergencyCard = new VoiceCallEmergencyCard();
        emergencyCard.setPhoneNumber(call.getPhoneNumber());
        emergencyCard.setName(call.getContactName());
        // Total time is seconds times 1000 ms, e.g. 3 gives 3000 ms with ticks every 1000 ms.
        return new CountDownTimer((countDownTime * 1000), COUNT_DOWN_INTERVAL_TIME_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so this is integer division of
                // millisUntilFinished - 1 by 1000: 2999 and 3000 both give 2, and 1000 gives 0.
                int millis = (int) (millisUntilFinished - 1) / 1000;
                VaLog.logInfoOrError(TAG, "count down tick time: " + millis);
                showEmergencyCallCard(emergencyCard, millis, false);
            }

            @Override
            public void onFinish() {
                VaLog.logInfoOrError(TAG, "count down finished");
                // The card is shown disabled with 0 seconds, then the call is placed with the
                // request's own SIM choice.
                showEmergencyCallCard(emergencyCard, 0, true);
                callNumber(call, simType);
            }
        };
    }

    /**
     * delay call emergency type
     * @param call call
     * @param simType simType
     */
    private void delayCallEmergency(VoiceCall call, String simType) {
        VaLog.logInfoOrError(TAG, "delayCallEmergency");
        // The new timer is created first; any running timer is cancelled before the field is
        // replaced, so only one countdown can ever dial.
        CountDownTimer newTimer = getCountDownTimer(COUNT_DOWN_TIMES_SEC, call, simType);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = newTimer;
        countDownTimer.start();
    }

    /**
     * cancel countdowntimer
     */
    private void cancelCountDownTimer() {
        VaLog.logIfEnabled(TAG, "cancel emergency call count down");
        // Clearing the field makes later calls, such as the one in clear(), do nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * show menu for emergency call type
     *
     * @param emergencyCard   emergencyCard
     * @param countDownTime    countDownTime
     * @param isCountDownFinish isCountDownFinish
     */
    private void showEmergencyCallCard(VoiceCallEmergencyCard emergencyCard, int countDownTime, boolean isCountDownFinish) {
        VaLog.logInfoOrError(TAG, "showEmergencyCallCard");
        Context context = AppConfig.getAppContext();
        UiConversationCard conversationCard = new UiConversationCard();
        conversationCard.setTemplateName("TextBfCard");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        // Name and number are joined by a single space; processEmergencyCard splits the card's
        // call number at spaces to get the number back.
        templateData.setKeyValue("callTypeNumber",
            emergencyCard.getName() + " " + emergencyCard.getPhoneNumber());
        // The seconds left are formatted into the output_later_calling string.
        templateData.setKeyValue("countDownstr",
            context.getString(R.string.output_later_calling, countDownTime));
        conversationCard.setTemplateData(templateData);

        UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
        templateAttrs.setCardTitleId(EMERGENCY_CARD_ID);
        templateAttrs.setCardTitle(context.getString(R.string.card_title_call));
        templateAttrs.setCardTitleImg("icon_phone");
        // The end-call image sends the click value cancel, the value processEmergencyCard checks
        // to stop the countdown.
        templateAttrs.setImage("img1", "ic_end_call");
        templateAttrs.setImageClickValue("img1", "cancel");
        // Once the countdown ends the card is disabled, so taps after the call has started are not
        // offered.
        if (isCountDownFinish) {
            templateAttrs.setDisplayCommand(UiConversationCard.DisplayCommand.DISBALE);
        }

        Map<String, String> fieldMap = new ArrayMap<>();
        fieldMap.put("textView1", "callTypeNumber");
        fieldMap.put("textView2", "countDownstr");
        templateAttrs.setFields(fieldMap);
        conversationCard.setTemplateAttrs(templateAttrs);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(conversationCard);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * query contact MSISDN
     * @param msisdnResult msisdnResult
     * @return int
     */
    @Action(name = "DisplayMSISDN", nameSpace = "Communication")
    public int displayMsisdn(MsisdnResult msisdnResult) {
        VaLog.logInfoOrError(TAG, "displayMsisdn:beigin");
        // Own numbers come from the subscriptions; none gives response code 1 and report 7, while
        // some give code 0, report 1 and the MSISDN card; 1 is returned in every case.
        List<ContactShowResult> queryContactResults =
                CommunicationActionUtils.getSubscriptionContacts();
        if (queryContactResults.size() == 0) {
            sendRobotContentAndTtsText("1", msisdnResult.getResponses());
            CommunicationActionUtils.reportSlotResult("5", "7");
        } else {
            sendRobotContentAndTtsText("0", msisdnResult.getResponses());
            CommunicationActionUtils.reportSlotResult("5", "1");
            showQueryContactInfo(queryContactResults, true, false);
        }
        return 1;
    }

    /**
     * 查询多个联系人
     * @param queryContactResultList queryLists
     * @return int
     */
    private int queryMulContacts(List<ContactBean> queryContactResultList) {
        List<ContactShowResult> queryContactResults =
                new ArrayList<>(queryContactResultList.size());
        // Null rows are skipped, but a contact without an id makes the whole query return 4 with
        // no card.
        for (ContactBean bean : queryContactResultList) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.isEmpty(bean.getContactId())) {
                VaLog.logError(TAG, "contactId is null");
                return 4;
            }
            ContactShowResult queryContactResult = new ContactShowResult();
            queryContactResult.setContactId(bean.getContactId());
            queryContactResult.setContactName(bean.getName());
            // Number id "0" is requested for each contact, so each contact gives one row; a null
            // map leaves a row with only id and name.
            Map<String, String> map =
                    CommunicationActionUtils.getContactNumberMap(bean.getContactId(), "0");
            if (map != null) {
                queryContactResult
                        .setLocation(TextUtils.equals(map.get("location"), "N") ? ""
                                : map.get("location"));
                queryContactResult.setPhoneNumber(map.get("number"));
                queryContactResult.setContactName(map.get("name"));
            }
            queryContactResults.add(queryContactResult);
        }
        showQueryContactInfo(queryContactResults, false, false);
        return 0;
    }

    /**
     * Shows every number of one contact as its own row; 4 means a null bean or an empty contact
     * id, and a null number list still sends a card with no rows.
     */
    private int queryOneContact(ContactBean contactBean) {
        if (contactBean == null) {
            return 4;
        }
        if (TextUtils.isEmpty(contactBean.getContactId())) {
            VaLog.logError(TAG, "contactId is null");
            return 4;
        }
        List<ContactShowResult> queryContactResults = new ArrayList<>(1);
        List<Map<String, String>> contactNumbers =
                CommunicationActionUtils.getContactNumberInfoList(contactBean.getContactId());
        if (contactNumbers != null) {
            for (Map<String, String> map : contactNumbers) {
                ContactShowResult queryContactResult = new ContactShowResult();
                queryContactResult.setContactId(contactBean.getContactId());
                queryContactResult
                        .setLocation(TextUtils.equals(map.get("location"), "N") ? ""
                                : map.get("location"));
                queryContactResult.setPhoneNumber(map.get("number"));
                queryContactResult.setContactName(map.get("name"));
                queryContactResults.add(queryContactResult);
            }
        }
        showQueryContactInfo(queryContactResults, false, false);
        return 0;
    }

    /**
     * send message to robot and speak
     * @param resultCode resultCode
     * @param msisdnResponses msisdnResponses
     */
    private void sendRobotContentAndTtsText(String resultCode, List<MsisdnResponse> msisdnResponses) {
        // Only the first response whose result code equals the given code is shown and spoken; no
        // match, or a null list, shows nothing.
        if (msisdnResponses == null) {
            VaLog.logError(TAG, "response is null");
            return;
        }
        for (MsisdnResponse response : msisdnResponses) {
            if (TextUtils.equals(response.getResultCode(), String.valueOf(resultCode))) {
                VaLog.logIfEnabled(TAG, "resultcode matched");
                sendRobotContentToUi(response.getCommandInteractionDisplayText());
                sendTextToSpeak(response.getCommandInteractionSpeak());
                break;
            }
        }
    }

    /**
     * 选择联系人电话
     * @param selectCard card
     * @return int
     */
    @Action(name = "TextSelectListCard_contactselect", nameSpace = "UiOperator")
    public int processTextSelectListCard(TextSelectListCard selectCard) {
        VaLog.logInfoOrError(TAG, "processTextSelectListCard:begin");
        // The picked index is sent to recognition as if the user had said it, so the dialog
        // resolves the contact; a missing index returns 4.
        if (selectCard.getIndex() == null) {
            VaLog.logError(TAG, "SelectCard Click Error: index is null");
            return 4;
        }
        String index = selectCard.getIndex();
        RegionIaUtils.keepOriginalString(index);
        VaLog.logIfEnabled(TAG, "select {}", index);
        sendTextToRecognize(index);
        CommonOperationReport
                .reportOperationRecord("2", "select", selectCard.getIndex(), "");
        return 2;
    }

    /**
     * processQueryContactCard
     * @param selectCard selectCard
     * @return int
     */
    @Action(name = "TextSelectListCard_querycontact", nameSpace = "UiOperator")
    public int processQueryContactCard(TextSelectListCard selectCard) {
        VaLog.logInfoOrError(TAG, "processQueryContactCard");
        CommonOperationReport.setExitType("9");
        String operation = "0";
        // The click results title, right and copy come from the card's title and images; anything
        // else is a tap on a row, which dials that number unless the screen is locked and
        // lock-screen dialling is disabled.
        if (TextUtils.equals(selectCard.getClickResult(), "title")) {
            CommunicationActionUtils.jumpToContactActivity();
        } else if (TextUtils.equals(selectCard.getClickResult(), "right")) {
            CommunicationActionUtils.jumpToContactDetails(selectCard.getContactId());
            operation = "details";
        } else if (TextUtils.equals(selectCard.getClickResult(), "copy")) {
            CommunicationActionUtils.copyContactToClipboard(selectCard);
        } else {
            if (!KeyguardUtil.isLocked() || FeatureCustUtil.isLockScreenDialCallEnabled()) {
                VoiceCall call = new VoiceCall();
                call.setPhoneNumber(selectCard.getNumber());
                // An empty SIM name makes callNumber use callSubId from selectSimPreCheck.
                callNumber(call, "");
                operation = "confirm";
            }
        }
        CommonOperationReport.reportOperationRecord("2", "skip", operation, "");
        return 2;
    }

    /**
     *处理简单确认类卡片点击事件，比如选择联系人和打电话
     * @param confirmCard confirmCard
     * @return int
     */
    @Action(name = "TextBfCard_contact", nameSpace = "UiOperator")
    public int processContactCard(TextBfCard confirmCard) {
        // Only an entry click acts; it sends the entry value to recognition, and every path
        // returns 2.
        if (confirmCard == null) {
            return 2;
        }
        VaLog.logInfoOrError(TAG, "processContactCard:begin TextBfCardTitleId" + confirmCard.getTitleId());
        if (TextUtils.equals(confirmCard.getClickResult(), "clickEntry")) {
            sendTextToRecognize(confirmCard.getEntryValue());
            CommonOperationReport.reportOperationRecord("2", "skip", "confirm", "");
        }
        return 2;
    }

    /**
     * 紧急呼叫倒计时界面点击
     * @param confirmCard card
     * @return int
     */
    @Action(name = "TextBfCard_emergencycall", nameSpace = "UiOperator")
    public int processEmergencyCard(TextBfCard confirmCard) {
        VaLog.logInfoOrError(TAG, "processEmergencyCard:begin TextBfCardTitleId" + confirmCard.getTitleId());
        // Cancel stops the countdown before it can dial, says so, and sends the
        // SET_FLOATWINDOWTIMER control message with an empty intent.
        if (TextUtils.equals(confirmCard.getClickResult(), "cancel")) {
            CommonOperationReport.reportOperationRecord("2", "other", "cancel", "");
            cancelCountDownTimer();
            displayAndSpeakRobotContent(VassistantConfig.getLocaleContext().getString(R.string.robot_has_been_cancel));
            Intent intent = new Intent();
            sendControlMessage("SET_FLOATWINDOWTIMER", intent);
        } else {
            // 立即拨打电话
            cancelCountDownTimer();
            // Cancelling before dialling stops onFinish from placing a second call; the immediate
            // dial passes -1, so dialNumber picks the SIM rather than using the request's choice.
            String getCallNumber = confirmCard.getCallNumber();
            // Takes the last space-separated token of the card text. That text is built as name
            // + " " + number in showEmergencyCallCard. When the text has no space, nothing is
            // dialled.
            String[] numArray = getCallNumber.split(" ");
            CommonOperationReport.setExitType("9");
            CommonOperationReport.reportOperationRecord("2", "skip", "yes", "");
            if (numArray.length > 1) {
                dialNumber(numArray[numArray.length - 1], -1);
            }
        }
        return 2;
    }

    /**
     * redial the last phone number
     * @param payload payload
     * @return int
     */
    @Action(name = "RedialVoiceCall", nameSpace = "Communication")
    public int redialCall(Payload payload) {
        VaLog.logInfoOrError(TAG, "redialCall:begin");
        // In the shown code only checkCallHistory writes these keys, so redial works after a
        // call-history step in the same dialog; otherwise it returns 4.
        String phoneNumber = getSharedDataInDialog("#{phoneNumber}", String.class, "");
        if (TextUtils.isEmpty(phoneNumber)) {
            VaLog.logInfoOrError(TAG, "redialCall:executorResultDestroy");
            return 4;
        }
        int lastSubId = getSharedDataInDialog(CALL_LOG_SUB_ID, Integer.class, -1);
        if (IaUtils.shouldEnableVoiceCallControl(phoneNumber)) {
            VaMessageBus.postMessage(PhoneUnitName.CALL_CONTROL, new VaMessage(PhoneEvent.ASR_ENGINE_INIT));
        }
        dialNumber(phoneNumber, lastSubId);
        return 0;
    }

    /**
     * call number
     * @param call call
     * @return int
     */
    @Action(name = "VoiceCall", nameSpace = "Communication",
            operateType = OperateType.OPER_APP)
    public int voiceCallDial(VoiceCall call) {
        VaLog.logInfoOrError(TAG, "voiceCallDial: begin");
        // Every voice-call request reports type 1 under this event before the number is resolved.
        ReportUtils.reportEvent(65958, "type", "1");
        if (TextUtils.isEmpty(call.getPhoneNumber())) {
            ReportUtils.reportEvent(65958, "slotType", "1");
            // A missing number is resolved in one of three ways: the voicemail number for the
            // voicemail tag; a lookup by name when only a name is given, failing with an error
            // text and return 1; or queryPhoneNumber with the given contact and number ids.
            if (TextUtils.equals(call.getContactName(),
                CommunicationActionUtils.getVoiceMailTag(AppConfig.getAppContext()))) {
                // 获取语音信箱号码
                call.setPhoneNumber(CommunicationActionUtils.getVoiceMailNumber(AppConfig.getAppContext()));
            } else if (!TextUtils.isEmpty(call.getContactName()) && TextUtils.isEmpty(call.getContactId())) {
                // 有联系人名称但没有contactId时，按名称查找contactId
                Optional<ContactIdToDm> contactIdToDm = CommunicationActionUtils.findContactIdByName(call.getContactName());
                if (contactIdToDm.isPresent() && !TextUtils.isEmpty(contactIdToDm.get().getContactId())) {
                    // Number id "0" is used because the name lookup yields only a contact id.
                    call.setPhoneNumber(
                      queryPhoneNumber(contactIdToDm.get().getContactId(), "0"));
                } else {
                    displayAndSpeakRobotContent(AppConfig.getAppContext().getString(R.string.ids_error));
                    return 1;
                }
            } else {
                call.setPhoneNumber(queryPhoneNumber(call.getContactId(), call.getPhoneNumberId()));
            }
        } else {
            // A number given directly is reported as slot type 3 for emergency calls and 4
            // otherwise.
            reportDirectCallNumber(call);
        }
        String simType = call.getSimType();
        reportSimCardUseType(simType);
        // The smart-call prompt flag is cached only for multi-contact requests while the
        // smart-call switch is off and the prompt has been counted fewer than two times.
        if (call.isMultipleContacts() && !IaUtils.isSmartCallSwitchOn() &&
                AppManager.BaseStorage.appShareKv.getInt("smart_call_card_display_times", 0)
                        < SMART_CALL_CARD_DISPLAY_TIMES_MAX) {
            MemoryCache.putCached("isNeedShowSmartCallSwitch", true);
        }
        return processVoiceCall(call, simType);
    }

    /**
     * Reports choicecards 1 when the user named no SIM and 2 when one was named.
     */
    private void reportSimCardUseType(String simType) {
        if (TextUtils.isEmpty(simType)) {
            ReportUtils.reportEvent(65958, "choicecards", "1");
        } else {
            ReportUtils.reportEvent(65958, "choicecards", "2");
        }
    }

    private void reportDirectCallNumber(VoiceCall call) {
        VaLog.logInfoOrError(TAG, "voiceCallDial.getNumber() is not empty");
        if (call.isEmergency()) {
            ReportUtils.reportEvent(65958, "slotType", "3");
        } else {
            ReportUtils.reportEvent(65958, "slotType", "4");
        }
    }

    /**
     * send text message
     * @param payload payload
     * @return int
     */
    @Action(name = "SendSms", nameSpace = "Communication",
            operateType = OperateType.OPER_APP)
    public int sendSms(VoiceSms payload) {
        VaLog.logInfoOrError(TAG, "sendSms:begin");
        // The content and number come from the payload stored by showSmsConfirmCard, possibly
        // changed by an edit click; the action's own argument is not read.
        if (voiceSmsPayload == null) {
            VaLog.logError(TAG, "sendSms Error: voiceSmsPayload is null");
            return 4;
        }
        // Empty content is reported with error type 3, which getSmsErrorRobotContent maps to the
        // null-body message.
        if (TextUtils.isEmpty(voiceSmsPayload.getContent())) {
            displayAndSpeakRobotContent(getSmsErrorRobotContent(3));
            return 1;
        }

        int subID = SimFactoryManager.getInstance().getDefaultSubId();
        // In DSDS mode a send needs a default SIM; without one, error type 4 gives the no-service
        // message.
        if (SimFactoryManager.getInstance().isDsdsMode() && (subID == -1)) {
            displayAndSpeakRobotContent(getSmsErrorRobotContent(4));
            return 1;
        }
        Intent extraIntent = new Intent();
        extraIntent.putExtra("BODY", voiceSmsPayload.getContent());
        extraIntent.putExtra("RECIPIENT_NUMBER", voiceSmsPayload.getPhoneNumber());
        // The recipient subscription is added only in DSDS mode, matching the check above.
        if (SimFactoryManager.getInstance().isDsdsMode()){
            extraIntent.putExtra("RECIPIENT_SUB", subID);
        }
        SmsMessageSender smsMessageSender = new SmsMessageSender(AppConfig.getAppContext());
        // The sender is destroyed after either the sent or the error callback; delivery is only
        // logged.
        smsMessageSender.setStatusListener(new SmsMessageSender.SmsStatusListener() {
            @Override
            public void onSent() {
                VaLog.logInfoOrError(TAG, "onSent()");
                CommunicationActionUtils.reportCallTypeResult("4", "1", "1");
                displayAndSpeakRobotContent(
                        VassistantConfig.getLocaleContext()
                        .getString(R.string.robot_sms_has_been_sent));
                smsMessageSender.destroy();
            }

            @Override
            public void onDelivered() {
                VaLog.logInfoOrError(TAG, "onDelivered():");
            }

            @Override
            public void onError(int errorType) {
                VaLog.logInfoOrError(TAG, "onError():" + errorType);
                CommunicationActionUtils.reportCallTypeResult("4", "1", "7");
                displayAndSpeakRobotContent(getSmsErrorRobotContent(errorType));
                smsMessageSender.destroy();
            }
        });
        // 1 is returned right after sending starts; the result reaches the user later through the
        // listener.
        smsMessageSender.sendSms(extraIntent);
        return 1;
    }

    /**
     * Maps an error type to its robot text: 3 gives the null-body text, 2 and 4 give the
     * no-service text, and -100 or any other value gives the check-state text, e.g. onError(2)
     * says there is no service.
     */
    private String getSmsErrorRobotContent(int errorType) {
        String robotBroadcastSent = "";
        switch (errorType) {
            case 3:
                VaLog.logIfEnabled(TAG, "ERROR_NULL_BODY");
                robotBroadcastSent = VassistantConfig.getLocaleContext()
                        .getString(R.string.robot_sms_sent_fail_null_body);
                break;
            case -100:
                VaLog.logIfEnabled(TAG, "robotBroadcastSmsSentOnError timeout");
                robotBroadcastSent = VassistantConfig.getLocaleContext()
                        .getString(R.string.check_send_message_state);
                break;
            case 2:
            case 4:
                robotBroadcastSent = VassistantConfig.getLocaleContext()
                        .getString(R.string.robot_sms_sent_fail_no_service);
                break;
            default:
                VaLog.logIfEnabled(TAG, "robotBroadcastSmsSentOnError break");
                robotBroadcastSent = VassistantConfig.getLocaleContext()
                        .getString(R.string.check_send_message_state);
                break;
        }
        return robotBroadcastSent;
    }

    /**
     * show emergency call card
     * @param emergencyCard card
     * @return int
     */
    @Action(name = "EmergencyCard", nameSpace = "Communication")
    public int showEmergencyCard(VoiceCallEmergencyCard emergencyCard) {
        VaLog.logInfoOrError(TAG, "showEmergencyCard");
        // Shows a static countdown card at 3 seconds without starting a timer; a null card or an
        // empty number returns 4.
        if (emergencyCard == null) {
            VaLog.logError(TAG, "showEmergencyCard: emergencyCard is null");
            return 4;
        }
        if (TextUtils.isEmpty(emergencyCard.getPhoneNumber())) {
            VaLog.logError(TAG, "showEmergencyCard: phoneNumber is null");
            return 4;
        }
        showEmergencyCallCard(emergencyCard, COUNT_DOWN_TIMES_SEC, false);
        return 0;
    }

    /**
     * show sms confirm card
     * @param voiceSmsPayload voiceSmsPayload
     * @return int
     */
    @Action(name = "SmsConfirm", nameSpace = "Communication")
    public int showSmsConfirmCard(VoiceSms voiceSmsPayload) {
        VaLog.logInfoOrError(TAG, "showSmsConfirmCard:begin");
        if (voiceSmsPayload == null) {
            VaLog.logError(TAG, "showSmsConfirmCard Error: voiceCall is null");
            return 4;
        }
        // A missing number is filled in from the contact id and number id before the card is
        // shown.
        if (TextUtils.isEmpty(voiceSmsPayload.getPhoneNumber())) {
            voiceSmsPayload.setPhoneNumber(CommunicationActionUtils
                    .getContactPhoneNumber(voiceSmsPayload.getContactId(), voiceSmsPayload.getPhoneNumberId()));
        }
        // Only the first payload of a dialog is kept, so a later SmsConfirm shows the stored
        // message until clear() resets it.
        if (this.voiceSmsPayload == null) {
            this.voiceSmsPayload = voiceSmsPayload;
        }
        sendSmsCardToUi();
        return 0;
    }

    /**
     * process text message card
     * @param smsConfirmCard card
     * @return int
     */
    @Action(name = "EditTextCard_messagesend", nameSpace = "UiOperator")
    public int processSmsConfirmCard(SmsConfirmCard smsConfirmCard) {
        VaLog.logInfoOrError(TAG, "processSmsConfirmCard:begin");
        if (voiceSmsPayload == null) {
            VaLog.logError(TAG, "processSmsConfirmCard Error: voiceSmsPayload is null");
            return 4;
        }
        // Clicks from cards with another title id are ignored and return 2.
        if (TextUtils.equals(smsConfirmCard.getTitleId(), MESSAGE_SEND_CARD_ID)) {
            // An edit only saves the new text into the stored payload; sending happens later
            // through recognition.
            if (TextUtils.equals(smsConfirmCard.getEntryClickValue(), "edit")) {
                voiceSmsPayload.setContent(smsConfirmCard.getText());
                return 2;
            }
            String clickResult = smsConfirmCard.getClickResult();
            String sendText;
            // The click result is compared with the send label from the app context, but the text
            // sent to recognition comes from the locale context, so the dialog receives the
            // command in the voice language.
            if (TextUtils.equals(AppConfig.getAppContext().getString(R.string.message_card_send), clickResult)) {
                sendText = VassistantConfig.getLocaleContext().getString(R.string.message_card_send);
            } else {
                sendText = VassistantConfig.getLocaleContext().getString(R.string.timer_chips_cancel);
            }
            VaLog.logIfEnabled(TAG, "select {}", clickResult);
            sendTextToRecognize(sendText);
            CommonOperationReport
                    .reportOperationRecord("2", "other",
                            TextUtils.equals(AppConfig.getAppContext()
                                            .getString(R.string.message_card_send),
                                    clickResult) ? "confirm" : "cancel", "");
        }
        return 2;
    }

    /**
     * 点击SIM卡卡片选中
     * @param selectCard card
     * @return int
     */
    @Action(name = "TextSelectListCard_simcardselect", nameSpace = "UiOperator")
    public int processSimSelectListCard(TextSelectListCard selectCard) {
        // Same flow as the contact list: the index text goes to recognition, and scene type 113 is
        // set before the operation record is reported.
        if (selectCard.getIndex() == null) {
            VaLog.logError(TAG, "SelectCard Click Error: index is null");
            return 4;
        }
        String index = selectCard.getIndex();
        RegionIaUtils.keepOriginalString(index);
        VaLog.logIfEnabled(TAG, "select {}", index);
        sendTextToRecognize(index);
        CommonOperationReport.setSceneType(113);
        CommonOperationReport
                .reportOperationRecord("2", "select", selectCard.getIndex(), "");
        return 2;
    }

    /**
     * check whether the user needs to select a sim card
     * @param payload payload
     * @return int
     */
    @Action(name = "SelectSIMPreCheck", nameSpace = "Communication",
            operateType = OperateType.OPER_APP)
    public int selectSimPreCheck(SelectSimPreCheck payload) {
        VaLog.logInfoOrError(TAG, "selectSimPreCheck:begin");
        // Checks run in order: SIM already named, single-SIM phone, an outgoing default SIM, then
        // the last SIM used for this number; only when all of these fail must the user choose.
        if (!TextUtils.isEmpty(payload.getPhoneCard())) {
            VaLog.logInfoOrError(TAG, "user has select sim card");
            sendSimCardStatusToDm(false, "", "");
            return 0;
        }
        if (!SimFactoryManager.getInstance().isDualSimEnabled()) {
            VaLog.logInfoOrError(TAG, "is not DualSimEnable");
            sendSimCardStatusToDm(false, "", "");
            return 0;
        }
        int subId = SimFactoryManager.getInstance().getOutgoingSubId();
        if (subId != -1) {
            VaLog.logInfoOrError(TAG, "user has set DefaultSubId");
            // Storing the default here lets callNumber dial on it later without asking.
            callSubId = subId;
            sendSimCardStatusToDm(false, "", "");
            return 0;
        }
        String phoneNumber = payload.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = queryPhoneNumber(payload.getContactId(), payload.getPhoneNumberId());
        }
        // Spaces are removed so the number matches the call-log entry used to find the last SIM.
        phoneNumber = CommunicationActionUtils.removeSpaces(phoneNumber);
        int lastSubId = CommunicationActionUtils.getLastOutgoingCallSubId(phoneNumber);
        VaLog.logInfoOrError(TAG, "subId:" + lastSubId);
        if (lastSubId != -1) {
            VaLog.logInfoOrError(TAG, "subId is not null");
            callSubId = lastSubId;
            sendSimCardStatusToDm(false, "", "");
            return 0;
        } else {
            String phoneNumber1 = getLocalTailNumberBySimId(FIRST_SIM_INDEX);
            String phoneNumber2 = getLocalTailNumberBySimId(SECOND_SIM_INDEX);
            // Example: on a dual-SIM phone with no default that has never called this number, the
            // DM gets isNeedSelectSIM true with the last digits of both listed SIM numbers, and 2
            // is returned.
            sendSimCardStatusToDm(true, phoneNumber1, phoneNumber2);
            return 2;
        }
    }

    /**
     * get phone number from native
     * @param simId simId
     * @return String
     */
    private String getLocalTailNumberBySimId(int simId) {
        // Subscriptions are read again on each call; an index outside the list or a null entry
        // gives an empty tail number.
        List<SimCardShowResult> nativeSimCardList = queryNativeSimCardInfo();
        if (simId < 0 || simId >= nativeSimCardList.size()) {
            return "";
        }
        SimCardShowResult simCardShowResult = nativeSimCardList.get(simId);
        if (simCardShowResult == null) {
            return "";
        }
        return CommunicationActionUtils.getLastDigits(nativeSimCardList.get(simId).getDisplayName());
    }

    private void initTelephoneMgr() {
        VaLog.logInfoOrError(TAG, "initTelephoneMgr:begin");
        // The shared manager gets a new listener on every dial, replacing the one from any earlier
        // call.
        voiceTelephoneManager = VoiceTelephoneManager.getInstance();
        voiceTelephoneManager.setCallListener(new VoiceTelephoneManager.MyPhoneStateListener() {
            @Override
            public void onReceiveOffhookSignal(String phoneNumber, int simId) {
                // After the broadcast has been sent, or after a hang-up, later off-hook events are
                // ignored.
                if (!isNeedSendHandFree) {
                    VaLog.logInfoOrError(TAG, "onReceiveOffhookSignal:isNeedSendHandFree false");
                    return;
                }
                // A connected headset skips the broadcast unless the Bluetooth manager asks for
                // hands-free; the flag stays true, so a later off-hook can still send it.
                if (IaUtils.isHeadsetConnected() && !BluetoothDeviceManager.getInstance().isNeedSendHandFree()) {
                    VaLog.logInfoOrError(TAG, "onReceiveOffhookSignal:isConnectedHeadSet");
                    return;
                }
                VaLog.logInfoOrError(TAG, "send handfree state");
                // 接通电话后 发送handfree广播
                IaUtils.sendHandFreeBroadcast();
                isNeedSendHandFree = false;
                // When voice call control applies, the listener stays registered so the hang-up
                // callback can post OUTGOING_CALL_END.
                if (!IaUtils.shouldEnableVoiceCallControl(phoneNumber)) {
                    stopPhoneListener();
                }
            }

            @Override
            public void onReceiveIncomingCallSignal(String phoneNumber, int simId) {
                VaLog.logInfoOrError(TAG, "onReceiveIncomingCallSignal:begin");
            }

            @Override
            public void onReceiveHangupCallSignal(String phoneNumber, int simId) {
                // Any hang-up ends the listening and clears the flag, whether or not the
                // hands-free broadcast was sent.
                VaLog.logInfoOrError(TAG, "onReceiveHangupCallSignal:begin");
                if (IaUtils.shouldEnableVoiceCallControl(phoneNumber)) {
                    VaLog.logInfoOrError(TAG, "onReceiveHangupCallSignal:begin less than 10.1");
                    VaMessageBus.postMessage(PhoneUnitName.CALL_CONTROL, new VaMessage(PhoneEvent.OUTGOING_CALL_END));
                }
                isNeedSendHandFree = false;
                stopPhoneListener();
            }
        });
        voiceTelephoneManager.refreshListeners();
    }

    private void stopPhoneListener() {
        // Clearing the field makes a second stop do nothing; the next dial registers a fresh
        // listener.
        if (voiceTelephoneManager != null) {
            voiceTelephoneManager.stopListening();
            voiceTelephoneManager = null;
        }
    }

    /**
     * Tells the DM through the System/CallHistory context whether a call-log entry exists; the
     * second argument is sent as contactName.
     */
    private void upLoadCallHistory(boolean bool, String simName) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("callHistoryExists", bool);
        jsonObject.addProperty("contactName", simName);
        AppManager.SDK.updateVoiceContext(
                BaseDialogContextUtil.buildVoiceContextJson("System", "CallHistory", jsonObject));
    }

    private void updateSystemCallTimes() {
        // The counter starts at 0 when no value is stored and is written back plus one.
        int callTimes = AppManager.BaseStorage.secureKv.getInt("ai_voice_system_call_times", 0);
        VaLog.logInfoOrError(TAG, "updateSystemCallTimes::origin value: " + callTimes);
        AppManager.BaseStorage.secureKv.set("ai_voice_system_call_times", callTimes + 1);
    }
}
