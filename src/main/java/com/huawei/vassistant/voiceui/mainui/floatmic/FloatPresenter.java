/*
 * Presenter for the floating voice window: it wires a view and a mic manager together and
 * registers a listener on the VOICE_UI message bus that sends every incoming event to a handler.
 * Most bus events go to a handler chosen by event type. CONTROL events carry a UiPayload whose
 * content string picks an intent handler instead. Cloud chip payloads are grouped by display index
 * and handed to the view, and clicking a chip restarts text recognition with its text. State is
 * shared through the chipsRequested and noInputFlag fields and through MemoryCache keys. The
 * constructor registers the listener, destroy unregisters it, and stop clears the cached
 * cloud-chips flag.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.ChipsView;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.platform.ui.common.config.FloatWindowConfig;
import com.huawei.vassistant.platform.ui.common.continuousdialog.ContinuousDialogUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModeUiInfo;
import com.huawei.vassistant.platform.ui.mainui.presenter.floatmic.FloatContract;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.BaseHelpTipsUtil;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * float window view presenter
 *
 */
public class FloatPresenter implements FloatContract.Presenter {
    private static final String TAG = "FloatPresenter";
    /**
     * MemoryCache key read by requestChips with a default of true. stop removes it, so later reads
     * fall back to that default.
     */
    private static final String KEY_IS_APPEND_CLOUD_CHIPS = "isAppendCloudChips";
    public final FloatContract.View view;
    public IassistantMicManager micManager;
    /**
     * Set by requestChips before it checks the window manager and the guide manager, and never
     * reset in this class. Each presenter therefore gets past the gates at most once, even when
     * that first pass issued no request.
     */
    public boolean chipsRequested = false;
    // listen message to change view style
    public VaEventListener messageBusListener;

    /**
     * Listener attached to every help-tips entry built by showRecommendChips. A click on an
     * enabled entry with chip content starts a text recognition using the chip's visible text.
     */
    public HelpTipsEntry.OnActionListener chipsActionListener = new HelpTipsEntry.OnActionListener() {
        @Override
        public void onItemClick(OperateChips operateChips, ViewEntry viewEntry) {
            // Null or disabled entries are ignored before the exit notification, so a click on a
            // disabled chip has no effect.
            if (viewEntry == null || !viewEntry.isEnabled()) {
                return;
            }

            // Runs before the content check, so a chip with empty content still sends the exit
            // notification before it is rejected.
            VaUtils.notifyHitouchExit(null);
            if (operateChips == null || TextUtils.isEmpty(operateChips.getContent())) {
                VaLog.error(TAG, "chips click event, operateChips=null ");
                return;
            }

            String text = "";
            // Cloud chips are stored as content plus "##cloud", so the first piece after splitting
            // is the display text. For example, "weather##cloud" gives "weather", while content
            // that starts with "##" gives an empty text.
            String[] contents = operateChips.getContent().split("##");
            // 一定是 first 是文案
            if (contents != null && contents.length > 0) {
               text = contents[0];
            }

            VaLog.debug(TAG, "chips click event, text: {}", text);
            // The recognition intent carries the text, a fixed sourceType of "4" and calledType
            // "chips". Whether the soft input is showing is passed along with it.
            Intent intent = new Intent().putExtra("text", text)
                    .putExtra("sourceType", "4")
                    .putExtra("calledType", "chips");
            AppManager.RECOGNIZE.startTextRecognize(intent, AppManager.RECOGNIZE.isSoftInputShow());

            //上报问一问别名
            ReportUtils.reportEvent(65861, "mode", "1");

            //上报问一问点击事件
            CommonOperationReport.reportChipsClick(text);
        }
    };

