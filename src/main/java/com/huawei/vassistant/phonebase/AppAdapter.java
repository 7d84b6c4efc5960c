/*
 * Singleton that drives the voice kit SDK lifecycle on the main thread. handleCreate starts or
 * reinitializes the SDK as a session begins, and tryReleaseVoiceKitSdk ends the business and
 * schedules a full release after a delay. That delay is a MSG_RELEASE_SDK message on a main-looper
 * Handler, and handleCreate removes it, so a session started within the delay keeps the SDK alive.
 * The started flag marks a business release so the next create reinitializes recognition, and
 * sessionCount picks the release delay.
 */
package com.huawei.vassistant.phonebase;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AccessibilityUtils;
import com.huawei.vassistant.phonebase.util.AudioRecoderManager;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PhoneStateChangeManager;
import com.huawei.vassistant.phonebase.util.PowerKitManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RegionIaUtils;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;
import com.huawei.vassistant.phonebase.util.WakeUpUploadUtil;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * app adapter
 *
 */
public class AppAdapter {
    /**
     * Posted by tryReleaseVoiceKitSdk and handled by releaseVoiceKitSdk; handleCreate removes it
     * to cancel a pending release.
     */
    private static final int MSG_RELEASE_SDK = 1;

    /**
     * A marker only: while it is queued, startHotStart skips another hot start, and its handler
     * just logs.
     */
    private static final int MSG_INIT_SDK = 2;

    /**
     * Serves both as the hot start window and as the release delay when sessionCount is 0.
     */
    private static final long FIRST_BUSINESS_DELAYED_TIME = 3000L;

    /**
     * Release delay used when sessionCount is not 0.
     */
    private static final long NO_FIRST_BUSINESS_DELAYED_TIME = 15000L;

    private static final String TAG = "AppAdapter";

    /**
     * Created by init() from the constructor and bound to the main looper, so both messages are
     * handled on the main thread.
     */
    public Handler handler;

    /**
     * Set true after the business is released in tryReleaseVoiceKitSdk. handleCreate reads it to
     * reinitialize the recognize engine when the SDK is still ready, then clears it.
     */
    public AtomicBoolean started = new AtomicBoolean();

    /**
     * Reset to 0 on full release. A value of 0 selects the 3000 ms release delay; any other value
     * selects 15000 ms.
     */
    public AtomicInteger sessionCount = new AtomicInteger(0);

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final AppAdapter INSTANCE = new AppAdapter();

        public static AppAdapter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private, so the holder's instance is the only one. init() must run here because every other
     * method uses handler.
     */
    private AppAdapter() {
        init();
    }

    /**
     * getInstance
     *
     * @return AppAdapter
     */
    public static AppAdapter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Passes false as the add-view-first flag for hot start; startVoiceKit passes true.
     */
    public void preStart() {
        handleCreate(false);
    }

    public void startVoiceKit() {
        handleCreate(true);
    }

