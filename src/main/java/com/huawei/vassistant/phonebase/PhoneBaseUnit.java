/*
 * Handles the base unit's message-bus events for voice sessions. The constructor registers each
 * event type with a SwitchConsumer, and process routes each incoming message to the handler
 * registered for its event's type string. The record and speech handlers pair stream mute and
 * unmute, queued on a shared executor, with audio focus and reception-time reporting. The TTS
 * handlers share lastScreenUpdateTime to signal user activity at most every 5 seconds. The
 * remaining handlers manage tone types, wakeup-result upload, the GRS region and ad-report
 * intents.
 */
package com.huawei.vassistant.phonebase;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.util.GrsUtil;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.WakeUpUploadUtil;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.service.util.PackageNameConst;

@UnitTag
public class PhoneBaseUnit extends BaseVaUnit {
    private static final String TAG = "PhoneBaseUnit";

    /**
     * Written by onTtsStart and onTtsDataProgress to throttle ScreenUtil.userActivity; it starts
     * at 0, so the first progress event always signals if no start was seen.
     */
    public long lastScreenUpdateTime;

    public SwitchConsumer<VaMessage> consumer = new SwitchConsumer<>();

    public PhoneBaseUnit() {
        // Handlers must be registered before any message reaches process, otherwise dispatch has
        // nothing to route to.
        registerHandlers();
    }

    /**
     * Each event type string maps to one handler; the ENTER_REPORT_EVENT lambda ignores its
     * message and only calls reportEnter.
     */
    public final void registerHandlers() {
        this.consumer.register(VaEvent.START_RECORD.type(), this::onStartRecord);
        this.consumer.register(VaEvent.STOP_RECORD.type(), this::onStopRecord);
        this.consumer.register(VaEvent.SPEECH_BEGIN.type(), this::onSpeechBegin);
        this.consumer.register(VaEvent.SPEECH_END.type(), this::onSpeechEnd);
        this.consumer.register(VaEvent.ON_RECOGNIZER_CANCEL.type(), this::onRecognizerCancel);
        this.consumer.register(VaEvent.UPLOAD_WAKEUP_RESULT.type(), this::onUploadWakeupResult);
        this.consumer.register(VaEvent.ON_TTS_START.type(), this::onTtsStart);
        this.consumer.register(VaEvent.ON_TTS_DATA_PROGRESS.type(), this::onTtsDataProgress);
        this.consumer.register(PhoneEvent.UPDATE_GRS.type(), this::onUpdateGrs);
        this.consumer.register(PhoneEvent.LOAD_CUSTOM_TONE_WAKEUP_AUDIO.type(), this::loadCustomToneWakeUpAudio);
        this.consumer.register(PhoneEvent.DELETE_SOUND_TONE_TYPE.type(), this::processDeleteSoundToneType);
        this.consumer.register(PhoneEvent.CHANGE_SOUND_TONE_TYPE.type(), this::processChangeSoundToneType);
        this.consumer.register(ServiceEvent.ENTER_REPORT_EVENT.type(), message -> CommonOperationReport.reportEnter());
        this.consumer.register(ServiceEvent.REPORT_ADS.type(), this::onReportAds);
    }

    public final void loadCustomToneWakeUpAudio(VaMessage vaMessage) {
        VaLog.info(TAG, "loadCustomToneWakeUpAudio");
        // A message without an Intent payload uses an empty Intent, so modelId falls back to -1
        // and is passed to loadCustomTones unchecked.
        int modelId = SecureIntentUtil.getIntExtra(vaMessage.payloadAs(Intent.class).orElse(new Intent()), "modelId", -1);
        SoundProxy.getInstance().loadCustomTones(modelId);
    }

    public final void onTtsDataProgress(VaMessage vaMessage) {
        // Example: with a start at t=0, progress at 3000 ms does nothing; progress at 5200 ms
        // signals and resets the time to 5200, so the next signal needs 10200 ms or later.
        if (System.currentTimeMillis() - this.lastScreenUpdateTime >= 5000) {
            ScreenUtil.userActivity();
            this.lastScreenUpdateTime = System.currentTimeMillis();
        }
    }

    public final void onTtsStart(VaMessage vaMessage) {
        // Resetting the time here makes progress events wait a full 5 seconds after the start
        // signal.
        this.lastScreenUpdateTime = System.currentTimeMillis();
        ScreenUtil.userActivity();
    }

    public final void processChangeSoundToneType(VaMessage vaMessage) {
        VaLog.info(TAG, "processChangeSoundToneType");
        // -1 marks a missing or non-Integer payload, so an explicit payload of -1 is rejected in
        // the same way.
        int type = vaMessage.payloadAs(Integer.class).orElse(-1);
        if (type == -1) {
            VaLog.e(TAG, "tone type is invalid!");
            return;
        }
        // The tone is always added first. The directory is created and the processors reloaded
        // only when isToneColorSupported returns false; e.g. type 3 creates respondSoundPrefix
        // followed by "3".
        ToneUtils.addToneColor(type);
        if (!ToneUtils.isToneColorSupported(type)) {
            String path = VassistantConfig.respondSoundPrefix + type;
            FileUtil.createDir(path);
            ResponseProcessorManager.getInstance().reloadProcessors();
        }
    }

