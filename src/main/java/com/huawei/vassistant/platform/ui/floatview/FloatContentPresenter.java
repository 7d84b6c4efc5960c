/*
 * Turns assistant messages into updates of a floating conversation list and its chip bar. The
 * constructor maps event types to handlers, and onReceive routes each message through that map.
 * Control content strings start session, dialog, login, call and layout actions. Display cards
 * become view entries that either replace a matching enabled entry in place or are appended after
 * some older entries are pruned. Chip payloads become a help-tips entry whose click listener
 * starts text recognition. onShow and onDismiss act as a pair that register and unregister the
 * alarm listener and flip the cached "baseActivityCreate" flag. The new-session and first-item
 * flags carry state from one message to the next.
 */
package com.huawei.vassistant.platform.ui.floatview;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.ChipsView;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.bluetooth.BluetoothDeviceManager;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.platform.ui.abilityform.AbilityFormUtil;
import com.huawei.vassistant.platform.ui.common.continuousdialog.ContinuousDialogUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaListConstants;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.BaseHelpTipsUtil;
import com.huawei.vassistant.platform.ui.third.JumpThirdUtils;
import com.huawei.vassistant.service.ServiceEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Presenter for FloatContentView,implements all business logic for FloatContentView.
 */
public class FloatContentPresenter implements FloatContentContract.Presenter, VaEventListener {
    private static final String TAG = "FloatContentPresenter";

    /**
     * Every list edit in this class goes through contentView.getViewEntryItems() and changes that
     * list in place, so the view must hand back its live backing list.
     */
    public FloatContentContract.View contentView;

    /**
     * Set by the NEWSESSION control message and cleared by refreshContentIfNewSession, so only the
     * first card after a new session triggers refreshNewContentList.
     */
    public boolean isNewSession;

    /**
     * Built lazily once and then reused: registered on each onShow and unregistered in onDismiss
     * with the same instance.
     */
    public VaEventListener alarmEventListener;

    /**
     * True only for the first item that goes through processDialogItem; nothing in this class sets
     * it back to true.
     */
    public boolean isFirstItem = true;

    /**
     * Read only by removeBusinessEntry; while it is null or stable, that method removes nothing.
     */
    public HwBusinessViewEntry businessViewEntry;

    /**
     * Maps event type strings to handler methods; filled in registerEventListeners, which the
     * constructor calls.
     */
    public SwitchConsumer<VaMessage> messageSwitchConsumer = new SwitchConsumer<>();

    /**
     * Ignores clicks on a missing or disabled entry and on chips with empty content.
     */
    public HelpTipsEntry.OnActionListener chipsActionListener = (chips, entry) -> {
        if (entry == null || !entry.isEnabled()) {
            VaLog.e(TAG, "chips click event, viewEntry=null ");
            return;
        }
        if (chips == null || TextUtils.isEmpty(chips.getContent())) {
            VaLog.e(TAG, "chips click event, operateChips=null ");
            return;
        }
        // Keeps only the text before the first "##", which strips the "##cloud" suffix added in
        // processOperateChipsData, e.g. "Play music##cloud" is sent as "Play music"; hint chips
        // have no suffix and are sent whole.
        String text = chips.getContent().split("##")[0];
        VaLog.debug(TAG, "chips click event, text: {}", text);
        // The chip text is re-entered as a text recognition request, tagged with source type "4"
        // and called type "chips", and the click is then reported.
        Intent intent = new Intent();
        intent.putExtra("text", text)
                .putExtra("sourceType", "4")
                .putExtra("calledType", "chips");
        AppManager.RECOGNIZE.startTextRecognize(intent);
        ReportUtils.reportEvent(65861, "mode", "1");
        CommonOperationReport.reportChipsClick(text);
    };

    public FloatContentPresenter(FloatContentContract.View view) {
        // Handlers are registered here, before any message can arrive, so onReceive can dispatch
        // from the very first message.
        contentView = view;
        registerEventListeners();
    }

