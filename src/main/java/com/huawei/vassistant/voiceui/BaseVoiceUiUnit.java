/*
 * Receives message-bus events and turns them into UI actions: showing, hiding or converting the
 * floating and half-screen windows, closing assistant activities, dialing a number, starting text
 * or voice recognition and fetching a push token. The constructor registers one handler per event
 * type in messageConsumer, and both process and processResponse dispatch each incoming message by
 * its event type into that table. Most handlers act through the BaseFloatWindowManager singleton,
 * so they share its window state. Subclasses change behaviour through the non-final hooks
 * onExitCleanup, onPushTokenReceived and isPushSwitchOn, because the handlers themselves are
 * final.
 */
package com.huawei.vassistant.voiceui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.android.media.AudioManagerEx;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.startup.StartAssistantManager;
import com.huawei.vassistant.ui.quickcall.VoiceCommandHelp;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;

import java.util.List;

/**
 * voice ui control unit
 *
 */
public class BaseVoiceUiUnit extends BaseVaUnit {
    private static final String TAG = "VoiceUiUnit";

    /**
     * Maps each event type to its handler; it is filled once by registerHandlers and read by
     * process and processResponse. It is public, so other code can also register handlers on it.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();

    public BaseVoiceUiUnit() {
        super();
        // Handlers must be in place before any message is dispatched; registerHandlers is final,
        // so calling it here cannot run subclass code before the subclass's fields are set.
        registerHandlers();
    }

    /**
     * Binds each handled event type to its method; handlers that need no payload are wrapped in
     * lambdas that ignore the message.
     */
    public final void registerHandlers() {
        messageConsumer.register(PhoneEvent.JUMP_TO_DIAL_PACKAGE_WITH_NUMBER.type(),
            this::handleJumpToDialPackage);
        messageConsumer.register(PhoneEvent.EXIT_FULL_SCREEN_OR_FLOAT_VIEW.type(),
            message -> exitFullScreenOrFloatView());
        messageConsumer.register(FloatUiEvent.EXIT_HALF_SCREEN.type(), message -> exitHalfScreen());
        messageConsumer.register(PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME.type(),
            message -> removeHalfScreenImmediately());
        messageConsumer.register(PhoneEvent.CANCEL_COORDINATE_WAKEUP.type(),
            message -> cancelCoordinateWakeup());
        messageConsumer.register(PhoneEvent.RECOGNIZE_VOICE.type(), this::handleRecognizeVoice);
        messageConsumer.register(FloatUiEvent.SHOW_HALF_SCREEN.type(), this::handleTextRecognize);
        messageConsumer.register(FloatUiEvent.SHOW_FLOAT_VIEW_AND_SOFT_INPUT.type(), this::showFloatViewAndSoftInput);
        messageConsumer.register(FloatUiEvent.HALF_SCREEN_TRANSFER_TO_FLOAT.type(),
            message -> transferHalfScreenToFloat());
        messageConsumer.register(PhoneEvent.DO_SHOW_CHIPS.type(), this::showChips);
        messageConsumer.register(PhoneEvent.HIDE_ASR_TEXT.type(), message -> hideAsrText());
        messageConsumer.register(PhoneEvent.DO_SHOW_CARD.type(), this::showCard);
        messageConsumer.register(FloatUiEvent.START_ASSISTANT_UI.type(), this::startInnerAssistantUi);
        messageConsumer.register(PhoneEvent.REQUEST_PUSH_TOKEN.type(), this::requestPushToken);
    }

    /**
     * Removes the float window at once on the calling thread, unlike exitHalfScreen, which posts
     * the removal to the main thread. Removal happens if either half-screen mode or the float view
     * is present, and onExitCleanup runs in every case.
     */
    public final void removeHalfScreenImmediately() {
        boolean isInHalfScreenMode = BaseFloatWindowManager.getInstance().isInHalfScreenMode();
        boolean isFloat = BaseFloatWindowManager.getInstance().isFloatViewAdded();
        VaLog.dWithTag(TAG, "removeHalfScreenImmediately, isInHalfScreenMode: "
            + isInHalfScreenMode + ", isFloat: " + isFloat);
        if (isInHalfScreenMode || isFloat) {
            BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
        }
        onExitCleanup();
    }

