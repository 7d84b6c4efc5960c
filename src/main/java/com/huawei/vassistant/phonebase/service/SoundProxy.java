/*
 * Process-wide entry point that forwards sound requests to one PresetSoundManager and one
 * ResponseSoundManager. The single instance comes from a lazily loaded holder class.
 * Response-sound setup and preloading are gated on PropertyUtil.checkRomVersionSupport. The
 * wake-up response tries the response manager before falling back to preset sounds; all other
 * playback goes to the preset manager only.
 */
package com.huawei.vassistant.phonebase.service;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

public class SoundProxy {
    /**
     * Once true, later loadDelayedSounds calls return at once. It is set after both managers have
     * been asked to load, while preset loading itself continues on a background executor.
     */
    public boolean delayedLoaded = false;
    public PresetSoundManager presetManager = new PresetSoundManager();
    public ResponseSoundManager responseManager = new ResponseSoundManager();

    /**
     * 单例
     *
     * @return SoundProxy
     */
    public static SoundProxy getInstance() {
        return SoundProxy.SingletonHolder.getInstance();
    }

    /**
     * init
     */
    public void init() {
        presetManager.init();
        if (PropertyUtil.checkRomVersionSupport()) {
            responseManager.init();
        }
    }

    /**
     * isBluetoothAvailable
     *
     * @return boolean
     */
    public boolean isBluetoothAvailable() {
        return BluetoothUtil.isA2dpConnected() || HeadsetScoController.getInstance().isScoConnected();
    }

    public void loadDelayedSounds() {
        if (delayedLoaded) {
            return;
        }
        presetManager.loadDelayedSounds();
        responseManager.loadDelayedSounds();
        delayedLoaded = true;
    }

    /**
     * playDialogStartSound
     */
    public void playDialogStartSound() {
        presetManager.playDialogStart();
    }

    /**
     * playStartSound
     */
    public void playStartSound() {
        presetManager.playStartSound();
    }

    /**
     * preloadResponseSounds
     */
    public void preloadResponseSounds() {
        if (PropertyUtil.checkRomVersionSupport()) {
            responseManager.preloadResponses();
        }
    }
    private SoundProxy() {
    }

    /**
     * 触发唤醒回显音
     *
     * @param delay 延迟时间
     */
    public void playRespondNow(long delay) {
        // The response manager is always asked with zero delay, whatever delay is passed in. The
        // preset sound is skipped only when the switch is on and the response manager reports
        // playing. T2 is then set here and set again inside presetManager.playRespondNow, each
        // time to now plus delay.
        if (VassistantConfig.isResponseSwitchOn() && responseManager.playRespondNow(0)) {
            VaLog.logIfEnabled("SoundManager", "response sound play!");
            return;
        }
        CommonOperationReport.setT2Time(System.currentTimeMillis() + delay);
        presetManager.playRespondNow(delay);
    }

    /**
     * 播放sound
     *
     * @param audioRes rsc
     * @param delay    延时
     */
    public void playSound(int audioRes, long delay) {
        presetManager.playSound(audioRes, delay);
    }

    /**
     * playTalkbackSound
     *
     * @param isOpen 开关
     */
    public void playTalkbackSound(boolean isOpen) {
        presetManager.playTalkback(isOpen);
    }

    /**
     * loadCustomTones by modelId
     *
     * @param modelId modelId
     */
    public void loadCustomTones(int modelId) {
        presetManager.loadCustomTones(modelId);
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final SoundProxy INSTANCE = new SoundProxy();

        public SingletonHolder() {
        }

        public static SoundProxy getInstance() {
            return INSTANCE;
        }
    }
}
