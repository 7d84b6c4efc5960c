/*
 * Receives one-shot wakeup commands and audio over Binder and turns them into assistant UI starts,
 * recognition requests and message-bus messages. A caller gets the binder from getBinder. Its stub
 * forwards each call through a weak reference to processCommand, sendAudioToSdk, stopRecognize or
 * the listener field. processCommand reads the command and start mode from the intent, lets
 * checkWakeupState record or reject the wakeup, reports delay, then branches per command. The
 * listener and isRecognizing fields are shared by the stub, the text recognition path and the
 * processor callbacks, which notify the listener and clear both when audio stops. release nulls
 * the processor, listener, pending runnable and stub, so it comes last.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.DriveModeReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class BaseOneShotMode {
    private static final String TAG = "BaseOneShotMode";

    private static final String COMMAND = "command";

    /**
     * Intent extra that holds the start mode. processCommand falls back to
     * START_MODE_LANGUAGE_ORIGINAL_VOICE_INPUT_NO_ANIM (4) when it is absent, and the same key is
     * written into intents sent to the voice UI.
     */
    private static final String EXTRA_SERVICE_START_MODE = "com.huawei.vassistant.extra.SERVICE_START_MODE";

    private static final int START_MODE_LANGUAGE_ORIGINAL_VOICE_INPUT_NO_ANIM = 4;

    /**
     * Start mode 5 sends start to the oversea voice command activity, gates every command on the
     * Bluetooth wakeup switch and turns off auto record for coordination_wakeup.
     */
    private static final int START_MODE_OVERSEA = 5;

    /**
     * Matched exactly in switches, but checkWakeupState uses contains, so asr_start, pc_start and
     * coordination_start also count as starts there.
     */
    private static final String START = "start";

    private static final String ASR_START = "asr_start";

    private static final String PC_START = "pc_start";

    private static final String COORDINATION_START = "coordination_start";

    private static final String COORDINATION_WAKEUP = "coordination_wakeup";

    private static final String COORDINATION_CANCEL = "coordination_cancel";

    private static final String SHOW_PRIVACY = "show_privacy";

    private static final String WAKEUP = "wakeup";

    private static final String IS_SELF_RECORDING = "selfRecording";

    private static final String SELF_RECORD = "self_record";

    private static final String EXTRA_HOT_WORD = "hotWord";

    private static final String TEXT = "text";

    private static final String DING_NOW = "playDingNow";

    private static final String AUTO_RECORD = "autoRecord";

    private static final String START_PRIVACY = "startPrivacy";

    private static final String WAKEUP_INPUT_DIRECTLY = "wakeupInputDirectly";

    private static final String COORDINATE_ID_STR = "coordinateId";

    private static final String KEY_WAKEUP_TYPE = "key_wakeup_type";

    private static final String BT_DEVICE_INFO = "bt_device_info";

    private static final String OVERSEA_PACKAGE = "com.huawei.hiassistantoversea";

    public BaseOneShotMode() {
        initComponents();
    }

    /**
     * Binder stub handed out by getBinder. It holds the mode only weakly, so the binder does not
     * keep the mode reachable, and once the mode is collected every incoming call is silently
     * dropped.
     */
    private static class OneShotImpl extends OneShotInterface.Stub {
        public WeakReference<BaseOneShotMode> ref;

        public OneShotImpl(BaseOneShotMode oneShotMode) {
            ref = new WeakReference<>(oneShotMode);
        }

        @Override
        public void notifyOnWakeupCommand(Intent intent) {
            Optional.ofNullable(ref.get()).ifPresent(oneShotMode -> oneShotMode.processCommand(intent));
        }

        @Override
        public void startOneShot(OneShotListenerInterface listener) {
            // Only stores the listener; it is notified later from the processor callbacks
            // onStartAudio and onStopAudio.
            Optional.ofNullable(ref.get()).ifPresent(oneShotMode -> oneShotMode.listener = listener);
        }

        @Override
        public void stopOneShot() {
            // Unlike onStopAudio, this path clears the listener without calling onOneShotStop on
            // it.
            Optional.ofNullable(ref.get()).ifPresent(oneShotMode -> {
                oneShotMode.stopRecognize();
                oneShotMode.listener = null;
                oneShotMode.isRecognizing = false;
            });

        }

        @Override
        public void writeAudio(byte[] voice) {
            Optional.ofNullable(ref.get()).ifPresent(oneShotMode -> oneShotMode.sendAudioToSdk(voice));
        }
    }

    /**
     * Set to true only by startTextRecognize and cleared by stopRecognize, stopOneShot and
     * onStopAudio; onRecognizeCancel notifies the listener only while it is true.
     */
    public boolean isRecognizing = false;

    /**
     * Remote callback supplied through startOneShot; null when no one-shot session is active or
     * after release.
     */
    public OneShotListenerInterface listener;

    public OneShotImpl oneShotImpl;

    public OneShotProcessor processor;

    /**
     * Recognition request waiting to run. The start methods assign, submit and clear it within the
     * same call, and stopRecognize removes it from the executor if it is still set.
     */
    public Runnable pendingRunnable;

    /**
     * Returns null after release, because release clears oneShotImpl.
     */
    public IBinder getBinder() {
        VaLog.logIfEnabled(TAG, "get binder:{}", oneShotImpl);
        return Optional.ofNullable(oneShotImpl).map(OneShotInterface.Stub::asBinder).orElse(null);
    }

    /**
     * Called from the constructor; being final, it cannot be overridden, so the constructor always
     * runs this version. It wires the processor callbacks to the listener and isRecognizing fields
     * of this instance.
     */
    public final void initComponents() {
        oneShotImpl = new OneShotImpl(this);
        processor = new OneShotProcessor(new OneShotProcessor.OneShotProcessorListener() {
            @Override
            public void onInit() {
                VaLog.info(TAG, "onInit");
            }

            @Override
            public void onStartAudio() {
                VaLog.info(TAG, "onStartAudio: " + listener);
                // The lambda parameter shadows the field; a RemoteException from the caller is
                // logged and otherwise ignored.
                Optional.ofNullable(listener).ifPresent(listener -> {
                    try {
                        listener.onOneShotStart();
                    } catch (RemoteException e) {
                        VaLog.error(TAG, "RemoteException: onOneShotStart");
                    }
                });
            }

            @Override
            public void onStopAudio() {
                VaLog.info(TAG, "onStopAudio: " + listener);
                Optional.ofNullable(listener).ifPresent(listener -> {
                    try {
                        listener.onOneShotStop();
                    } catch (RemoteException e) {
                        VaLog.error(TAG, "RemoteException: onOneShotStop");
                    }
                });
                // Cleared after notifying, so a later onStopAudio or onRecognizeCancel finds no
                // listener and isRecognizing false and delivers no second stop.
                listener = null;
                isRecognizing = false;
            }

            @Override
            public void onRecognizeCancel() {
                VaLog.info(TAG, "onRecognizeCancel");
                // Only stops a session that is marked running. Since only startTextRecognize sets
                // the flag, a cancel during voice recognition started by startRecognizeDelayed
                // does not reach the listener.
                if (isRecognizing) {
                    onStopAudio();
                }
            }
        });
    }

    /**
     * The processor receives action-unit messages only after this call; release undoes it.
     */
    public void registerActionListener() {
        VaMessageBus.register(VaUnitName.ACTION, processor);
    }

    public final void disableSocDsp() {
        VaLog.info(TAG, "setSocDisable");
        // Fetches the audio service from the app context and passes a fixed parameter string to
        // AudioManager.setParameters; when the service is not an AudioManager, nothing happens.
        Object object = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager) {
            ((AudioManager) object).setParameters("not_change_socdsp=on");
        }
    }

    public final void stopRecognize() {
        // Removes any queued request from the executor before clearing the flag, so a request not
        // yet run cannot start recognition after the stop.
        Optional.ofNullable(pendingRunnable).ifPresent(runnable -> {
            AppExecutors.createExecutor(TAG).removeCallbacks(runnable);
            pendingRunnable = null;
        });
        isRecognizing = false;
        // The SDK stop call is made on the priority executor, and only when the SDK reports it is
        // recognizing.
        if (AppManager.SDK.isRecognizing()) {
            AppExecutors.executePriority(() -> {
                VaLog.info(TAG, "stopRecognize");
                AppManager.SDK.stopRecognize();
            }, TAG);
        }
    }

    /**
     * Must be the last call: afterwards the processor field is null and getBinder returns null.
     */
    public void release() {
        VaMessageBus.unregister(VaUnitName.ACTION, processor);
        processor = null;
        pendingRunnable = null;
        listener = null;
        oneShotImpl = null;
    }

    public void processCommand(Intent intent) {
        if (intent == null) {
            VaLog.error(TAG, "null intent");
            return;
        }
        // A null intent and a missing command extra both end the call with only an error log.
        String command = SecureIntentUtil.getStringExtra(intent, COMMAND);
        if (command == null) {
            VaLog.error(TAG, "null command");
            return;
        }
        // A missing start mode extra defaults to 4.
        int startMode = SecureIntentUtil.getIntExtra(intent, EXTRA_SERVICE_START_MODE, START_MODE_LANGUAGE_ORIGINAL_VOICE_INPUT_NO_ANIM);
        VaLog.info(TAG, "process command: " + command + ", startMode: " + startMode);
        // Runs before anything else, so a rejected command neither reports delay nor reaches the
        // switch. Example: coordination_wakeup with mode 5 passes only if the Bluetooth wakeup
        // switch is on, then opens the UI with autoRecord false.
        if (!checkWakeupState(intent, command, startMode)) {
            return;
        }
        reportWakeupDelay(intent, command);
        switch (command) {
            case START:
                handleStartMode(intent, startMode);
                break;
            case ASR_START:
                // For asr_start the UI is opened first with direct input, then any running
                // recognition is cancelled and a new one started.
                handleCoordinateWakeup(command, startMode, true);
                handleRecognizeRequest(intent, startMode);
                break;
            case COORDINATION_START:
                handleWakeupStart(intent, startMode);
                break;
            case COORDINATION_WAKEUP:
                handleBluetoothDevice(intent);
                handleCoordinateWakeup(command, startMode, true);
                break;
            case COORDINATION_CANCEL:
                // Marks the next wakeup state use as skipped before asking the voice UI to cancel
                // the coordinated wakeup.
                WakeupStateManager.getInstance().markSkipNextUse();
                VaMessageBus.askMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.CANCEL_COORDINATE_WAKEUP));
                break;
            case SHOW_PRIVACY:
                VaMessageBus.askMessage(VaUnitName.UI, new VaMessage(PhoneEvent.SHOW_PRIVACY, intent));
                break;
            // Other commands, including wakeup and pc_start, do nothing here beyond the checks and
            // reporting above.
            default:
                break;
        }
    }

    /**
     * Only wakeup reports the first voice wakeup delay, and only start and coordination_start
     * report the second. The end time comes from the intent extra named after the state, or -1
     * when absent, and is written into the enum constant before reportEnd is called for that
     * state.
     */
    public final void reportWakeupDelay(Intent intent, String command) {
        if (TextUtils.equals(command, WAKEUP)) {
            DelayReporter.DelayState state = DelayReporter.DelayState.FIRST_VOICE_WAKEUP;
            state.endTime = SecureIntentUtil.getLongExtra(intent, state.toString(), -1L);
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.FIRST_VOICE_WAKEUP);
        } else if (TextUtils.equals(command, START) || TextUtils.equals(command, COORDINATION_START)) {
            DelayReporter.DelayState state = DelayReporter.DelayState.SECOND_VOICE_WAKEUP;
            state.endTime = SecureIntentUtil.getLongExtra(intent, state.toString(), -1L);
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.SECOND_VOICE_WAKEUP);
        }
    }

    // Rejects a start that conflicts with a recent wakeup from another start mode.
    public final boolean checkWakeupState(Intent intent, String command, int startMode) {
        // Applies to wakeup while drive mode is on and to any command containing start. Example:
        // with start mode 4 stored and a recent wakeup, an asr_start arriving with mode 5 returns
        // false; otherwise the new mode is stored and the wakeup time marked.
        if ((TextUtils.equals(command, WAKEUP) && IaUtils.isDriveModeOn()) || command.contains(START)) {
            int originStartMode = VoiceDialog.getStartMode();
            if (WakeupStateManager.getInstance().isRecentWakeup() && startMode != originStartMode) {
                VaLog.warn(TAG, "is already wakeup by startMode " + originStartMode);
                return false;
            }
            VoiceDialog.setStartMode(startMode);
            WakeupStateManager.getInstance().markWakeupTime();
        }
        // Self-learning, click reporting and caching of the wakeup type (default 1) happen only
        // for start-like commands in mode 4.
        if (command.contains(START) && startMode == START_MODE_LANGUAGE_ORIGINAL_VOICE_INPUT_NO_ANIM) {
            OneShotWakeupHelper.getInstance().startSelfLearning();
            reportClickAssistive(command, intent);
            MemoryCache.putCached(KEY_WAKEUP_TYPE, SecureIntentUtil.getIntExtra(intent,
                    KEY_WAKEUP_TYPE, 1));
        }
        // Runs after the state above is recorded, so an oversea command rejected by the Bluetooth
        // switch still updates the start mode and wakeup time.
        if (startMode == START_MODE_OVERSEA) {
            return PrivacyBaseUtil.isBluetoothWakeupSwitchOn();
        }
        return true;
    }

    public final void handleStartMode(Intent intent, int startMode) {
        // Mode 5 opens the oversea voice command activity instead of the assistant UI. Other modes
        // disable the SoC DSP first, then open the UI with auto record, privacy and direct input
        // all on.
        if (startMode == START_MODE_OVERSEA) {
            startOverseasVoiceCommand(intent);
        } else {
            disableSocDsp();
            startAssistantUi(startMode, true, true, true);
        }
    }

    public final void handleCoordinateWakeup(String command, int startMode, boolean wakeupInputDirectly) {
        // The screen is woken in every case. With the main activity on top in drive mode, only the
        // soft input is hidden; with the training activity on top, nothing else happens; otherwise
        // the assistant UI starts with privacy off.
        ScreenUtil.wakeUpScreen();
        if (DmVaUtils.isVassistantMainActivityRunTop() && IaUtils.isDriveModeOn()) {
            AppManager.SDK.submitUiAction(
                    new OneShotUiManipulation(OneShotUiManipulation.Directive.COORDINATE_WAKEUP_HIDE_SOFT_INPUT));
        } else if (DmVaUtils.isOneShotTrainActivityRunTop()) {
            VaLog.info(TAG, "Top activity is OneShotTraining");
        } else {
            startAssistantUi(startMode, false, shouldAutoRecord(command, startMode), wakeupInputDirectly);
        }
    }

    public final void handleRecognizeRequest(Intent intent, int startMode) {
        // A missing hot word becomes an empty string.
        boolean isSelfRecording = SecureIntentUtil.getBooleanExtra(intent, IS_SELF_RECORDING, false);
        String hotWord = Optional.ofNullable(SecureIntentUtil.getStringExtra(intent, EXTRA_HOT_WORD)).orElse("");
        if (AppManager.SDK.isRecognizing()) {
            // cancel recognizing if exists
            AppManager.SDK.cancelRecognize();
        }
        // An empty hot word or a self-recording request starts voice recognition; only a non-empty
        // hot word without self recording is sent as text.
        if (TextUtils.isEmpty(hotWord)) {
            startRecognizeDelayed(isSelfRecording, startMode);
        } else if (isSelfRecording) {
            startRecognizeDelayed(true, startMode);
        } else {
            startTextRecognize(hotWord);
        }
    }

    public final void startRecognizeDelayed(boolean isSelfRecording, int startMode) {
        // The request goes to the voice UI over the message bus instead of to the SDK directly.
        pendingRunnable = () -> {
            VaLog.info(TAG, "startRecognize, isSelfRecording is " + isSelfRecording);
            VaMessageBus.askMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.RECOGNIZE_VOICE,
                    new Intent().putExtra(SELF_RECORD, isSelfRecording).putExtra(EXTRA_SERVICE_START_MODE, startMode)));
        };
        // If the SDK is not ready, the app adapter is pre-started, and the request is still
        // submitted afterwards.
        if (!AppManager.SDK.isSdkReady()) {
            VaLog.info(TAG, "sdk is not ready!");
            AppAdapter.getInstance().preStart();
        }
        // No delay is applied here: the runnable is handed to the priority executor at once and
        // the field cleared.
        Optional.ofNullable(pendingRunnable).ifPresent(runnable -> {
            AppExecutors.executePriority(runnable, TAG);
            pendingRunnable = null;
        });
    }

    public final void startTextRecognize(String hotWord) {
        // The recognize context is built now, on the calling thread; the runnable adds calledType
        // before handing the intent to the SDK.
        Intent intent = BaseDialogContextUtil.getRecognizeContextPara(new Intent().putExtra(TEXT, hotWord));
        VaLog.info(TAG, "startRecognize: " + hotWord);
        pendingRunnable = () -> {
            // The start sound is played on the shared thread pool, separate from the recognize
            // call on the priority executor.
            AppExecutors.multiThreadPool.execute(() -> SoundProxy.getInstance().playStartSound(), DING_NOW);
            intent.putExtra("calledType", "oneshotInput");
            AppManager.SDK.startRecognize(intent);
        };
        if (!AppManager.SDK.isSdkReady()) {
            VaLog.info(TAG, "sdk is not ready!");
            AppAdapter.getInstance().preStart();
        }
        Optional.ofNullable(pendingRunnable).ifPresent(runnable -> {
            AppExecutors.executePriority(runnable, TAG);
            pendingRunnable = null;
        });
        // Set after submission, so onRecognizeCancel can stop this session and notify the
        // listener.
        isRecognizing = true;
    }

    /**
     * Packs the four flags as intent extras and sends START_ASSISTANT_UI to the voice UI unit.
     * handleStartMode passes all three flags true; handleCoordinateWakeup takes autoRecord from
     * shouldAutoRecord and turns privacy off.
     */
    public final void startAssistantUi(int startMode, boolean autoRecord, boolean startPrivacy, boolean wakeupInputDirectly) {
        Intent startAssistant = new Intent();
        startAssistant.putExtra(EXTRA_SERVICE_START_MODE, startMode);
        startAssistant.putExtra(AUTO_RECORD, autoRecord);
        startAssistant.putExtra(START_PRIVACY, startPrivacy);
        startAssistant.putExtra(WAKEUP_INPUT_DIRECTLY, wakeupInputDirectly);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_ASSISTANT_UI, startAssistant));
    }

    // Only a coordinated wakeup in oversea mode starts without privacy handling.
    public final boolean shouldAutoRecord(String command, int startMode) {
        // Example: coordination_wakeup with mode 5 gives false, while asr_start with mode 5 or
        // coordination_wakeup with mode 4 gives true.
        return !TextUtils.equals(command, COORDINATION_WAKEUP) || startMode != START_MODE_OVERSEA;
    }

    public final void handleWakeupStart(Intent intent, int startMode) {
        // Flags the wakeup as coordinated before either branch runs.
        WakeupStateManager.getInstance().setWakeupByCoordination(true);
        // In mode 5, voice recognition is requested directly, without cancelling a running
        // recognition or reading self recording or hot word from the intent. Other modes use
        // handleRecognizeRequest and then disable the SoC DSP.
        if (startMode == START_MODE_OVERSEA) {
            VaMessageBus.askMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.RECOGNIZE_VOICE,
                    new Intent().putExtra(SELF_RECORD, false).putExtra(EXTRA_SERVICE_START_MODE, startMode)));
        } else {
            handleRecognizeRequest(intent, startMode);
            disableSocDsp();
        }
    }

    public final void handleBluetoothDevice(Intent intent) {
        BluetoothDevice device = SecureIntentUtil.getParcelableExtra(intent, BT_DEVICE_INFO,
                BluetoothDevice.class);
        VaLog.info(TAG, "bluetooth info: " + BluetoothUtil.describeDevice(device));
        // SCO is requested only when the intent carries a Bluetooth device; the original intent is
        // passed on.
        if (device != null) {
            VaMessageBus.askMessage(VaUnitName.UI, new VaMessage(PhoneEvent.START_SCO, intent));
        }
    }

    /**
     * Called from checkWakeupState only for start-like commands in mode 4. Each command sends
     * fixed codes, the coordinate id falls back to -1, and for asr_start the code depends on
     * whether a hot word is present.
     */
    public final void reportClickAssistive(String command, Intent intent) {
        switch (command) {
            case START:
                ReportUtils.reportEvent(65846, "click_assisitve", "6");
                ReportUtils.reportEvent(65846, "wuid",
                        Long.toString(SecureIntentUtil.getLongExtra(intent, COORDINATE_ID_STR, -1L)));
                break;
            case ASR_START:
                String hotWord = Optional.ofNullable(SecureIntentUtil.getStringExtra(intent,
                        EXTRA_HOT_WORD)).orElse("");
                if (TextUtils.isEmpty(hotWord)) {
                    DriveModeReportUtil.reportLaunchVaEvent(3);
                    ReportUtils.reportEvent(65846, "click_assisitve", "8");
                } else {
                    DriveModeReportUtil.reportLaunchVaEvent(2);
                    ReportUtils.reportEvent(65846, "click_assisitve", "7");
                }
                break;
            case COORDINATION_START:
                ReportUtils.reportEvent(65846, "click_assisitve", "6");
                ReportUtils.reportEvent(65846, "wuid",
                        Long.toString(SecureIntentUtil.getLongExtra(intent, COORDINATE_ID_STR, -1L)));
                break;
            case PC_START:
                ReportUtils.reportEvent(65846, "click_assisitve", "7");
                break;
            default:
                break;
        }
    }

    public final void startOverseasVoiceCommand(Intent intent) {
        // Nothing is launched while the training activity is on top.
        if (DmVaUtils.isOneShotTrainActivityRunTop()) {
            VaLog.info(TAG, "Top activity is OneShotTraining");
            return;
        }
        // Explicit component in the oversea package; FLAG_ACTIVITY_NEW_TASK is needed because the
        // activity is started from the application context, not from an activity.
        Intent intentNew = new Intent().setComponent(new ComponentName(OVERSEA_PACKAGE,
                "com.huawei.vassistant.ui.quickcall.VoiceCommandActivity"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(OVERSEA_PACKAGE);
        BluetoothDevice device = SecureIntentUtil.getParcelableExtra(intent, BT_DEVICE_INFO,
                BluetoothDevice.class);
        // The Bluetooth device, when present, is copied onto the new intent.
        if (device != null) {
            intentNew.putExtra(BT_DEVICE_INFO, device);
        }
        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intentNew);
    }

    public final void sendAudioToSdk(byte[] voice) {
        // Audio bytes from the stub go straight to the SDK, with no buffering or checks here.
        AppManager.SDK.writeAudio(voice);
    }
}
