/*
 * Routes message-bus events for the UI unit to small handlers. process looks up each message's
 * event type in two tables: one holds handlers that take no argument and the other holds handlers
 * that receive the message. registerHandlers fills both tables from the instance initializer,
 * before any message can arrive. Most handlers take an Intent, string, boolean or integer from the
 * payload, falling back to a default, and pass it to a helper that starts a mode or welcome
 * screen, plays a sound, shows a prompt or submits an epidemic action. Two handlers answer the
 * sender through reply with a check result.
 */
package com.huawei.vassistant.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.UpdateUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.EpidemicActionExecutorImpl;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.ui.quickcall.QuickCallUtil;
import com.huawei.vassistant.ui.quickcall.VoiceCommandHelp;

/**
 * UI unit that handles platform UI events from the message bus.
 *
 */
@UnitTag(isRunInMainThread = true)
public class PlatformUiUnit extends BaseVaUnit {
    private static final String TAG = "PlatformUiUnit";
    /**
     * Handlers registered here take no argument, so only the event type selects and runs them.
     */
    public SwitchCommand switchCommand = new SwitchCommand();
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();
    {
        // Runs during construction, so both tables are filled before process can be called.
        registerHandlers();
    }

    public final void registerHandlers() {
        switchCommand.register(ServiceEvent.CHECK_APP_VERSION.type(), UpdateUtil::checkUpdate);
        switchCommand.register(PhoneEvent.CHILD_ACCOUNT_CHANGE.type(), PrivacyUtil::onPrivacyReset);
        messageConsumer.register(VaEvent.CTL_KIT_ERROR_CODE.type(), this::handleKitError);
        messageConsumer.register(PhoneEvent.TALKBACK_PLAYSOUND.type(),this::handleTalkbackPlaySound);
        messageConsumer.register(PhoneEvent.START_SCO.type(), this::handleStartSco);
        messageConsumer.register(PhoneEvent.SHOW_PRIVACY.type(), this::handleShowPrivacy);
        messageConsumer.register(PhoneEvent.CHECK_CRITICAL_PERMISSION.type(),
            this::handleCheckCriticalPermission);
        messageConsumer.register(PhoneEvent.START_MODEL.type(), this::handleStartModel);
        messageConsumer.register(ServiceEvent.SHOW_SOFT_INPUT.type(),this::showFloatViewAndSoftInput);
        messageConsumer.register(ServiceEvent.CREATE_ASSISTANT_SHORTCUT.type(), this::handleShortcut);
        messageConsumer.register(PhoneEvent.JUDGE_PRIVACY_PERMISSION.type(),this::handleJudgePrivacy);
        messageConsumer.register(ServiceEvent.EPIDEMIC_ACTION_H5.type(),this::handleEpidemicH5);
        messageConsumer.register(ServiceEvent.EPIDEMIC_ACTION_DEEPLINK.type(),this::handleEpidemicDeeplink);
    }

    public final void handleShortcut(VaMessage vaMessage) {
        Object payload = vaMessage.getPayload();
        // Any other payload is ignored, since the shortcut dialog needs an Activity to show on.
        if (payload instanceof Activity) {
            DesktopShortcutUtil.showCreateShortcutDialog((Activity) payload);
        }
    }

    public final void handleEpidemicDeeplink(VaMessage vaMessage){
        // A missing payload falls back to an empty string and ends the handler with a warning.
        String url = vaMessage.payloadAs(String.class).orElse("");
        if (TextUtils.isEmpty(url)) {
            VaLog.w(TAG, "epidemic deeplink url is empty!");
            return;
        }
        // The app name and package come from string resources and are handed to the executor with
        // the URL; unlike the H5 handler, no network check is made here.
        String name = AppConfig.getAppContext().getString(R.string.alipay_app_name);
        String packageName = AppConfig.getAppContext().getString(R.string.alipay_package);
        EpidemicActionExecutorImpl executor = new EpidemicActionExecutorImpl.Builder()
                .setType(1)
                .setUrl(url)
                .setAppName(name)
                .setPackageName(packageName).build();
        AppManager.SDK.submitUiAction(executor);
    }

