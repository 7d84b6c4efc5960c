/*
 * Abstract hot start sequence whose concrete VaHotStart is held as a lazily created singleton.
 * start queues the location, phone listener and beta log boot tasks, runs the subclass's vaStart,
 * records whether add-view work is pending, then runs the boot tasks. doTaskAfterViewStart is the
 * second phase. It queues the fast engine init once, schedules delayed sound loading, runs
 * vaStartAfterView if start asked for it, and runs the boot tasks again.
 */
package com.huawei.vassistant.phonebase;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.vaboot.VaBoot;
import com.huawei.vassistant.phonebase.hotboottask.StartBetaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.util.AudioRecoderManager;
import com.huawei.vassistant.phonebase.util.InitFastEngine;
import com.huawei.vassistant.phonebase.util.PhoneStateChangeManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.service.api.hms.HmsService;

/**
 * vassistant hot start
 *
 */
public abstract class BaseVaHotStart {
    public static final String TAG = "BaseVaHotStart";
    public static final int DELAYED_SOUND_MILLIS = 300;

    /**
     * Set by start and consumed by doTaskAfterViewStart, which clears it after calling
     * vaStartAfterView so that call happens once per start.
     */
    public boolean isNeedStartAddViewTask = false;

    /**
     * Ensures InitFastEngine is queued only on the first doTaskAfterViewStart call for this
     * instance.
     */
    public boolean isFastSdkHasInit = false;

    /**
     * vassistant hot start
     *
     * @param isNeedAddViewFirst 是否先跑addView
     */
    public abstract void vaStart(boolean isNeedAddViewFirst);

    /**
     * startUp
     *
     * @param isNeedAddViewFirst isNeedAddViewFirst
     */
    public void start(boolean isNeedAddViewFirst) {
        VaLog.logInfoOrError(TAG, "Vassistant hot start");
        // The location request and phone listener registration are only queued here; they run when
        // runBootTasks is called at the end.
        VaBoot.addTask(() -> BaseVaHotStart.this.startupClient(), "startupClient-location");
        VaBoot.addTask(() -> BaseVaHotStart.this.registerPhoneListen(), "registerPhoneListen");
        VaBoot.addTask(new StartBetaLog(), "StartBetaLog");
        vaStart(isNeedAddViewFirst);
        isNeedStartAddViewTask = isNeedAddViewFirst;
        VaBoot.runBootTasks();
    }

    private void startupClient() {
        AppMgr.State.locationService.getLocationAsync();
    }

    private void refreshAccount() {
        if (!PrivacyHelper.isOverseaPrivacyDisabled()) {
            VoiceRouter.getService(HmsService.class).refreshAccount();
        }
    }

    private void registerPhoneListen() {
        AudioRecoderManager.getInstance().registerRecordingCallback();
        PhoneStateChangeManager.getInstance().registerReceiver();
    }

    /**
     * doTaskAfterViewStart
     */
    public void doTaskAfterViewStart() {
        // Sets the flag right after queueing, so later calls skip the fast engine task even if it
        // has not run yet.
        if (!isFastSdkHasInit) {
            VaBoot.addTask(new InitFastEngine(AppConfig.getAppContext()), "initFastEngine");
            isFastSdkHasInit = true;
        }
        // Sound loading is queued with a 300 ms delay on every call, unlike the one-time fast
        // engine init.
        VaBoot.addDelayedTask(SoundProxy.getInstance()::loadDelayedSounds, "loadDelayedSounds",
                DELAYED_SOUND_MILLIS);
        if (isNeedStartAddViewTask) {
            vaStartAfterView();
            isNeedStartAddViewTask = false;
        }
        VaBoot.runBootTasks();
    }

    /**
     * vassistant hot start
     */
    public void vaStartAfterView() {
        VaLog.logInfoOrError(TAG, "vaStartAfterView");
    }

    /**
     * sendQuitSms
     */
    public void sendQuitSms() {
        VaLog.logInfoOrError(TAG, "sendQuitSms");
    }

    /**
     * Holder idiom: VaHotStart is created on the first getInstance call, and the accessors return
     * the subclass type.
     */
    private static class SingletonHolder {
        public static final VaHotStart INSTANCE = new VaHotStart();

        /**
         * getInstance
         *
         * @return VaHotStart
         */
        public static VaHotStart getInstance() {
            return INSTANCE;
        }
    }

    /**
     * getInstance
     *
     * @return Vassistant HotStart
     */
    public static VaHotStart getInstance() {
        return SingletonHolder.getInstance();
    }
}