    /**
     * Enables the mic, then registers the bus listener. Building the listener registers all of its
     * handlers and also starts the float-window removal countdown.
     */
    public FloatPresenter(FloatContract.View floatView, IassistantMicManager iassistantMicManager) {
        view = floatView;
        micManager = iassistantMicManager;
        micManager.setMicClickable(true);

        // The listener must exist before registration, and its constructor already starts the
        // removal countdown. A presenter built while nothing is shown will still schedule a
        // removal.
        messageBusListener = new FloatMessageBusListener();
        VaMessageBus.register(PhoneUnitName.VOICE_UI, messageBusListener);
        // 注册后查询一次chips；如果连接还没有创建好，由ON_RECOGNIZER_INIT通知查询
        if (AppManager.SDK.isVoicekitReady()) {
            VaLog.info(TAG, "request chips");
            requestChips();
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void processSecuredScreenUnlocked() {
    }

    /**
     * Only unregisters the bus listener. chipsRequested and the cached MemoryCache values are left
     * unchanged.
     */
    @Override
    public void destroy() {
        VaLog.debug(TAG, "destroy");
        if (messageBusListener != null) {
            VaLog.info(TAG, "removeEventListener");
            VaMessageBus.unregister(PhoneUnitName.VOICE_UI, messageBusListener);
        }
    }

    @Override
    public void setMicEnabled(boolean isEnabled) {
        micManager.setMicClickable(isEnabled);
    }

    /**
     * Removes the cloud-chips flag, so the next requestChips reads it as true again.
     */
    @Override
    public void stop() {
        VaLog.debug(TAG, "stop");
        MemoryCache.removeCached(KEY_IS_APPEND_CLOUD_CHIPS);
    }

    /**
     * Only a ChipsPayload reaches the view. Payloads of any other type are dropped without a log.
     */
    public final void handleUiPayload(UiPayload payload) {
        if (payload instanceof ChipsPayload) {
            Map<String, List<OperateChips>> cloudChipsMap =
                    buildCloudChipsMap(((ChipsPayload) payload).getChipsList());
            view.setCloudChips(cloudChipsMap);
        }
    }

    /**
     * Groups chips by their display index converted to a string, keeping their input order within
     * each group. For example, chips with indexes 1, 1, 2 give {"1": [a, b], "2": [c]}. A null or
     * empty input returns an empty map, never null.
     */
    public final Map<String, List<OperateChips>> buildCloudChipsMap(List<Chip> chipList) {
        Map<String, List<OperateChips>> chipsMap = new ArrayMap<>();
        if (chipList == null || chipList.isEmpty()) {
            return chipsMap;
        }
        for (Chip item : chipList) {
            String displayIndex = String.valueOf(item.getDisplayIndex());
            String content = item.getContent();
            String adResponse = item.getAdResponse();

            // A chip is dropped only when both its content and its ad response are empty. A chip
            // that has only an ad response is kept.
            if (TextUtils.isEmpty(content) && TextUtils.isEmpty(adResponse)) {
                VaLog.error(TAG, "cloudChips is null");
                continue;
            }

            OperateChips operateChips = new OperateChips();

            // 标识为Cloud的chips，区分于仅本地展示的chips
            operateChips.setContent(content + "##cloud");
            operateChips.setDisplayIndex(displayIndex);
            // Each new cloud chip starts as not yet shown.
            operateChips.setHasShow(false);
            operateChips.setActivityId(item.getActivityId());
            operateChips.setNeedReceipt(item.isNeedReceipt());
            operateChips.setType(item.getType());
            operateChips.setAdResponse(item.getAdResponse());
            operateChips.setReceiptType(item.getType());
            operateChips.setPromotionTraceId(item.getPromotionTraceId());
            operateChips.setOperateTask(item.getPublishTaskId());
            VaLog.debug(TAG, "chips: {}, type: {}, index: {}, activityId: {}, receipt: {}",
                    item.getContent(),
                    item.getType(),
                    item.getDisplayIndex(),
                    item.getActivityId(),
                    item.isNeedReceipt());

            // When the view description cannot be parsed, the chip is kept without a view.
            Optional<ChipsView> viewOptional = CommonChipsUtil.parseChipsView(item.getView());
            viewOptional.ifPresent(operateChips::setView);

            // Reuses the list already stored for this index, or creates one when the key is absent
            // or maps to null. Putting it back rewrites the same key.
            List<OperateChips> indexChips =
                    chipsMap.containsKey(displayIndex) && chipsMap.get(displayIndex) != null
                            ? chipsMap.get(displayIndex)
                            : new ArrayList<>();
            indexChips.add(operateChips);
            chipsMap.put(displayIndex, indexChips);
        }
        VaLog.info(TAG, "chipsMap.size : " + chipsMap.size());
        return chipsMap;
    }

    /**
     * Builds one tips entry from the chips, attaches the shared click listener and shows it. A
     * null or empty list only logs an error. If no entry can be generated, nothing is shown and
     * nothing is logged.
     */
    public void showRecommendChips(List<OperateChips> chipList) {
        if (chipList != null && chipList.size() > 0) {
            BaseHelpTipsUtil.generateTipsEntry(1, chipList).ifPresent(entry -> {
                entry.setOnActionListener(chipsActionListener);
                view.doShowChips(entry);
            });
        } else {
            VaLog.error(TAG, "no recommend chips");
        }
    }

    // receive msg from messagebus
    class FloatMessageBusListener implements VaEventListener {
        /**
         * Created inside registerMessageHandlers rather than at declaration. It stays null until
         * the constructor has run that method.
         */
        public SwitchConsumer<VaMessage> messageConsumer;
        /**
         * Built by the field initializer, which runs before the constructor body. Both intent
         * registration methods can therefore add handlers to it safely.
         */
        public final SwitchConsumer<Intent> intentConsumer = new SwitchConsumer<>();
        /**
         * Set by a NoInput control message. The next DialogFinished reads it, skips one removal
         * attempt and clears it.
         */
        public boolean noInputFlag;

        /**
         * Registers the full-duplex and intent handlers, then the message handlers, and starts the
         * removal countdown as soon as the listener is built.
         */
        public FloatMessageBusListener() {
            registerFullDuplexHandlers();
            registerIntentHandlers();
            registerMessageHandlers();
            VaLog.info(TAG, "start remove float window timer in 5s");
            FloatWindowCountDownUtil.getInstance().startCountDown();
        }

        public final void registerMessageHandlers() {
            messageConsumer = new SwitchConsumer<>();
            messageConsumer.register(VaEvent.SYS_FLOW_STATE.type(), this::handleSysFlowState);
            messageConsumer.register(
                    FloatUiEvent.MOVE_FLOAT_VIEW_TO_BEHIND_OF_LOCK_SCREEN.type(), this::handleMoveBehindLockScreen);
            messageConsumer.register(
                    FloatUiEvent.FLOAT_UPDATE_BG_WHEN_CONTENT_SHOW.type(),
                    (Consumer<VaMessage>) this::handleFloatBackgroundUpdate);
            messageConsumer.register(
                    FloatUiEvent.SHOW_SOFT_INPUT_WHEN_FLOAT_WINDOW_SHOW.type(), this::handleShowSoftInput);
            messageConsumer.register(FloatUiEvent.START_REMOVE_TIMER.type(), this::handleStartRemoveTimer);
            messageConsumer.register(VaEvent.VOICE_VOLUME_DISPLAY.type(), this::handleVolumeDisplay);
            messageConsumer.register(VaEvent.ASR_TEXT_DISPLAY.type(), (Consumer<VaMessage>) this::handleAsrText);
            messageConsumer.register(VaEvent.CHIPS_DISPLAY.type(), (Consumer<VaMessage>) this::handleChipsDisplay);
            // Lets a late recognizer initialisation request chips. chipsRequested makes any later
            // initialisation a no-op.
            messageConsumer.register(
                    VaEvent.ON_RECOGNIZER_INIT.type(),
                    (VaMessage message) -> {
                        FloatPresenter.this.requestChips();
                    });
            messageConsumer.register(
                    FloatUiEvent.BALI_SCREEN_CONFIG_CHANGE.type(),
                    (Consumer<VaMessage>) this::handleBaliConfigChange);
        }

        /**
         * Copies the light and dark colour, alpha and image extras into an IpModeUiInfo, then
         * caches it under "IP_MODE_INFO". The window layout is redrawn only after the cache write.
         * Missing alpha extras become 0, and missing strings are passed on as returned by
         * SecureIntentUtil.
         */
        public final void handleEnterIpMode(Intent safeIntent) {
            if (safeIntent == null) {
                VaLog.debug(TAG, "handleEnterIpMode intent null");
                return;
            }
            VaLog.debug(TAG, "handleEnterIpMode intent present");
            String colorTop = SecureIntentUtil.getStringExtra(safeIntent, "backgroundColorTop");
            String colorBottom = SecureIntentUtil.getStringExtra(safeIntent, "backgroundColorBottom");
            String messageColor = SecureIntentUtil.getStringExtra(safeIntent, "messageColor");
            int messageAlpha = SecureIntentUtil.getIntExtra(safeIntent, "messageAlpha", 0);
            String messageImage = SecureIntentUtil.getStringExtra(safeIntent, "messageImage");
            String colorTopDark = SecureIntentUtil.getStringExtra(safeIntent, "backgroundColorTopDark");
            String colorBottomDark = SecureIntentUtil.getStringExtra(safeIntent, "backgroundColorBottomDark");
            String messageColorDark = SecureIntentUtil.getStringExtra(safeIntent, "messageColorDark");
            int messageAlphaDark = SecureIntentUtil.getIntExtra(safeIntent, "messageAlphaDark", 0);
            String messageImageDark = SecureIntentUtil.getStringExtra(safeIntent, "messageImageDark");
            IpModeUiInfo ipModeUiInfo = new IpModeUiInfo();
            ipModeUiInfo.setLightTopColor(colorTop);
            ipModeUiInfo.setLightBottomColor(colorBottom);
            ipModeUiInfo.setLightMessageColor(messageColor);
            ipModeUiInfo.setLightAlpha(messageAlpha);
            ipModeUiInfo.setLightTextColor(messageImage);
            ipModeUiInfo.setDarkTopColor(colorTopDark);
            ipModeUiInfo.setDarkBottomColor(colorBottomDark);
            ipModeUiInfo.setDarkMessageColor(messageColorDark);
            ipModeUiInfo.setDarkAlpha(messageAlphaDark);
            ipModeUiInfo.setDarkTextColor(messageImageDark);
            MemoryCache.putCached("IP_MODE_INFO", ipModeUiInfo);
            FloatPresenter.this.view.drawLayoutAgain();
        }

        /**
         * Leaving IP mode only redraws the layout, and returns early when no view is attached.
         */
        public final void handleExitIpMode(Intent safeIntent) {
            VaLog.debug(TAG, "handleExitIpMode");
            if (FloatPresenter.this.view == null) {
                return;
            }
            FloatPresenter.this.view.drawLayoutAgain();
        }

        /**
         * Reports only the soft-input event as sticky. Every other event type returns false.
         */
        @Override
        public boolean isSticky(VaEventInterface evtType) {
            return evtType == FloatUiEvent.SHOW_SOFT_INPUT_WHEN_FLOAT_WINDOW_SHOW;
        }

        /**
         * A CARD_DISPLAY event outside DuoLa mode is handled here and then also goes to
         * messageConsumer. A CONTROL event is routed to intentConsumer and returns early. Any
         * other event is dispatched by its type.
         */
        @Override
        public void onReceive(VaMessage message) {
            VaEventInterface evtType = message.getEvent();
            if (evtType == VaEvent.CARD_DISPLAY && !DuoLaUtil.isDuoLaMode()) {
                VaLog.info(TAG, "receive CARD_DISPLAY");
                // The fallback empty UiPayload is not a DisplayCardPayload, so handleCardPayload
                // ignores it.
                handleCardPayload(message.payloadAsOrDefault(UiPayload.class, new UiPayload()));
            }

            if (evtType == VaEvent.CONTROL) {
                VaLog.debug("FloatPresenter", "onReceive control");
                Optional<UiPayload> optionalUiPayload = message.payloadAs(UiPayload.class);
                // A CONTROL message without a UiPayload is logged and dropped. It is not
                // dispatched by event type either.
                if (!optionalUiPayload.isPresent()) {
                    VaLog.error(TAG, "optionalUiPayload is null");
                    return;
                }
                UiPayload uiPayload = optionalUiPayload.get();
                String childMsgType = uiPayload.getContent();
                VaLog.debug("FloatPresenter", "onReceive control child msgType {}", childMsgType);
                // The payload's content string acts as the child message type, and the intent it
                // carries is passed to the matching handler.
                intentConsumer.dispatch(childMsgType, uiPayload.getIntent());
                return;
            }
            messageConsumer.dispatch(message.getEvent().type(), message);
        }

        public final void registerIntentHandlers() {
            // Removes the window at once, because a delay of 0 takes the immediate branch of
            // handleScheduleRemove.
            intentConsumer.register(
                    "REMOVE_FLOATVIEW", (Intent safeIntent) -> handleScheduleRemove(0L));
            // The removal attempt runs only when no NoInput came first. The flag is cleared in
            // either case, so one NoInput suppresses exactly one DialogFinished. The half-screen
            // flag is reset only after tryToRemoveFloatWindow has read it.
            intentConsumer.register(
                    "DialogFinished",
                    (Intent safeIntent) -> {
                        if (!noInputFlag) {
                            tryToRemoveFloatWindow();
                            MemoryCache.putCached("isNeedRemoveHalfScreen", false);
                        }
                        noInputFlag = false;
                    });
            // The delay comes from the minShowFloatTime extra. For example, 1500 schedules a
            // delayed removal, while a missing extra (0) or a negative value removes the window
            // immediately.
            intentConsumer.register(
                    "EXIT_VIEW",
                    (Intent safeIntent) ->
                            handleScheduleRemove(
                                    SecureIntentUtil.getLongExtra(safeIntent, "minShowFloatTime", 0L)));
            intentConsumer.register(
                    "NoInput",
                    (Intent safeIntent) -> {
                        VaLog.info(TAG, "no input");
                        noInputFlag = true;
                    });
            intentConsumer.register(
                    "RELEASE_FLOAT_VIEW_FOCUS",
                    (Intent safeIntent) -> BaseFloatWindowManager.getInstance().setFloatViewFocusable(false));
            intentConsumer.register(
                    "REQUEST_FLOAT_VIEW_FOCUS",
                    (Intent safeIntent) -> BaseFloatWindowManager.getInstance().setFloatViewFocusable(true));
            intentConsumer.register(
                    "SET_FLOAT_VIEW_TOUCHABLE",
                    (Intent safeIntent) -> BaseFloatWindowManager.getInstance().setFloatViewTouchable(true));
            intentConsumer.register(
                    "SET_FLOAT_VIEW_NOTTOUCH",
                    (Intent safeIntent) -> BaseFloatWindowManager.getInstance().setFloatViewTouchable(false));
            intentConsumer.register(
                    "SET_FLOATWINDOWTIMER",
                    (Intent safeIntent) -> FloatWindowCountDownUtil.getInstance().startCountDown());
            intentConsumer.register(
                    "RM_FLOATBACKGROUND_VIEW",
                    (Intent safeIntent) -> BaseFloatWindowManager.getInstance().removeFloatBackgroundView(true));
            intentConsumer.register(
                    "RM_FLOATWINDOWTIMER",
                    (Intent safeIntent) -> FloatWindowCountDownUtil.getInstance().cancelRemoveTimer());
            intentConsumer.register(
                    "RM_FLOATWINDOW_CHIPS_ASR",
                    (Intent safeIntent) -> {
                        // Defaults to true when the extra is missing.
                        boolean isIntentionHandle =
                                SecureIntentUtil.getBooleanExtra(safeIntent, "isIntentionHandle", true);
                        BaseFloatWindowManager.getInstance().hideChipsAndAsr(isIntentionHandle);
                    });
            intentConsumer.register(
                    "START_WEAK_UP_COORDINATION",
                    (Intent safeIntent) -> {
                        if (FloatPresenter.this.view != null) {
                            FloatPresenter.this.view.doHideSoftInput();
                        }
                    });
            // Moved to the "UiMsg" executor because handleContinueDialog can block for 400 ms. Bus
            // dispatch continues while it waits.
            intentConsumer.register(
                    "ContinueDialog", (Intent safeIntent) -> AppExecutors.executeTask(() -> handleContinueDialog(safeIntent), "UiMsg"));
            intentConsumer.register(
                    "ENTER_IP_MODE", (Consumer<Intent>) this::handleEnterIpMode);
            intentConsumer.register(
                    "EXIT_IP_MODE", (Consumer<Intent>) this::handleExitIpMode);
            intentConsumer.register(
                    "ADAPTER_S_CLICK",
                    (Consumer<Intent>) this::handleAdapterSversionClick);
        }

        public final void handleAdapterSversionClick(Intent safeIntent) {
            FloatPresenter.this.view.adapterSversionClick();
        }

        /**
         * Checks run in order, and the first match decides. While TTS is speaking, the window
         * stays. In vision mode the countdown restarts. In half-screen mode the window is removed
         * at once if isNeedRemoveHalfScreen is cached true, otherwise the countdown restarts. In
         * any other mode the window is removed only when the mic state is 1 or 5, and other states
         * do nothing.
         */
        public final void tryToRemoveFloatWindow() {
            VaLog.info(TAG, "tryToRemoveFloatWindow");
            if (AppManager.SDK.isSpeaking()) {
                VaLog.info(TAG, "Tts is speaking, not remove floatwindow");
                return;
            }
            if (VoiceSession.isVisionMode()) {
                VaLog.info(TAG, "is vision operation");
                FloatWindowCountDownUtil.getInstance().startCountDown();
                return;
            }
            if (BaseFloatWindowManager.getInstance().isInHalfScreenMode()) {
                VaLog.info(TAG, "is in HalfScreenMode");
                if (MemoryCache.getCached("isNeedRemoveHalfScreen", false)) {
                    handleScheduleRemove(0L);
                } else {
                    FloatWindowCountDownUtil.getInstance().startCountDown();
                }
            } else {
                // Reads the state from the singleton mic manager, not from the presenter's
                // micManager field.
                int stateMachine = IassistantMicManager.getInstance().getMicState();
                if (stateMachine == 1 || stateMachine == 5) {
                    handleScheduleRemove(0L);
                }
            }
        }

        /**
         * stopFullDuplex only sets the dismiss flag. The next executeDirectiveFinished consumes
         * it: it clears the flag and removes the window at once unless half-screen mode is active.
         * A directive that finishes without the flag set does nothing.
         */
        public final void registerFullDuplexHandlers() {
            intentConsumer.register(
                    "stopFullDuplex",
                    (Intent safeIntent) -> {
                        VaLog.info(TAG, "Receive STOP_FULL_DUPLEX");
                        VoiceDialog.setFullDuplexDismiss(true);
                    });

            intentConsumer.register(
                    "executeDirectiveFinished",
                    (Intent safeIntent) -> {
                        VaLog.info(TAG, "Receive EXECUTE_DIRECTIVE_FINISHED");
                        if (VoiceDialog.isFullDuplexDismiss()) {
                            VoiceDialog.setFullDuplexDismiss(false);
                            if (!BaseFloatWindowManager.getInstance().isInHalfScreenMode()) {
                                handleScheduleRemove(0L);
                            }
                        }
                    });
        }

        /**
         * Does nothing when the float view is not added. A delay of zero or less removes the
         * window together with the app exit, and a positive delay schedules a delayed removal.
         */
        public final void handleScheduleRemove(long delayTime) {
            if (BaseFloatWindowManager.getInstance().isFloatViewAdded()) {
                if (delayTime <= 0) {
                    BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
                } else {
                    BaseFloatWindowManager.getInstance().removeFloatWindowDelayed(delayTime);
                }
            }
        }

        /**
         * Acts only when isTopFullscreen is cached true. State codes 2 to 5 keep the screen on,
         * and any other code releases it.
         */
        public final void handleScreenState(int state) {
            boolean isTopFullscreen = MemoryCache.getCached("isTopFullscreen", false);
            VaLog.info(TAG, "setScreenState : " + state + ", isTopFullscreen: " + isTopFullscreen);
            if (!isTopFullscreen) {
                return;
            }
            switch (state) {
                case 2:
                case 3:
                case 5:
                case 4:
                    ScreenUtil.keepScreenOn(0);
                    break;
                default:
                    ScreenUtil.releaseScreenOn();
                    break;
            }
        }

        /**
         * Code 1 restarts the removal countdown and hides the ASR text. Codes 2 to 5 cancel the
         * countdown. Any other code, such as 6, is only logged.
         */
        public final void handleWindowTimerState(int state) {
            switch (state) {
                case 1:
                    VaLog.info(TAG, "start remove float window timer in 5s");
                    FloatWindowCountDownUtil.getInstance().startCountDown();
                    FloatPresenter.this.view.hideAsr();
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    VaLog.info(TAG, "cancel remove float window timer");
                    FloatWindowCountDownUtil.getInstance().cancelRemoveTimer();
                    break;
                default:
                    VaLog.info(TAG, "cannot handle floatwindowtimer of state:" + state);
                    break;
            }
        }

        /**
         * Shows robot text the same way as ASR text by wrapping it in a DisplayAsrPayload. Empty
         * content is skipped, and so is any content while half-screen mode is active.
         */
        public final void handleRobotContent(String content) {
            VaLog.info(TAG, "receive robot content");
            if (TextUtils.isEmpty(content)) {
                VaLog.info(TAG, "null robot content");
                return;
            }

            if (BaseFloatWindowManager.getInstance().isInHalfScreenMode()) {
                VaLog.info(TAG, "onRobotContentReceived isInHalfScreenMode");
                return;
            }

            DisplayAsrPayload displayAsrPayload = new DisplayAsrPayload(true, "asr");
            displayAsrPayload.setContent(content);
            FloatPresenter.this.view.handleText(displayAsrPayload);
        }

        /**
         * The two template checks are independent. A HumanMsgCard ends the DISPLAY_ASR delay
         * measurement, and a RobotMsgCard with template data shows its text. Any other payload or
         * card is ignored.
         */
        public final void handleCardPayload(UiPayload uiPayload) {
            if (uiPayload instanceof DisplayCardPayload) {
                UiConversationCard card = ((DisplayCardPayload) uiPayload).getCard();
                if (card != null
                        && TextUtils.equals(
                        card.getTemplateName(), "HumanMsgCard")) {
                    DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.DISPLAY_ASR);
                }
                if (card != null
                        && card.getTemplateData() != null
                        && "RobotMsgCard".equals(card.getTemplateName())) {
                    handleRobotContent(card.getTemplateData().getText());
                }
            }
        }

        /**
         * Order per state code: the screen keep-on state first, then the bottom button, then the
         * mic state and the removal timer. The last two run only when micManager is set. Example:
         * code 2 caches isShowIcon as true and cancels the timer, and a later code 1 then shows
         * the bottom button, restarts the countdown and hides the ASR text.
         */
        public final void handleVoiceBallState(int stateMachine) {
            BaseFloatWindowManager baseFloatWindowManager =
                    BaseFloatWindowManager.getInstance();
            VaLog.debug(TAG, "change voice ball state :{}", stateMachine);
            handleScreenState(stateMachine);
            switch (stateMachine) {
                case 1:
                    // This class sets isShowIcon to true only on code 2, so code 1 shows the
                    // button only after a cached code 2.
                    if (MemoryCache.getCached("isShowIcon", false)) {
                        baseFloatWindowManager.showBottomButtonIfNotSimulating();
                    }
                    break;
                case 2:
                    MemoryCache.putCached("isShowIcon", true);
                    break;
                case 4:
                    baseFloatWindowManager.hideBottomButton();
                    break;
                case 5:
                case 6:
                    baseFloatWindowManager.showBottomButtonIfNotSimulating();
                    break;
                default:
                    // do nothing
                    break;
            }

            if (FloatPresenter.this.micManager != null) {
                FloatPresenter.this.micManager.updateMicState(stateMachine);
                handleWindowTimerState(stateMachine);
            }
        }

        public final void handleFloatBackgroundUpdate(VaMessage message) {
            BaseFloatWindowManager.getInstance().updateBlurBackground();
        }

        public final void handleStartRemoveTimer(VaMessage message) {
            FloatWindowCountDownUtil.getInstance().startCountDown();
        }

        /**
         * The window types are reset to normal before the lock-screen flags are removed.
         */
        public final void handleMoveBehindLockScreen(VaMessage message) {
            BaseFloatWindowManager.getInstance().updateWindowTypesToNormal();
            BaseFloatWindowManager.getInstance().removeLockScreenWindowFlags();
        }

        /**
         * Shows the bottom button first and then the soft-input view. The event is sticky, as
         * isSticky reports.
         */
        public final void handleShowSoftInput(VaMessage message) {
            BaseFloatWindowManager.getInstance().showBottomButtonIfNotSimulating();
            FloatPresenter.this.view.showSoftInputView();
        }

        /**
         * Parses the payload content into a state code. A missing payload or an unparsable code
         * changes nothing.
         */
        public final void handleSysFlowState(VaMessage message) {
            Optional<UiPayload> uiPayloadOptional = message.payloadAs(UiPayload.class);
            uiPayloadOptional.ifPresent(
                    (UiPayload uiPayload) -> {
                        Optional<Integer> stateMachineType =
                                StateMachineType.parseStateCode(uiPayload.getContent());
                        stateMachineType.ifPresent(
                                (Integer stateType) -> {
                                    handleVoiceBallState(stateType);
                                });
                    });
        }

        /**
         * The show time is recorded in milliseconds even when the payload is missing or is not a
         * ChipsPayload.
         */
        public final void handleChipsDisplay(VaMessage message) {
            CommonOperationReport.setChipsShowTime(String.valueOf(System.currentTimeMillis()));
            Optional<UiPayload> uiPayloadOptional = message.payloadAs(UiPayload.class);
            uiPayloadOptional.ifPresent(FloatPresenter.this::handleUiPayload);
        }

        /**
         * The volume is parsed from the payload text with NumberUtil and forwarded only when a
         * view is attached.
         */
        public final void handleVolumeDisplay(VaMessage message) {
            Optional<UiPayload> uiPayloadOptional = message.payloadAs(UiPayload.class);
            uiPayloadOptional.ifPresent(
                    uiPayload -> {
                        int micVolume = NumberUtil.parseInt(uiPayload.getContent());
                        if (FloatPresenter.this.view != null) {
                            FloatPresenter.this.view.notifyVolumeChange(micVolume);
                        }
                    });
        }

        /**
         * Every partial or final ASR update goes to the view and registers user activity. Only a
         * finished result is reported through the chips-click report, and only then does the chips
         * card fade out, when the window view exists.
         */
        public final void handleAsrText(VaMessage message) {
            Optional<DisplayAsrPayload> displayAsrPayloadOptional =
                    message.payloadAs(DisplayAsrPayload.class);
            displayAsrPayloadOptional.ifPresent(
                    displayAsrPayload -> {
                        VaLog.info(TAG, "receive partial asr");
                        FloatPresenter.this.view.handleText(displayAsrPayload);
                        if (displayAsrPayload.isAsrFinish()) {
                            CommonOperationReport.reportChipsClick(displayAsrPayload.getContent());
                            if (BaseFloatWindowManager.getInstance().getFloatWindowView() != null) {
                                BaseFloatWindowManager.getInstance().getFloatWindowView().doChipsCardFadeout();
                            }
                        }
                        ScreenUtil.userActivity();
                    });
        }

        public final void handleBaliConfigChange(VaMessage message) {
            if (FloatPresenter.this.view == null) {
                return;
            }
            FloatPresenter.this.view.drawLayoutAgain();
        }

        /**
         * When full duplex is continuing, the settings checks and the unmute are skipped.
         * Otherwise the method returns unless continuous dialog is enabled, the dialog is not
         * blocked and vision mode is off. It then unmutes and waits 400 ms. The float view is
         * checked after that wait, so a window removed during the pause does not continue the
         * dialog.
         */
        public final void handleContinueDialog(Intent intent) {
            VaLog.info(TAG, "handleContinueDialog.");
            boolean isSendSpeechBefore = FullDuplexSupporter.getInstance().isContinueFullDuplex();
            if (!isSendSpeechBefore
                    && (!VaSettingUtil.isContinueDialogEnabled() || VoiceSession.isDialogBlocked()
                    || VoiceSession.isVisionMode())) {
                return;
            }
            if (!isSendSpeechBefore) {
                VolumeUtil.unmuteStream();
                SystemClock.sleep(400);
            }

            if (BaseFloatWindowManager.getInstance().isFloatViewAdded()) {
                VaLog.info(TAG, "need ContinueDialog");
                ContinuousDialogUtil.continueDialog(intent);
            }
        }
    }

    /**
     * The gates run in order: float window enabled, cached cloud-chips flag (true by default), not
     * in vision mode, and not already requested. chipsRequested is set before the manager and
     * guide checks, so when either check fails, later calls return early too. The request itself
     * runs on an executor task named "requestChips".
     */
    public final void requestChips() {
        if (!FloatWindowConfig.isFloatWindowEnabled()) {
            VaLog.info(TAG, "requestChips not support");
            return;
        }

        if (!MemoryCache.getCached(KEY_IS_APPEND_CLOUD_CHIPS, true)) {
            VaLog.info(TAG, "system tips not support cloud chips");
            return;
        }

        if (VoiceSession.isVisionMode()) {
            VaLog.info(TAG, "vision mode not support cloud chips");
            return;
        }

        if (chipsRequested) {
            VaLog.info(TAG, "requestChips already");
            return;
        }

        chipsRequested = true;
        if (BaseFloatWindowManager.getInstance().isRequestChips()
                && GuideRecommendationManager.getInstance().shouldShowGuideCard()) {
            AppExecutors.execute(ChipsUtil::requestChips, "requestChips");
        }
    }
}