    public final void processDeleteSoundToneType(VaMessage vaMessage) {
        VaLog.info(TAG, "processDeleteSoundToneType");
        // Unlike the change handler, a missing type here is skipped without an error log. Removal
        // comes before preloading so the preload runs after the tone is removed.
        int type = vaMessage.payloadAs(Integer.class).orElse(-1);
        if (type != -1) {
            ResponseProcessorManager.getInstance().removeTone(type);
            SoundProxy.getInstance().preloadResponseSounds();
        }
    }

    public final void muteAlarmIfRunning() {
        // MUTE_ALARM is posted to the ACTION unit only while the clock package process is running;
        // otherwise only a log line is written.
        if (ProcessUtil.isProcessRunning(PackageNameConst.deskclockPackage)) {
            VaMessageBus.postEvent(VaUnitName.ACTION, PhoneEvent.MUTE_ALARM);
        } else {
            VaLog.info(TAG, "no alarm, no need mute!");
        }
    }

    /**
     * recognizer cancelled
     */
    public final void onRecognizerCancel(VaMessage vaMessage) {
        // Cancel reports reception type "1", while onSpeechEnd and onStopRecord use "2"; in every
        // case the type is set before reportReceptionTime is called.
        CommonOperationReport.setReceptionType("1");
        CommonOperationReport.reportReceptionTime();
        // The unmute is submitted to the same singleThreadPool that onStartRecord uses for
        // muteStream, rather than run on the calling thread.
        AppExecutors.singleThreadPool.execute(VolumeUtil::unmuteStream, "setUnMute");
        // The focus release runs synchronously, while the unmute queued just before it may still
        // be pending.
        VolumeUtil.abandonAudioFocus();
    }

    /**
     * speech begin
     */
    public final void onSpeechBegin(VaMessage vaMessage) {
        CommonOperationReport.setReceptionStartTime(System.currentTimeMillis());
        // The same start time and SCO flag ("1" when SCO is on, else "0") are also reported by
        // onStartRecord.
        ReportUtils.reportEvent(65846, "isSco", HeadsetScoController.getInstance().isScoOn() ? "1" : "0");
    }

    /**
     * speech end
     */
    public final void onSpeechEnd(VaMessage vaMessage) {
        CommonOperationReport.setReceptionType("2");
        CommonOperationReport.reportReceptionTime();
        AppExecutors.singleThreadPool.execute(VolumeUtil::unmuteStream, "setUnMute");
    }

    /**
     * start record
     */
    public final void onStartRecord(VaMessage vaMessage) {
        // Full-duplex recording and audio focus come first, then timing and the SCO report, then
        // the alarm check; the stream mute is queued last.
        FullDuplexSupporter.getInstance().startFullDuplexRecord();
        VolumeUtil.requestAudioFocus();
        CommonOperationReport.setReceptionStartTime(System.currentTimeMillis());
        ReportUtils.reportEvent(65846, "isSco", HeadsetScoController.getInstance().isScoOn() ? "1" : "0");
        muteAlarmIfRunning();
        AppExecutors.singleThreadPool.execute(VolumeUtil::muteStream, "setMute");
    }

    /**
     * stop record
     */
    public final void onStopRecord(VaMessage vaMessage) {
        // Audio focus is not abandoned here; only onRecognizerCancel calls abandonAudioFocus.
        FullDuplexSupporter.getInstance().finishFullDuplex();
        CommonOperationReport.setReceptionType("2");
        CommonOperationReport.reportReceptionTime();
        AppExecutors.singleThreadPool.execute(VolumeUtil::unmuteStream, "setUnMute");
        // The UI unit is asked to handle TALKBACK_PLAYSOUND with a payload of false.
        VaMessageBus.askMessage(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, false));
    }

    /**
     * when upload wakeup result
     */
    public final void onUploadWakeupResult(VaMessage vaMessage) {
        // A missing or non-Integer payload is reported as 0.
        WakeUpUploadUtil.onUploadWakeupResult(vaMessage.payloadAs(Integer.class).orElse(0));
    }

    /**
     * reportAds
     *
     */
    public final void onReportAds(VaMessage vaMessage) {
        // preStart runs only when the SDK's voicekit is not ready, and always before the intent is
        // sent.
        if (!AppManager.SDK.isVoicekitReady()) {
            AppAdapter.getInstance().preStart();
        }
        // The "receiver" and "messageName" extras are read from the same intent that is sent;
        // without a payload both are read from an empty Intent.
        Intent intent = vaMessage.payloadAs(Intent.class).orElse(new Intent());
        DauReportUtil.sendIntentSafely(intent,
                SecureIntentUtil.getStringExtra(intent, "receiver"),
                SecureIntentUtil.getStringExtra(intent, "messageName"));
    }

    public final void onUpdateGrs(VaMessage vaMessage) {
        // The message payload is ignored.
        GrsUtil.updateTrsRegion();
    }

    /**
     * dispatch the message to its handler
     *
     * @param vaMessage VaMessage
     */
    @Override
    public void process(VaMessage vaMessage) {
        // A null message is logged and dropped before getEvent is called.
        if (vaMessage == null) {
            VaLog.error(TAG, "process message is null");
            return;
        }
        this.consumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }

    /**
     * return unit name
     *
     * @return unit name
     */
    @Override
    public VaUnitNameInterface unitName() {
        // BASE is the name the message bus uses to address this unit.
        return VaUnitName.BASE;
    }
}
