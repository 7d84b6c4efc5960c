/*
 * Routes assistant UI messages from the message bus to content-screen handlers that drive a
 * presenter. onReceive passes each message to messageConsumer, keyed by event type. The
 * constructor registers five types. Three of them go through dispatchMessage, which splits them
 * again into card display, control and background handling, while ASR text and system flow state
 * have their own handlers. Handlers turn payloads into presenter calls: cards become ViewEntry
 * items tagged with the current interaction id, and chip lists become OperateChips lists. Control
 * commands start sessions, login, calls or continuous dialog, or close screens. The presenter and
 * card factory are set once in the constructor and shared by every handler.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.ChipsView;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.bean.myskill.DisplayCustomPayload;
import com.huawei.vassistant.phonebase.bluetooth.BluetoothDeviceManager;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.continuousdialog.ContinuousDialogUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.third.JumpThirdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * content文件夹内容ui消息监听
 *
 */
public class ContentUiMsgListener implements VaEventListener {
    private static final String TAG = "AbstractContentUiMsgListener";

    /**
     * Maps event type strings to handlers; it is filled by registerListeners during construction
     * and consulted by onReceive for every incoming message.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();
    /**
     * Receives every visible effect of the handlers, from ASR text and chips to new dialog items
     * and session resets.
     */
    public ContentContract.Presenter presenter;
    /**
     * Builds a ViewEntry from a UiConversationCard in handleCardDisplay; an empty result means the
     * card is dropped.
     */
    public CardTemplateFactory cardTemplateFactory;

    public ContentUiMsgListener(ContentContract.Presenter presenter,
            CardTemplateFactory cardTemplateFactory) {
        this.presenter = presenter;
        this.cardTemplateFactory = cardTemplateFactory;
        // Registration runs inside the constructor, so the listener can dispatch as soon as it
        // exists; registerListeners is final, so subclasses cannot change this set.
        registerListeners();
    }

    public final void registerListeners() {
        // CONTROL, UI_BACKGROUD and CARD_DISPLAY share dispatchMessage, which tells them apart by
        // event type again, while the last two types have dedicated handlers.
        messageConsumer.register(VaEvent.CONTROL.type(), this::dispatchMessage);
        messageConsumer.register(VaEvent.UI_BACKGROUD.type(), this::dispatchMessage);
        messageConsumer.register(VaEvent.CARD_DISPLAY.type(), this::dispatchMessage);
        messageConsumer.register(VaEvent.ASR_TEXT_DISPLAY.type(), this::handleAsrText);
        messageConsumer.register(VaEvent.SYS_FLOW_STATE.type(), this::handleSysFlowState);
    }

    public final void handleSysFlowState(VaMessage vaMessage) {
        // Nothing happens unless the payload is a UiPayload and its content parses to a state
        // code; the parsed code goes straight to the presenter.
        vaMessage.payloadAs(UiPayload.class).ifPresent(uiPayload ->
                StateMachineType.parseStateCode(uiPayload.getContent()).ifPresent(
                        stateCode -> presenter.voiceStateChanged(stateCode)));
    }

    public final void dispatchMessage(VaMessage vaMessage) {
        Optional<UiPayload> optionalUiPayload = vaMessage.payloadAs(UiPayload.class);
        // Messages without a UiPayload are logged and dropped before any type check.
        if (!optionalUiPayload.isPresent()) {
            VaLog.logWarning(TAG, "optionalUiPayload is null");
            return;
        }
        UiPayload uiPayload = optionalUiPayload.get();
        String msgType = vaMessage.getEvent().type();
        VaLog.logInfoOrError(TAG, "msgType：" + msgType);
        // The bus event type is compared against UiMessageType names, so only these three names
        // reach a handler; any other type arriving here is only logged.
        if (UiMessageType.CARD_DISPLAY.getName().equals(msgType)) {
            handleCardDisplay(uiPayload);
        } else if (UiMessageType.CONTROL.getName().equals(msgType)) {
            handleControl(uiPayload);
        } else if (UiMessageType.UI_BACKGROUD.getName().equals(msgType)) {
            handleUiBackground(uiPayload);
        } else {
            VaLog.logWarning(TAG, "unexpected msg type -> " + msgType);
        }
    }