    @Override
    public void onDismiss() {
        // Undoes onShow: the in-call registration, the cached flag and the alarm listener
        // registration.
        DmVaUtils.unregisterVassistantInCalling();
        MemoryCache.putCached("baseActivityCreate", false);
        VaMessageBus.unregister(VaUnitName.SERVICE, alarmEventListener);
    }

    @Override
    public void onReceive(VaMessage message) {
        messageSwitchConsumer.dispatch(message.getEvent().type(), message);
    }

    @Override
    public void onShow(Intent intent) {
        // Registers the alarm listener before the calling registration and the cached flag are
        // set, then posts RESUME_PROCESS_CLOCK to the action unit.
        registerAlarmListener();
        DmVaUtils.registerVassistantInCalling();
        MemoryCache.putCached("baseActivityCreate", true);
        VaMessageBus.postEvent(VaUnitName.ACTION, PhoneEvent.RESUME_PROCESS_CLOCK);
    }

    public final void handleIpModeChange() {
        // Reached for both ENTER_IP_MODE and EXIT_IP_MODE; the view just redraws its layout.
        VaLog.debug(TAG, "handleIpModeChange");
        if (contentView != null) {
            contentView.drawLayoutAgain();
        }
    }

    public final void registerEventListeners() {
        // Five event types are handled: control, background UI (chips), card display, system flow
        // state and screen configuration change.
        messageSwitchConsumer.register(VaEvent.CONTROL.type(), this::handleControlMessage);
        messageSwitchConsumer.register(VaEvent.UI_BACKGROUD.type(), this::handleChipsMessage);
        messageSwitchConsumer.register(VaEvent.CARD_DISPLAY.type(), this::onCardDisplay);
        messageSwitchConsumer.register(VaEvent.SYS_FLOW_STATE.type(), this::handleSysFlowState);
        messageSwitchConsumer.register(FloatUiEvent.BALI_SCREEN_CONFIG_CHANGE.type(),
                this::onBailChange);
    }

    public final void handleSysFlowState(VaMessage msg) {
        // Nothing happens if the payload is not a UiPayload or its content does not parse to a
        // state code.
        msg.payloadAs(UiPayload.class)
                .ifPresent(uiPayload -> StateMachineType.parseStateCode(uiPayload.getContent())
                        .ifPresent(type -> onVoiceStateChanged(type)));
    }

    public final void processDialogItem(ViewEntry viewEntry) {
        if (viewEntry == null) {
            return;
        }
        // Records the T8 report time when the item starts processing, before the UI work.
        CommonOperationReport.setT8Time(System.currentTimeMillis());
        VaLog.debug(TAG, "processDialogItem not null isNewSession is:{}", isNewSession);
        // Template id 1 clears the pending recognition text before the entry is shown.
        if (viewEntry.getTemplateId() == 1) {
            contentView.clearAsrText();
        }
        // A matching enabled entry is replaced in place; otherwise the new entry is added with the
        // current first-item flag.
        Optional<ViewEntry> optional = getRefreshableViewEntry(viewEntry);
        if (optional.isPresent()) {
            processDialogItemUpdate(optional.get(), viewEntry);
        } else {
            updateDialogUi(viewEntry, isFirstItem);
        }
        isFirstItem = false;
    }