    public final void handleCreate(boolean doAddViewFirst) {
        VaLog.logInfoOrError(TAG, "onCreate");
        // Nothing happens until privacy for the current region is agreed. In that case a pending
        // release also stays queued, because the return comes before removeMessages.
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            VaLog.logError(TAG, "Privacy not agreed,stop OnCreate");
            return;
        }
        // Cancels a scheduled full release so that the SDK survives into this session.
        handler.removeMessages(MSG_RELEASE_SDK);
        BaseVaHotStart.getInstance().sendQuitSms();
        // Cold path: the engine is not ready, so it requests data connection use, starts async
        // initialization and starts the hot start.
        if (!AppManager.SDK.isAiEngineReady()) {
            PowerKitManager.getInstance().applyForDateConnectionUse();
            AppManager.SDK.initVoicekitAsync();
            startHotStart(doAddViewFirst);
        } else {
            VaLog.logInfoOrError("AppAdapter", "Voicekit already created");
            // Warm path: an active no-wakeup scene is interrupted, and its business and
            // recognition are cancelled before reuse.
            if (IaUtils.isNoWakeupSceneOn()) {
                VaLog.logInfoOrError(TAG, "isInNoWakeupScene");
                VaMessageBus.askMessage(VaUnitName.ACTION, new VaMessage(PhoneEvent.NOWAKEUP_INTERRUPT));
                AppManager.SDK.cancelBusinessAndRecognize();
            }
            // started is true only after tryReleaseVoiceKitSdk released the business, so
            // recognition is reinitialized once per such release.
            if (started.get()) {
                AppManager.SDK.reinitRecognizeEngine();
            }
        }
        // While a ring tone is active, a text recognition request with an empty requestType is
        // sent.
        if (NoWakeupUtil.isRingToneActive()) {
            Intent intent = new Intent();
            intent.putExtra("requestType", "");
            AppManager.SDK.recognizeText(intent);
        }
        // Cleared on every path past the privacy check, so the reinitialization happens at most
        // once per release.
        started.set(false);
    }

    /**
     * Queues MSG_INIT_SDK for 3000 ms, and while it is pending, repeat calls only log. The hicall
     * preload, sound clone init, hot start and push token request therefore run at most once per
     * window.
     */
    public final void startHotStart(boolean doAddViewFirst) {
        if (handler.hasMessages(MSG_INIT_SDK)) {
            VaLog.logIfEnabled(TAG, "Initialization required only once in {} milliseconds",
                    FIRST_BUSINESS_DELAYED_TIME);
        } else {
            handler.sendEmptyMessageDelayed(MSG_INIT_SDK, FIRST_BUSINESS_DELAYED_TIME);
            // Hicall flags are computed on a pool thread so the caller does not wait on the region
            // checks.
            AppExecutors.multiThreadPool.execute(() -> initHicallSupport(), "preload RecognizerPara");
            VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.SOUND_CLONE_INIT);
            BaseVaHotStart.getInstance().start(doAddViewFirst);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.REQUEST_PUSH_TOKEN);
        }
    }

    /**
     * Stores hicall flags as "0" or "1" strings in MemoryCache. An unrestricted app gets "0" for
     * both; a restricted one gets support "1", and enable "1" only when the region is limited.
     */
    public final void initHicallSupport() {
        if (!RegionIaUtils.isAppRestricted()) {
            MemoryCache.putCached("isSupportHicall", "0");
            MemoryCache.putCached("isHicallEnable", "0");
        } else {
            MemoryCache.putCached("isSupportHicall", "1");
            String hiCallEnable = RegionIaUtils.isRegionLimited() ? "1" : "0";
            MemoryCache.putCached("isHicallEnable", hiCallEnable);
        }
    }

    /**
     * Drops the cached hicall flags plus isNeedRemoveHalfScreen; tryReleaseVoiceKitSdk calls it
     * first, even when it then returns early.
     */
    public final void clearHicallMemory() {
        MemoryCache.removeCached("isSupportHicall");
        MemoryCache.removeCached("isHicallEnable");
        MemoryCache.removeCached("isNeedRemoveHalfScreen");
    }

    public final void init() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // MSG_RELEASE_SDK performs the full release; MSG_INIT_SDK only logs, since its
                // effect comes from being queued.
                switch (msg.what) {
                    case MSG_RELEASE_SDK:
                        releaseFromHandler(AppAdapter.this);
                        break;
                    case MSG_INIT_SDK:
                        VaLog.logIfEnabled(TAG, "{}ms after preStart()", FIRST_BUSINESS_DELAYED_TIME);
                        break;
                    default:
                        VaLog.logInfoOrError(TAG, "do nothing");
                        break;
                }
            }
        };
    }

    public static void releaseFromHandler(AppAdapter adapter) {
        adapter.releaseVoiceKitSdk();
    }

    public final void releaseVoiceKitSdk() {
        // 实机测试界面停留无超时释放
        if (RealMachineTestUtil.isEnabled()) {
            VaLog.logInfoOrError(TAG, "return, in isinrealmachinemode");
            return;
        }
        VaLog.logInfoOrError(TAG, "releaseVoiceKitSdk");
        VoiceSession.setFloatBallActive(false);
        // Must run before MemoryCache.clearCache, because the report reads the IN_IP_MODE values
        // from that cache.
        reportIpModeSession();
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.RELEASE);
        // Resets the count so that the next release uses the shorter delay.
        sessionCount.set(0);
        MemoryCache.clearCache();
        ScreenUtil.releaseScreenOn();
        // Response processors are released only when the ROM version check passes.
        if (PropertyUtil.checkRomVersionSupport()) {
            ResponseProcessorManager.getInstance().release();
        }
        AppManager.SDK.releaseAiEngine();
        AudioRecoderManager.getInstance().unregisterRecordingCallback();
        PhoneStateChangeManager.getInstance().unregisterReceiver();
        VaMessageBus.postEvent(PhoneUnitName.TRANSLATION, PhoneEvent.DESTROY_TRANSLATION_ENGINE);
        DelayReporter.getInstance().resetState();
        AppMgr.State.locationService.destroy();
        AccessibilityUtils.closeAccessibilityService(AppConfig.getAppContext(),
                "com.huawei.vassistant.reader.data.accessibility.ReaderAccessibilityService");
        VaLog.logIfEnabled(TAG, "start destroy clock service!");
        VaMessageBus.postEvent(VaUnitName.ACTION, PhoneEvent.DESTROY_CLOCK_SERVICE);
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.RELEASE_APP);
        IaUtils.stopBetaLogging();
    }

    /**
     * Stops and releases the current business but keeps the AI engine. It then releases headset
     * SCO, starts the wakeup PCM upload and clears the coordination wakeup flag.
     */
    public void releaseVoiceBusiness() {
        VaLog.logInfoOrError(TAG, "releaseVoiceBusiness");
        AppManager.SDK.stopBusiness();
        AppManager.SDK.releaseBusiness();
        HeadsetScoController.getInstance().release();
        WakeUpUploadUtil.startUploadPcm(AppConfig.getAppContext());
        WakeupStateManager.getInstance().setWakeupByCoordination(false);
    }

    /**
     * Ends a voice session and returns early, releasing nothing more, if any guard holds.
     * Otherwise it releases the business, sets started and, unless reading is in progress,
     * schedules the full release.
     */
    public void tryReleaseVoiceKitSdk() {
        VaLog.logInfoOrError(TAG, "try to releaseVoiceKitSdk");
        clearHicallMemory();
        String topActivityPackageName = DmVaUtils.getTopActivityPackageName();
        // Guards in order: float ball active or the assistant on top, drive mode with a call not
        // idle, cached currentStatus "running", incoming call broadcast needed, no-wakeup scene,
        // caption running.
        if (VoiceSession.isFloatBallActive() || DmVaUtils.isHiVoice(topActivityPackageName)) {
            VaLog.logInfoOrError(TAG, "return, hivoice is on top");
            return;
        }

        if (IaUtils.isDriveModeOn() && !VoiceTelephoneManager.getInstance().isCallIdle()) {
            VaLog.logInfoOrError(TAG, "return, in drivemode and phone is not idle");
            return;
        }
        // The default "stop" makes a missing cache entry count as not running.
        if ("running".equals(String.valueOf(MemoryCache.getCached("currentStatus", "stop")))) {
            VaLog.logInfoOrError(TAG, "return, in drivemode and phone is not idle");
            return;
        }
        if (IaUtils.isIncomingCallBroadcastNeeded()) {
            VaLog.logInfoOrError(TAG, "return, InIncomingCallBroadcastStatus");
            return;
        }
        if (IaUtils.isNoWakeupSceneOn()) {
            VaLog.logInfoOrError(TAG, "return, isInNoWakeupScene");
            return;
        }
        if (VoiceSession.isCaptionRunning()) {
            VaLog.logInfoOrError(TAG, "return, isCaptionRunning");
            return;
        }
        reportOperation();
        MemoryCache.removeCached("lastTurnClockInfoCount");
        MemoryCache.removeCached("lastTurnClockInfoItem");
        // Removing first keeps at most one pending release, so the delay restarts from this call.
        handler.removeMessages(MSG_RELEASE_SDK);
        releaseVoiceBusiness();
        started.set(true);
        // While reading, the business is released but no full release is scheduled and
        // VISIBLE_RELEASE is not posted.
        if (VoiceSession.isReading()) {
            VaLog.logInfoOrError(TAG, "return, in isReading");
            return;
        }
        // For example, sessionCount 0 releases after 3000 ms and a count of 2 after 15000 ms.
        handler.sendEmptyMessageDelayed(MSG_RELEASE_SDK,
                sessionCount.get() == 0 ? FIRST_BUSINESS_DELAYED_TIME : NO_FIRST_BUSINESS_DELAYED_TIME);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.VISIBLE_RELEASE));
    }

    public final void reportOperation() {
        // Exit type "10" is rewritten to "100", with last type "10", instead of being reported;
        // any other type sends the exit event.
        if ("10".equals(CommonOperationReport.getExitType())) {
            CommonOperationReport.setExitType("100");
            CommonOperationReport.setLastExitType("10");
        } else {
            CommonOperationReport.reportExitEvent();
        }
    }

    public final void reportIpModeSession() {
        // Outside IP mode nothing is reported. Otherwise event 66239 carries the cached session id
        // and name, or empty strings when they are absent.
        if (!IaUtils.isInIpMode()) {
            return;
        }
        Map data = new ArrayMap<>();
        data.put("reportSession", MemoryCache.getCached("IN_IP_MODE_SESSIONID", ""));
        data.put("name", MemoryCache.getCached("IN_IP_MODE", ""));
        ReportUtils.reportByTypeWithData(66239, data);
    }
}