    public void handleHmsLogin(UiPayload uiPayload) {
        VaLog.logInfoOrError(TAG, "HMS_LOGIN");
        // Both reports are sent before the activity check, so they happen even when no login is
        // started.
        ReportUtils.reportEvent(65996, "motion", "1");
        ReportUtils.reportByType(65996);

        Activity activity = presenter.getMainActivity();
        // Login is requested only when the main activity is IassistantFsActivity: it first
        // receives the intent's "utterance" extra, then requestLogin gets the main activity and
        // request code 1003; with any other activity only the reports above happen.
        if (activity instanceof IassistantFsActivity) {
            ((IassistantFsActivity) activity).setUtterance(
                    SecureIntentUtil.getStringExtra(uiPayload.getIntent(), "utterance"));
            InternalHmsDelegateUtil.getInstance().requestLogin(presenter.getMainActivity(),
                    1003);
        }
    }

    public void handleStartHiCall(UiPayload uiPayload) {
        VaLog.logInfoOrError(TAG, "START_HICALL");
        // The third-party jump starts first, whatever the hands-free decision below.
        JumpThirdUtils.startJumpThirdActivity(0, uiPayload.getIntent());
        // The hands-free broadcast is skipped only when a headset is connected, the Bluetooth
        // manager reports no need and the intent extra "isNeedSendHandFree" is false; the extra
        // defaults to true, so for example a connected headset, manager false and missing extra
        // still sends the broadcast.
        if (!IaUtils.isHeadsetConnected()
                || BluetoothDeviceManager.getInstance().isNeedSendHandFree()
                || SecureIntentUtil.getBooleanExtra(
                uiPayload.getIntent(), "isNeedSendHandFree", true)) {
            VaLog.logInfoOrError(TAG, "send handfree state");
            IaUtils.sendHandFreeBroadcast();
        } else {
            VaLog.logInfoOrError(TAG, "isConnectedHeadSet not send handfree");
        }
    }