    /**
     * 处理提示语内容
     *
     * @param payload UiPayload
     */
    public final void processHintChipsData(UiPayload payload) {
        // Hint strings come from the payload intent's "HINT_DISPLAY_KEY" string list. Each string
        // becomes one chip with plain content and no "##" suffix. An
        // ArrayIndexOutOfBoundsException thrown while reading is logged and the hints are dropped.
        VaLog.debug(TAG, "processHintChipsData");
        if (payload == null) {
            return;
        }
        try {
            ArrayList<String> hintDisplay =
                    SecureIntentUtil.getStringArrayListExtra(payload.getIntent(), "HINT_DISPLAY_KEY");
            if (hintDisplay != null && hintDisplay.size() > 0) {
                ArrayList<OperateChips> hintChipsViewList = new ArrayList<>();
                for (String str : hintDisplay) {
                    OperateChips hintChips = new OperateChips();
                    hintChips.setContent(str);
                    hintChipsViewList.add(hintChips);
                }
                showChips(hintChipsViewList);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            VaLog.e(TAG, "ArrayIndexOutOfBoundsException");
        }
    }

    /**
     * 处理芯片数据
     *
     * @param payload UiPayload
     */
    public final void processOperateChipsData(UiPayload payload) {
        // Only a ChipsPayload with a non-empty chip list is used.
        VaLog.debug(TAG, "processOperateChipsData");
        if (!(payload instanceof ChipsPayload)) {
            return;
        }
        List<Chip> chipsList = ((ChipsPayload) payload).getChipsList();
        if (chipsList == null || chipsList.isEmpty()) {
            return;
        }
        ArrayList<OperateChips> chips = new ArrayList<>();
        for (int i = 0; i < chipsList.size(); i++) {
            // At most six chips are shown: indexes 0 to 5 pass, so a list of eight chips keeps
            // only its first six.
            if (i >= 6) {
                VaLog.debug(TAG, "display no more than 6 chips ");
                break;
            }
            Chip chip = chipsList.get(i);
            OperateChips chipsTemp = new OperateChips();
            // A chip with empty content is still added, but no content is set on it, so the click
            // listener ignores it.
            if (!TextUtils.isEmpty(chip.getContent())) {
                chipsTemp.setContent(chip.getContent() + "##cloud");
            }
            chipsTemp.setDisplayIndex(String.valueOf(chip.getDisplayIndex()));
            chipsTemp.setHasShow(false);
            chipsTemp.setActivityId(chip.getActivityId());
            chipsTemp.setNeedReceipt(chip.isNeedReceipt());
            chipsTemp.setType(chip.getType());
            chipsTemp.setAdResponse(chip.getAdResponse());
            VaLog.debug(TAG, "chips: {}, type: {}, index: {}, "
                            + "activityId: {}, receipt: {}", chip.getContent(), chip.getType(),
                    chip.getDisplayIndex(), chip.getActivityId(), chip.isNeedReceipt());

            // The chip view is optional; when parsing yields nothing, the chip is added without
            // one.
            Optional<ChipsView> optionalView = CommonChipsUtil.parseChipsView(chip.getView());
            if (optionalView.isPresent()) {
                chipsTemp.setView(optionalView.get());
            }
            chips.add(chipsTemp);
        }
        showChips(chips);
    }


    /**
     * 获取需要刷新的ViewEntry
     *
     * @param newItem ViewEntry
     * @return ViewEntry
     */
    public final Optional<ViewEntry> getRefreshableViewEntry(ViewEntry newItem) {
        // Template ids 1, 2 and 100 are always added as new entries and never replace an existing
        // one.
        int templateId = newItem.getTemplateId();
        if (templateId == 1 || templateId == 2 || templateId == 100) {
            return Optional.empty();
        }

        // A template 64 card that shows an evaluation is also always added new, so it is never
        // merged into an earlier card.
        if (templateId == 64) {
            UiConversationCard card = newItem.getCard();
            if (card != null && card.getTemplateData() != null
                    && card.getTemplateData().isShowEvaluation()) {
                VaLog.debug(TAG, "getRefreshableViewEntry isOmt need add new");
                return Optional.empty();
            }
        }

        // Takes the first enabled entry with the same template id and card title id;
        // TextUtils.equals counts two null title ids as equal.
        for (ViewEntry viewEntry : contentView.getViewEntryItems()) {
            if (!viewEntry.isEnabled()) {
                continue;
            }
            if (viewEntry.getTemplateId() == templateId && TextUtils
                    .equals(newItem.getCardTitleId(), viewEntry.getCardTitleId())) {
                return Optional.ofNullable(viewEntry);
            }
        }
        return Optional.empty();
    }

    public final void removeBusinessEntry(ViewEntry newItem) {
        // Only new items of view type 1 or 2 can evict the business entry, and only while the
        // business entry is set and not yet stable.
        boolean isUnstable = businessViewEntry != null && !businessViewEntry.isStable();
        if (newItem.getViewType() != 1
                && newItem.getViewType() != 2) {
            return;
        }
        if (isUnstable) {
            // Uses the iterator's remove so the list can be changed during the loop. Only the
            // first entry with the business view type is destroyed and removed before the method
            // returns; null items are skipped.
            final Iterator<ViewEntry> it = contentView.getViewEntryItems().iterator();
            while (it.hasNext()) {
                final ViewEntry item = it.next();
                if (item == null) {
                    continue;
                }
                final int viewType = item.getViewType();
                if (viewType == businessViewEntry.getViewType()) {
                    item.destroy();
                    it.remove();
                    contentView.notifyDataSetChanged();
                    VaLog.debug(TAG, "remove business entry,the view type ->{}", viewType);
                    return;
                }
            }
        }
    }

    public final void refreshContentIfNewSession() {
        // Clears the flag before the refresh, so later cards in the same session are not refreshed
        // again.
        if (isNewSession) {
            isNewSession = false;
            contentView.refreshNewContentList(true, true);
        }
    }

    /**
     * 底部芯片UI处理
     *
     * @param message VaMessage
     */
    public final void handleChipsMessage(VaMessage message) {
        // Payload content selects the chip source: "HINT" for plain hint strings and
        // "DIALOG_CHIPS" for cloud chips. Empty content and other values are logged and dropped.
        Optional<UiPayload> optionalUiPayload = message.payloadAs(UiPayload.class);
        if (!optionalUiPayload.isPresent()) {
            VaLog.e(TAG, "optionalUiPayload is null");
            return;
        }

        UiPayload uiPayload = optionalUiPayload.get();
        String contentType = uiPayload.getContent();
        if (TextUtils.isEmpty(contentType)) {
            VaLog.e(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.info(TAG, "contentType:" + contentType);
        switch (contentType) {
            case "HINT":
                processHintChipsData(uiPayload);
                break;

            case "DIALOG_CHIPS":
                processOperateChipsData(uiPayload);
                break;

            default:
                VaLog.e(TAG, "no expact message: ");
                break;
        }
    }

    public final void handleHiCall(UiPayload uiPayload) {
        VaLog.info(TAG, "START_HICALL");
        // Launches the target activity first; the hands-free broadcast depends on the conditions
        // below.
        JumpThirdUtils.startJumpThirdActivity(0, uiPayload.getIntent());
        // Hands-free is skipped only when a headset is connected, the Bluetooth manager does not
        // need it and the intent's "isNeedSendHandFree" extra is false (it defaults to true). With
        // no headset, the broadcast is always sent and the half screen exits.
        if (IaUtils.isHeadsetConnected() && !BluetoothDeviceManager.getInstance().isNeedSendHandFree()
                && !SecureIntentUtil.getBooleanExtra(uiPayload.getIntent(),
                "isNeedSendHandFree", true)) {
            VaLog.info(TAG, "isConnectedHeadSet not send handfree");
        } else {
            VaLog.info(TAG, "send handfree state");
            IaUtils.sendHandFreeBroadcast();
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        }
    }

    public final void registerAlarmListener() {
        VaLog.debug(TAG, "registerAlarmEventListener");
        if (alarmEventListener == null) {
            // A payload that is not an Intent becomes an empty Intent, so both branches always get
            // a non-null intent.
            alarmEventListener = message -> {
                ServiceEvent event = ServiceEvent.findEvent(message.getEvent().type());
                Intent intent = message.payloadAs(Intent.class).orElse(new Intent());
                switch (event) {
                    case ADD_ALARM_FOR_RESULT:
                        VaLog.info(TAG, "receive add alarm");
                        processClockIntent(intent);
                        break;
                    case ASYNC_UPDATE_ALARM:
                        VaLog.info(TAG, "receive update alarm");
                        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
                        break;
                    default:
                        VaLog.e(TAG, "Unknown eventType: " + event);
                        break;
                }
            };
        }
        // Registration runs on every call, including when the listener already existed from an
        // earlier onShow.
        VaMessageBus.register(VaUnitName.SERVICE, alarmEventListener);
    }

    public final void onBailChange(VaMessage vaMessage) {
        // Reached for BALI_SCREEN_CONFIG_CHANGE messages and hands the redraw to the view.
        contentView.reDrawWhenBailChange();
    }

    public final void processClockIntent(Intent clockIntent) {
        // Caches the intent under "processClockIntent" before launching jump type 2 with it.
        MemoryCache.putCached("processClockIntent", clockIntent);
        JumpThirdUtils.startJumpThirdActivity(2, clockIntent);
    }

    public final void onCardDisplay(VaMessage vaMessage) {
        // Messages whose payload is not a UiPayload are logged and dropped.
        Optional<UiPayload> optionalUiPayload = vaMessage.payloadAs(UiPayload.class);
        if (!optionalUiPayload.isPresent()) {
            VaLog.e(TAG, "optionalUiPayload is null");
            return;
        }

        UiPayload uiPayload = optionalUiPayload.get();
        processCardPayload(uiPayload);
    }

    public final void onVoiceStateChanged(int type) {
        VaLog.info(TAG, "voiceStateChanged, type = " + type);
        // State codes 2 to 5 keep the screen on, passing 0L; every other code releases that hold.
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
                ScreenUtil.keepScreenOn(0L);
                break;
            default:
                ScreenUtil.releaseScreenOn();
                break;
        }
    }

    public void handleControlMessage(VaMessage message) {
        // Content strings select the action; empty content and unknown strings do nothing apart
        // from the log line.
        Optional<UiPayload> optionalUiPayload = message.payloadAs(UiPayload.class);
        if (!optionalUiPayload.isPresent()) {
            VaLog.e(TAG, "optionalUiPayload is null");
            return;
        }
        UiPayload uiPayload = optionalUiPayload.get();
        if (TextUtils.isEmpty(uiPayload.getContent())) {
            VaLog.e(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.info(TAG, "control content: " + uiPayload.getContent());
        switch (uiPayload.getContent()) {
            case "NEWSESSION":
                // Clears recognition text and sets the new-session flag, so the next card
                // refreshes the whole list, then notifies the voice UI.
                contentView.clearAsrText();
                markNewSession();
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.NEW_SESSION);
                break;

            case "ContinueDialog":
                // handleContinueDialog may sleep for 400 ms, so it runs on the priority executor
                // under the "UiMsg" name rather than the caller's thread.
                AppExecutors
                        .executePriority(() -> handleContinueDialog(uiPayload), "UiMsg");
                break;

            case "HMS_LOGIN":
                handleHmsLogin(uiPayload);
                break;

            case "EXIT_VIEW":
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                break;

            case "HALF_SCREEN_TO_FLOAT":
                // Unlike the other exits, this one sends a request message through askMessage
                // rather than posting an event.
                VaMessage floatMessage = new VaMessage(FloatUiEvent.HALF_SCREEN_TRANSFER_TO_FLOAT);
                VaMessageBus.askMessage(PhoneUnitName.VOICE_UI, floatMessage);
                break;

            case "START_HICALL":
                handleHiCall(uiPayload);
                break;
            case "ENTER_IP_MODE":
                //fall through
            case "EXIT_IP_MODE":
                handleIpModeChange();
                break;
            default:
                break;
        }
    }

    public final void processCardPayload(UiPayload uiPayload) {
        // Only a DisplayCardPayload is handled; other payload types are logged.
        if (uiPayload instanceof DisplayCardPayload) {
            UiConversationCard card = ((DisplayCardPayload) uiPayload).getCard();
            if (card == null) {
                return;
            }

            // A card whose template data has jsCardType "4" is shown as an FA card with the view's
            // context and never enters the list; this needs contentView to be a FloatContentView.
            if (card.getTemplateData() != null && TextUtils
                    .equals(card.getTemplateData().getValue("jsCardType"), "4")) {
                VaLog.info(TAG, "show FA Card");
                if (!(contentView instanceof FloatContentView)) {
                    VaLog.e(TAG, "floatContentView is not FloatContentView");
                    return;
                }
                AbilityFormUtil.showFaCard(card, ((FloatContentView) contentView).getContext());
                return;
            }

            // The factory may produce no entry, and then the card is dropped. Otherwise the title
            // id and interaction key are set and the new-session refresh runs, all before
            // processDialogItem decides between replacing and adding.
            contentView.getCardTemplateFactory().createViewEntry(card)
                    .ifPresent(newItem -> {
                        VaLog.debug(TAG, "new item " + card.getTemplateName());
                        if (card.getTemplateAttrs() != null) {
                            newItem.setCardTitleId(card.getTemplateAttrs().getCardTitleId());
                        }
                        setInteractionKey(newItem);
                        refreshContentIfNewSession();
                        processDialogItem(newItem);
                        IaUtils.isDriveModeOn();
                    });
        } else {
            VaLog.e(TAG, "unexpected payload type");
        }
    }

    public final void handleContinueDialog(UiPayload uiPayload) {
        VaLog.info(TAG, "handleContinueDialog.");
        // If no continuous dialog is needed, full duplex is finished and nothing else happens.
        if (!ContinuousDialogUtil.needContinuousDialog()) {
            FullDuplexSupporter.getInstance().finishFullDuplex();
            return;
        }
        boolean isFullDuplexContinue = FullDuplexSupporter.getInstance().isContinueFullDuplex();
        // Outside a full-duplex continuation, audio focus is given up and the thread waits 400 ms
        // before the start check.
        if (!isFullDuplexContinue) {
            VolumeUtil.abandonAudioFocus();
            SystemClock.sleep(400L);
        }
        // Continues only when a start is allowed and the cached "cancelContiuousDialog" flag is
        // false (the default). Even then, nothing happens unless the voice session is still
        // active.
        if (ContinuousDialogUtil
                .canStartContinuousDialog(isFullDuplexContinue)
                && !MemoryCache.getCached("cancelContiuousDialog", false)) {
            if (VoiceSession.isSessionActive()) {
                VaLog.info(TAG, "need ContinueDialog");
                ContinuousDialogUtil.continueDialog(uiPayload.getIntent());
            }
        } else {
            // When the dialog is not continued, the in-call assistant is closed if it was
            // registered.
            if (DmVaUtils.isRegisterVassistantInCalling()) {
                DmVaUtils.closeVassistantInCalling();
            }
            VaLog.info(TAG, "cancel ContinueDialog.");
        }
    }

    public void markNewSession() {
        // Only sets the flag; the list refresh waits for the next card in processCardPayload.
        isNewSession = true;
    }

    public void handleHmsLogin(UiPayload uiPayload) {
        VaLog.info(TAG, "HMS_LOGIN");
        // Launches jump type 1 with the payload intent, then asks the voice UI to leave half
        // screen.
        JumpThirdUtils.startJumpThirdActivity(1, uiPayload.getIntent());
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    public final void updateDialogUi(ViewEntry newItem, boolean isFirst) {
        // Pruning order: the unstable business entry, a trailing type 33 entry, special IA list
        // entries and then a trailing type 57 entry. For a list ending [..., X(33)], X is removed
        // before the type 57 check looks at the new last entry.
        removeBusinessEntry(newItem);
        removeLastEntryType33();
        removeIaListEntries(newItem);
        removeLastEntryType57();
        List<ViewEntry> viewEntryList = new ArrayList<>(10);
        // A new type 48 entry replaces all enabled type 48 entries. They are collected first so
        // that none are removed while the live list is being iterated.
        if (newItem.getViewType() == 48) {
            for (ViewEntry viewEntry : contentView.getViewEntryItems()) {
                if (!viewEntry.isEnabled()) {
                    continue;
                }
                if (viewEntry.getViewType() == 48) {
                    viewEntryList.add(viewEntry);
                }
            }
        }
        for (ViewEntry viewEntry : viewEntryList) {
            viewEntry.destroy();
        }
        if (viewEntryList.size() > 0) {
            List<ViewEntry> viewEntries = contentView.getViewEntryItems();
            if (viewEntries != null && !viewEntries.isEmpty()) {
                viewEntries.removeAll(viewEntryList);
            }
        }
        // The new item is handed to the view only after all pruning is done.
        contentView.updateUi(newItem, isFirst);
    }

    public void removeLastEntryType33() {
        // Only the last entry is checked, and only while the list holds more than one entry, so a
        // lone type 33 entry is kept.
        List<ViewEntry> viewEntries = contentView.getViewEntryItems();
        if (viewEntries == null || viewEntries.isEmpty()) {
            return;
        }

        int lastIndex = viewEntries.size() - 1;
        if (viewEntries.size() > 1
                && viewEntries.get(lastIndex).getViewType() == 33) {
            viewEntries.get(lastIndex).destroy();
            viewEntries.remove(lastIndex);
            contentView.notifyDataSetChanged();
        }
    }


    public void removeLastEntryType57() {
        // Same rule as removeLastEntryType33 for view type 57: only a trailing entry, and never
        // the only entry.
        List<ViewEntry> viewEntries = contentView.getViewEntryItems();
        if (viewEntries == null || viewEntries.isEmpty()) {
            return;
        }
        int lastIndex = viewEntries.size() - 1;
        if (viewEntries.size() > 1
                && viewEntries.get(lastIndex).getViewType() == 57) {
            viewEntries.get(lastIndex).destroy();
            viewEntries.remove(lastIndex);
            contentView.notifyDataSetChanged();
        }
    }

    public final void removeIaListEntries(ViewEntry newItem) {
        // Only new items of view type 32 or 1 clear the special IA list entries.
        if (newItem.getViewType() != 32
                && newItem.getViewType() != 1) {
            return;
        }

        // Matches are collected before any removal so the live list is not changed during
        // iteration; the view is notified once after all are destroyed.
        List<ViewEntry> removeList = new ArrayList<>(contentView.getViewEntryItems().size());
        for (ViewEntry viewEntry : contentView.getViewEntryItems()) {
            if (IaListConstants.isSpecialEntry(viewEntry)) {
                removeList.add(viewEntry);
            }
        }

        if (removeList.size() > 0) {
            for (ViewEntry viewEntry : removeList) {
                contentView.getViewEntryItems().remove(viewEntry);
                viewEntry.destroy();
            }
            contentView.notifyDataSetChanged();
        }
    }

    public final void processDialogItemUpdate(ViewEntry oldEntry, ViewEntry newEntry) {
        VaLog.debug(TAG, "processDialogItemUpdateEvent");
        // If either entry is null or the new template name is "EvaluateCard", the old entry is
        // kept and the new one is neither merged nor added.
        if (oldEntry != null && newEntry != null && !"EvaluateCard".equals(newEntry.getTemplateName())) {
            VaLog.debug(TAG, "processDialogItemUpdateEvent is not null");
            contentView.updateItem(oldEntry, newEntry);
        }
    }

    public void showChips(List<OperateChips> list) {
        // A null or empty list only logs, so the chip bar keeps what it had.
        if (list == null || list.isEmpty()) {
            VaLog.e(TAG, "no recommend chips");
            return;
        }
        // The tips entry is built with type 1 and gets the chips click listener before the view
        // shows it.
        Optional<HelpTipsEntry> optionalHelpTip =
                BaseHelpTipsUtil.generateTipsEntry(1, list);

        if (!optionalHelpTip.isPresent()) {
            return;
        }
        HelpTipsEntry helpTipsEntry = optionalHelpTip.get();
        helpTipsEntry.setOnActionListener(chipsActionListener);
        contentView.doShowChips(helpTipsEntry);
    }

    public final void setInteractionKey(ViewEntry viewEntry) {
        // Stamps the current interaction id as a string under "current_interaction_key". If the
        // entry has no property map, a new ArrayMap is created and set on it first.
        int key = BusinessDialog.getInteractionId();
        VaLog.debug(TAG, "interactionId is {}", key);
        Map<String, String> map = viewEntry.getEntryPropertyMap();
        if (map == null) {
            map = new ArrayMap<>();
            viewEntry.setEntryPropertyMap(map);
        }
        map.put("current_interaction_key", String.valueOf(key));
    }
}