    public final void handleEpidemicH5(VaMessage vaMessage){
        String url = vaMessage.payloadAs(String.class).orElse("");
        if (TextUtils.isEmpty(url)) {
            VaLog.w(TAG, "epidemic url is empty!");
            return;
        }
        // With no network, the executor is never built, and the user gets a toast instead.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            // The helper chosen depends on whether a voice session is active; both show the same
            // network error text.
            if (VoiceSession.isSessionActive()) {
                ToastUtil.showToastByRes(R.string.epidemic_net_error);
            } else {
                ToastUtil.showToastByResId(R.string.epidemic_net_error, Toast.LENGTH_SHORT);
            }
            return;
        }
        EpidemicActionExecutorImpl executor = new EpidemicActionExecutorImpl.Builder()
                .setType(2)
                .setUrl(url).build();
        AppManager.SDK.submitUiAction(executor);
    }

    public final void showFloatViewAndSoftInput(VaMessage vaMessage){
        // The incoming message is ignored, and a new message without payload is forwarded to the
        // voice UI unit.
        VaMessage message = new VaMessage(FloatUiEvent.SHOW_FLOAT_VIEW_AND_SOFT_INPUT, null);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, message);
    }

    public final void handleJudgePrivacy(VaMessage vaMessage) {
        // A missing payload becomes an empty Intent, so the start mode falls back to 0.
        Intent intent = vaMessage.payloadAs(Intent.class).orElse(new Intent());
        int startMode = SecureIntentUtil.getIntExtra(intent, "startModel", 0);
        // The check's result goes back to the sender as this message's reply instead of as a new
        // bus message.
        vaMessage.reply(ZiriUtil.isPassPrivacyAndPermissions(AppConfig.getAppContext(), startMode, null));
    }

    public final void handleTalkbackPlaySound(VaMessage vaMessage) {
        // A missing payload counts as false, which skips the interrupt; the same flag then decides
        // the sound played.
        boolean payload = vaMessage.payloadAs(Boolean.class).orElse(false);
        if (payload) {
            IaUtils.interruptAccessibilityFeedback();
        }
        SoundProxy.getInstance().playTalkbackSound(payload);
    }

    public final void handleKitError(VaMessage vaMessage) {
        // A missing payload falls back to 0 and so reaches the default branch.
        int errorCode = vaMessage.payloadAsOrDefault(Integer.class, 0);
        VaLog.d(TAG, "showKitErrorTips Code: {}", errorCode);
        switch (errorCode) {
            // Only this code is acted on: an ASR prompt payload carrying the record-failure tip is
            // posted to the voice UI unit for display.
            case 18:
                DisplayAsrPayload displayAsrPayload = new DisplayAsrPayload(true, "prompt");
                displayAsrPayload
                    .setContent(AppConfig.getAppContext().getString(R.string.start_record_fail_tips));
                VaMessageBus.postMessage(PhoneUnitName.VOICE_UI,
                    new VaMessage(VaEvent.ASR_TEXT_DISPLAY, displayAsrPayload));
                break;
            default:
                VaLog.d(TAG, "Unknown errorCode");
        }
    }

    public final void handleShowPrivacy(VaMessage vaMessage) {
        Intent intent = vaMessage.payloadAs(Intent.class).orElse(new Intent());
        // Only the start mode is taken from the incoming intent; the welcome intent is built fresh
        // with two true flags, and no other extras are copied.
        int startMode = SecureIntentUtil.getIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        Intent intentWelcome = new Intent();
        intentWelcome.putExtra("skip_guide_page", true);
        intentWelcome.putExtra("PrivacyGuideWithHiCar", true);
        ZiriUtil.startWelcomeActivity(AppConfig.getAppContext(), startMode, intentWelcome);
    }

    public final void handleCheckCriticalPermission(VaMessage vaMessage) {
        // The result of the record-permission check is sent back to the sender through reply.
        vaMessage.reply(PermissionUtil.checkRecordPermissions(AppConfig.getAppContext(),
            TAG, false, 0));
    }

    public final void handleStartModel(VaMessage vaMessage) {
        Intent intent = vaMessage.payloadAs(Intent.class).orElse(new Intent());
        // The whole Intent, or an empty one if there is no payload, is handed to the quick-call
        // helper, which decides what to start.
        QuickCallUtil.handleStartIntent(intent);
    }

    public final void handleStartSco(VaMessage vaMessage) {
        Intent intent = vaMessage.payloadAs(Intent.class).orElse(new Intent());
        VoiceCommandHelp.startSco(AppConfig.getAppContext(), intent);
    }

    @Override
    public void process(VaMessage vaMessage) {
        if (vaMessage == null) {
            VaLog.e(TAG, "process message is null");
            return;
        }
        VaEventInterface eventType = vaMessage.getEvent();
        // Both tables are consulted for every message, so a type registered in both runs its
        // command handler first and its message handler second.
        switchCommand.execute(eventType.type());
        messageConsumer.dispatch(eventType.type(), vaMessage);
        VaLog.d(TAG, "process eventType: {}", eventType);
    }

    @Override
    public VaUnitName unitName() {
        return VaUnitName.UI;
    }
}