    public final void handleUiBackground(UiPayload uiPayload) {
        String contentType = uiPayload.getContent();
        // Null or empty content is logged and ignored; only "HINT" and "DIALOG_CHIPS" lead to
        // chips, and other values are just logged.
        if (TextUtils.isEmpty(contentType)) {
            VaLog.logWarning(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.logInfoOrError(TAG, "contentType:" + contentType);
        switch (contentType) {
            case "HINT":
                handleHintChips(uiPayload);
                break;
            case "DIALOG_CHIPS":
                handleOperateChips(uiPayload);
                break;
            default:
                VaLog.logWarning(TAG, "no expact message: ");
                break;
        }
    }

    public final void handleHintChips(UiPayload uiPayload) {
        VaLog.logIfEnabled(TAG, "processHintChipsData");
        try {
            // Each hint string becomes an OperateChips with only its content set; a missing or
            // empty "HINT_DISPLAY_KEY" list shows nothing, and an ArrayIndexOutOfBoundsException
            // while reading is logged instead of thrown.
            ArrayList<String> hintsList = SecureIntentUtil.getStringArrayListExtra(
                    uiPayload.getIntent(), "HINT_DISPLAY_KEY");
            if (hintsList != null && hintsList.size() > 0) {
                ArrayList<OperateChips> operateChipsArrayList = new ArrayList<OperateChips>();
                for (String content : hintsList) {
                    OperateChips operateChips = new OperateChips();
                    operateChips.setContent(content);
                    operateChipsArrayList.add(operateChips);
                }
                presenter.doShowChips(operateChipsArrayList);
            }
        } catch (ArrayIndexOutOfBoundsException arr) {
            VaLog.logWarning(TAG, "ArrayIndexOutOfBoundsException");
        }
    }

    public final void handleOperateChips(UiPayload uiPayload) {
        VaLog.logIfEnabled(TAG, "processOperateChipsData");
        // Chip data comes only from a ChipsPayload; any other payload returns without calling the
        // presenter.
        if (!(uiPayload instanceof ChipsPayload)) {
            return;
        }
        List<Chip> chips = ((ChipsPayload) uiPayload).getChipsList();
        if (chips != null && !chips.isEmpty()) {
            ArrayList<OperateChips> operateChipsArrayList = new ArrayList<>();
            for (int index = 0; index < chips.size(); index++) {
                // At most six chips are converted, in list order; for example, a list of 8 keeps
                // indexes 0 to 5 and drops the last two.
                if (index >= 6) {
                    VaLog.logIfEnabled(TAG, "display no more than 6 chips ");
                    break;
                }
                Chip chip = chips.get(index);
                OperateChips operateChips = new OperateChips();
                // The "##cloud" suffix is appended only to non-empty content; for null or empty
                // content setContent is not called at all.
                if (!TextUtils.isEmpty(chip.getContent())) {
                    operateChips.setContent(chip.getContent() + "##cloud");
                }
                // The numeric display index is stored as a string, and every chip starts with
                // hasShow false.
                operateChips.setDisplayIndex(String.valueOf(chip.getDisplayIndex()));
                operateChips.setHasShow(false);
                operateChips.setActivityId(chip.getActivityId());
                operateChips.setNeedReceipt(chip.isNeedReceipt());
                operateChips.setType(chip.getType());
                operateChips.setAdResponse(chip.getAdResponse());
                VaLog.logIfEnabled(TAG, "chips: {}, type: {}, index: {}, activityId: {}, receipt: {}",
                        chip.getContent(),
                        chip.getType(),
                        chip.getDisplayIndex(),
                        chip.getActivityId(),
                        chip.isNeedReceipt());
                // A view is attached only when chip.getView() parses; otherwise the chip is still
                // added, just without a view.
                Optional<ChipsView> optionalChipsView = CommonChipsUtil
                        .parseChipsView(chip.getView());
                if (optionalChipsView.isPresent()) {
                    operateChips.setView(optionalChipsView.get());
                }
                operateChipsArrayList.add(operateChips);
            }
            // A null or empty chip list skips doShowChips entirely.
            presenter.doShowChips(operateChipsArrayList);
        }
    }

    @Override
    public void onReceive(VaMessage vaMessage) {
        // Every received message is routed by its event type string through messageConsumer to the
        // handlers set up in registerListeners.
        messageConsumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }

    @Override
    public void onResponse(VaMessage vaMessage) {
    }

    public final void handleContinueDialog(UiPayload uiPayload) {
        VaLog.logInfoOrError(TAG, "handleContinueDialog.");
        // When continuous dialog is not needed, full duplex is finished and nothing else runs.
        if (!ContinuousDialogUtil.needContinuousDialog()) {
            FullDuplexSupporter.getInstance().finishFullDuplex();
            return;
        }
        boolean isContinueDialog = FullDuplexSupporter.getInstance().isContinueFullDuplex();
        // Outside a continued full-duplex session, audio focus is abandoned and the thread sleeps
        // 400 ms before the checks below.
        if (!isContinueDialog) {
            // abandon audio focus.
            VolumeUtil.abandonAudioFocus();
            SystemClock.sleep(400);
        }
        // cancel continue dialog.
        if (!ContinuousDialogUtil.canStartContinuousDialog(isContinueDialog) ||
                MemoryCache.getCached("cancelContiuousDialog", false)) {
            if (DmVaUtils.isRegisterVassistantInCalling()) {
                DmVaUtils.closeVassistantInCalling();
            }
            VaLog.logInfoOrError(TAG, "cancel ContinueDialog.");
            return;
        }
        // Continuing also needs the full-screen activity on top; otherwise the method ends without
        // continuing or cancelling.
        if (VaUtils.isFullActivityRunTop()) {
            VaLog.logInfoOrError(TAG, "need ContinueDialog");
            ContinuousDialogUtil.continueDialog(uiPayload.getIntent());
        }
    }

    /**
     * asr识别的上屏展示
     */
    public final void handleAsrText(VaMessage message) {
        Optional<DisplayAsrPayload> optionalDisplayAsrPayload = message
                .payloadAs(DisplayAsrPayload.class);
        // Every ASR update, partial or final, goes to the presenter; only a finished result is
        // also reported, with its text.
        optionalDisplayAsrPayload.ifPresent(payload -> {
            presenter.setAsrText(payload);
            if (payload.isAsrFinish()) {
                CommonOperationReport.reportChipsClick(payload.getContent());
            }
        });
    }

    public final void handleCardDisplay(UiPayload uiPayload) {
        // A DisplayCardPayload with a non-null card becomes a dialog item, a DisplayCustomPayload
        // shows the skill entry, and other payloads are logged.
        if (uiPayload instanceof DisplayCardPayload) {
            UiConversationCard card = ((DisplayCardPayload)uiPayload).getCard();
            if (card != null) {
                // If the factory yields no entry the card is dropped silently; otherwise the title
                // id is copied only when template attributes exist, the entry is tagged with the
                // interaction id, and onNewDisplay runs before the item is added.
                cardTemplateFactory.createViewEntry(card).ifPresent(entry -> {
                            if (card.getTemplateAttrs() != null) {
                                entry.setCardTitleId(card.getTemplateAttrs().getCardTitleId());
                            }
                            putInteractionKey(entry);
                            presenter.onNewDisplay();
                            presenter.processDialogItemAddEvent(entry);
                            IaUtils.isDriveModeOn();
                        }
                );
            }
        } else if (uiPayload instanceof DisplayCustomPayload) {
            presenter.showSkillEntry();
        } else {
            VaLog.logWarning(TAG, "unexpected payload type");
        }
    }

    public void handleControl(UiPayload uiPayload) {
        String contentType = uiPayload.getContent();
        // Empty content is logged and ignored; unknown non-empty commands fall to default and are
        // ignored without a log, unlike in handleUiBackground.
        if (TextUtils.isEmpty(contentType)) {
            VaLog.logWarning(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.logInfoOrError(TAG, "control content: " + contentType);
        switch (contentType) {
            case "ContinueDialog":
                // ContinueDialog is handed to AppExecutors.executePriority under the name "UiMsg"
                // rather than run inline; handleContinueDialog can sleep 400 ms.
                AppExecutors.executePriority(() -> handleContinueDialog(uiPayload), "UiMsg");
                break;
            case "NEWSESSION":
                // A new session clears the ASR text first, then resets the presenter, then posts
                // NEW_SESSION to the voice UI unit on the bus.
                presenter.clearAsrText();
                presenter.onNewSession();
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.NEW_SESSION);
                break;
            case "HMS_LOGIN":
                handleHmsLogin(uiPayload);
                break;
            case "START_HICALL":
                handleStartHiCall(uiPayload);
                break;
            case "EXIT_VIEW":
                // The full-screen activity is removed by class, while the drive mode activity is
                // removed by its fully qualified name string.
                IaActivityManager.getInstance().removeActivitiesByClass(IassistantFsActivity.class);
                IaActivityManager.getInstance().removeActivitiesByName(
                        "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
                break;
            case "START_WEAK_UP_COORDINATION":
                presenter.hideSoftInput();
                break;
            default:
                break;
        }
    }

    /**
     * Tags the entry with the current interaction id, as a string under "current_interaction_key";
     * if the entry has no map, one is created and attached, and any existing value for that key is
     * overwritten, so id 12 is stored as "12".
     */
    public final void putInteractionKey(ViewEntry entry) {
        int interactionId = BusinessDialog.getInteractionId();
        VaLog.logIfEnabled(TAG, "interactionId is {}", interactionId);
        Map<String, String> entryPropertyMap = entry.getEntryPropertyMap();
        if (entryPropertyMap == null) {
            entryPropertyMap = new ArrayMap<>();
            entry.setEntryPropertyMap(entryPropertyMap);
        }
        entryPropertyMap.put("current_interaction_key", String.valueOf(interactionId));
    }
}