    /**
     * Shared by all instances and set as soon as a fetch is scheduled, not when a token arrives,
     * so a second unforced request made during the 3 s delay is also dropped.
     */
    public static volatile boolean pushTokenRequested = false;

    /**
     * Schedules a token fetch 3000 ms later, and only when privacy is agreed for the current
     * region and isPushSwitchOn returns true. A Boolean payload of true forces a new fetch even
     * after an earlier one; any other payload counts as false. The token, which may be empty, goes
     * to onPushTokenReceived; an ApiException is only logged.
     */
    public final void requestPushToken(VaMessage vaMessage) {
        VaLog.dWithTag(TAG, "requestPushToken");
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            VaLog.dWithTag(TAG, "privacy didn't agreed");
            return;
        }
        if (!isPushSwitchOn()) {
            return;
        }
        boolean forceRequest = vaMessage.payloadAsOrDefault(Boolean.class, false);
        VaLog.dWithTag(TAG, "forceRequest " + forceRequest);
        if (pushTokenRequested && !forceRequest) {
            return;
        }
        AppExecutors.executeDelayed2(() -> {
            try {
                VaLog.dWithTag(TAG, "HmsInstance getToken");
                Context context = AppConfig.getAppContext();
                // The token request uses the app id read from the client/app_id config key,
                // together with the HCM scope.
                String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                VaLog.d(TAG, "get token, isEmpty: {}", TextUtils.isEmpty(token));
                onPushTokenReceived(context, token);
            } catch (ApiException e) {
                VaLog.error(TAG, "get token ApiException");
            }
        }, 3000L, "requestPushToken");
        pushTokenRequested = true;
    }

    /**
     * Hook for subclasses, called from the delayed task that requestPushToken schedules; the base
     * version ignores the token.
     */
    public void onPushTokenReceived(Context context, String token) {
    }

    /**
     * Gate checked by requestPushToken; the base always allows the request, and VoiceUiUnit reads
     * a stored switch instead.
     */
    public boolean isPushSwitchOn() {
        return true;
    }

    /**
     * The drive-mode activity is closed by its fully qualified name as a string, so renaming that
     * class would silently stop it from being closed here.
     */
    public final void closeAssistantActivities() {
        // Close IassistantFsActivity
        IaActivityManager.getInstance().removeActivitiesByClass(IassistantFsActivity.class);
        // Close DriveModeMainActivity
        IaActivityManager.getInstance().removeActivitiesByName(
                "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
    }

    /**
     * Closes the assistant activities first, then resets the float window only if it is added,
     * then runs onExitCleanup.
     */
    public final void exitFullScreenOrFloatView() {
        closeAssistantActivities();
        if (BaseFloatWindowManager.getInstance().isFloatViewAdded()) {
            BaseFloatWindowManager.getInstance().resetFloatWindow();
        }
        onExitCleanup();
    }

    /**
     * Hook run by removeHalfScreenImmediately, exitFullScreenOrFloatView and exitHalfScreen; the
     * base version does nothing.
     */
    public void onExitCleanup() {
    }

    public final void startInnerAssistantUi(VaMessage vaMessage) {
        VaLog.dWithTag(TAG, "startInnerAssistantUi");
        // A message without an Intent payload starts the assistant with an empty Intent.
        Intent intent = vaMessage.payloadAs(Intent.class).orElse(new Intent());
        new StartAssistantManager().startAssistant(AppConfig.getAppContext(), intent);
    }

    @Override
    public void process(VaMessage vaMessage) {
        // Requests and responses go through the same handler table, so a handler cannot tell which
        // path delivered a message.
        messageConsumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }

    @Override
    public void processResponse(VaMessage vaMessage) {
        messageConsumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.VOICE_UI;
    }

    /**
     * Banner cards reach the float view only when that view exists and chips were requested;
     * otherwise the list is dropped.
     */
    public final void showCard(VaMessage vaMessage) {
        List<FloatBannerCard> bannerCards = ClassUtil
                .castList(vaMessage.getPayload(), FloatBannerCard.class);
        if (BaseFloatWindowManager.getInstance().getFloatWindowView() != null
            && BaseFloatWindowManager.getInstance().isRequestChips()) {
            BaseFloatWindowManager.getInstance().getFloatWindowView().handleBannerCard(bannerCards);
        }
    }

    /**
     * A payload that is not a HelpTipsEntry becomes an empty entry, so the chips still fade in.
     * The fade-in starts before the data is set, and nothing happens when there is no float view.
     */
    public final void showChips(VaMessage vaMessage) {
        HelpTipsEntry data = ClassUtil
                .castOptional(vaMessage.getPayload(), HelpTipsEntry.class)
                .orElse(new HelpTipsEntry());
        if (BaseFloatWindowManager.getInstance().getFloatWindowView() != null) {
            BaseFloatWindowManager.getInstance().getFloatWindowView().doChipsFadeIn();
            BaseFloatWindowManager.getInstance().getFloatWindowView().doShowChips(data);
        }
    }

    public final void hideAsrText() {
        // Posted to the main handler so the view change runs on the UI thread, whichever thread
        // delivered the message.
        AppExecutors.getMainHandler().post(() -> BaseFloatWindowManager.getInstance().hideAsrView());
    }

    /**
     * The payload Intent defaults to an empty one. Recognition starts only for non-empty
     * TEXT_RECOGNIZE text, passed on under the key text, and calledType is copied only when it is
     * non-empty. The float view is started with 0 in every case, even when there is no text.
     */
    public final void handleTextRecognize(VaMessage vaMessage) {
        Intent textRecognizeIntent = vaMessage.payloadAsOrDefault(Intent.class, new Intent());
        String text = SecureIntentUtil.getStringExtra(textRecognizeIntent, "TEXT_RECOGNIZE");
        String calledType = SecureIntentUtil.getStringExtra(textRecognizeIntent, "calledType");
        if (!TextUtils.isEmpty(text)) {
            Intent intent = new Intent().putExtra("text", text);
            if (!TextUtils.isEmpty(calledType)) {
                intent.putExtra("calledType", calledType);
            }
            AppManager.RECOGNIZE.startTextRecognize(intent);
        }
        BaseFloatWindowManager.getInstance().startFloatViewSimple(0);
    }

    public final void makeDialByNumber(String number) {
        VaLog.dWithTag(TAG, "makeDialByNumber");
        // An empty number, the default in handleJumpToDialPackage, yields the URI tel: with no
        // digits.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setPackage(PackageNameConst.contactsAltPackage);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public final void showFloatViewAndSoftInput(VaMessage vaMessage) {
        // Does nothing if the float view is already shown; otherwise the sticky soft-input message
        // is posted before the float view starts, so it is already on the bus when the window
        // appears.
        if (BaseFloatWindowManager.getInstance().isFloatViewAdded()) {
            VaLog.d(TAG, "showFloatViewAndShowSoftInput but float is show");
            return;
        }
        VaMessage stickyMessage = new VaMessage(FloatUiEvent.SHOW_SOFT_INPUT_WHEN_FLOAT_WINDOW_SHOW, null);
        VaMessageBus.postStickyMessage(PhoneUnitName.VOICE_UI, stickyMessage);
        BaseFloatWindowManager.getInstance().startFloatViewSimple(0);
    }

    public final void exitHalfScreen() {
        // Only the half-screen check and removal are posted to the main thread; onExitCleanup runs
        // right away on the calling thread, so it can run before the window is removed.
        AppExecutors.getMainHandler().post(() -> {
            if (BaseFloatWindowManager.getInstance().isInHalfScreenMode()) {
                BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
            }
        });
        onExitCleanup();
    }

    public final void transferHalfScreenToFloat() {
        BaseFloatWindowManager.getInstance().removeFloatContentView();
    }

    public final void handleRecognizeVoice(VaMessage vaMessage) {
        final Intent recognizeIntent = vaMessage.payloadAs(Intent.class).orElse(new Intent());
        // The start mode defaults to 0 when the extra is absent. Only mode 5 routes recognition
        // through VoiceCommandHelp.startWakeup, which gets recognizeVoice as its callback; every
        // other mode recognises at once.
        if (SecureIntentUtil.getIntExtra(recognizeIntent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0)
                == 5) {
            VoiceCommandHelp.startWakeup(AppConfig.getAppContext(), () -> recognizeVoice(recognizeIntent));
        } else {
            recognizeVoice(recognizeIntent);
        }
    }

    public final void handleJumpToDialPackage(VaMessage vaMessage) {
        VaLog.d(TAG, "JUMP_TO_DIAL_PACKAGE_WITH_NUMBER: {}", vaMessage);
        // A payload that is not a String dials with an empty number.
        makeDialByNumber(vaMessage.payloadAsOrDefault(String.class, ""));
    }

    /**
     * Closes the activities immediately but removes the float window only after 500 ms, and unlike
     * the other exit handlers it never calls onExitCleanup.
     */
    public final void cancelCoordinateWakeup() {
        closeAssistantActivities();
        BaseFloatWindowManager.getInstance().removeFloatWindowDelayed(500L);
    }

    /**
     * Plays a start cue on a task run by AppExecutors.executeTask, and separately schedules the
     * mic click on the main handler. Drive mode or Bluetooth selects playStartSound; otherwise
     * playRespondNow is called with 0.
     */
    public final void recognizeVoice(Intent recognizeIntent) {
        AppExecutors.executeTask(() -> {
            VaLog.dWithTag(TAG, "recognizeVoice");
            if (IaUtils.isDriveModeOn() || SoundProxy.getInstance().isBluetoothAvailable()) {
                SoundProxy.getInstance().playStartSound();
            } else {
                SoundProxy.getInstance().playRespondNow(0L);
            }
        }, "recognizeVoice");
        int delayStartRecognizeTime;
        // The base delay is 750 ms when the checked audio source is active and 450 ms otherwise.
        // Drive mode, a supported ROM version or Bluetooth overrides it to 0. Example: drive mode
        // off, ROM unsupported, no Bluetooth and the source inactive gives 450 ms.
        if (AudioManagerEx.isSourceActive(10007)) {
            delayStartRecognizeTime = 750;
        } else {
            delayStartRecognizeTime = 450;
        }
        if (IaUtils.isDriveModeOn()
                || PropertyUtil.checkRomVersionSupport()
                || SoundProxy.getInstance().isBluetoothAvailable()) {
            delayStartRecognizeTime = 0;
        }
        VaLog.d(TAG, "postDelayed {} to start recognize", delayStartRecognizeTime);
        AppExecutors.getMainHandler().postDelayed(() -> {
            VaLog.d(TAG, "main handler process recognize");
            // Checked again when the delay expires: if drive mode is off, the full activity is not
            // on top and the float ball is inactive, the user has already left and the mic click
            // is skipped.
            if (!IaUtils.isDriveModeOn()
                    && !VaUtils.isFullActivityRunTop()
                    && !VoiceSession.isFloatBallActive()) {
                VaLog.warn(TAG, "already exit HiVoice");
                return;
            }
            IassistantMicManager.getInstance().clickMicVoiceball(false, recognizeIntent);
        }, delayStartRecognizeTime);
    }
}
