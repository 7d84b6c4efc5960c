/*
 * Plays and loads built-in prompt sounds identified by integer resource ids, on top of
 * BaseSoundManager. Playback looks up a controller with getSoundController, whose boolean argument
 * picks which controller to use. Wake-up, start and plain sounds all go through playSpeakNow,
 * which waits briefly and retries once if no controller exists yet. Dialog-start and talkback
 * sounds call the controller directly, and the screen-reader state decides whether they play.
 * Delayed and custom-tone loading runs on AppExecutors against the four controller fields shared
 * with the base class, skipping any that are null; the system controller is included only when
 * stream TTS is supported and isEmuiSdkBelow23 holds.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Context;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.CustomToneManagerUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;

import java.util.List;
import java.util.Optional;

public class PresetSoundManager extends BaseSoundManager<Integer> {
    private static final String TAG = "PresetSoundManager";

    @Override
    public BaseSoundController createSoundController(Context context, int audioChannel, List<Integer> preLoadedSound) {
        // Factory override that pairs the audio channel with the ids to preload in a
        // PresetSoundController.
        return new PresetSoundController(context, audioChannel, preLoadedSound);
    }

    /**
     * 播放提示音，控制器尚未创建时等待后重试
     *
     * @param audioRes               音频资源id
     * @param millsDelay             延时
     * @param useResponseSoundFrestr 选择控制器
     * @param usedForWakeUp          是否用于唤醒
     */
    public final void playSpeakNow(int audioRes, long millsDelay, boolean useResponseSoundFrestr,
                                boolean usedForWakeUp) {
        Optional<BaseSoundController> soundController = getSoundController(useResponseSoundFrestr);
        if (soundController.isPresent()) {
            soundController.get().playSpeakNowSound(audioRes, usedForWakeUp, millsDelay);
        } else {
            // No controller yet: block on soundCondition with a 200L limit, then look the
            // controller up once more; if it is still absent, the sound is dropped without an
            // error and nothing is queued.
            soundCondition.block(200L);
            VaLog.logIfEnabled(TAG, "waiting soundManager create");
            getSoundController(useResponseSoundFrestr)
                    .ifPresent(item -> item.playSpeakNowSound(audioRes, usedForWakeUp, millsDelay));
        }
    }

    /**
     * loadCustomTones
     *
     * @param modelId modelId
     */
    public void loadCustomTones(int modelId) {
        AppExecutors.execute(() -> {
            // Each controller field may be null, so each one is checked; the work runs off the
            // caller's thread on AppExecutors under the task name loadCustomToneWakeUpAudio.
            if (ttsSoundController != null) {
                ttsSoundController.loadCustomSounds(modelId);
            }
            if (voiceCallController != null) {
                voiceCallController.loadCustomSounds(modelId);
            }
            if (musicSoundController != null) {
                musicSoundController.loadCustomSounds(modelId);
            }
            // The system controller gets custom tones only under the same stream-TTS and SDK
            // condition that loadDelayedSounds uses.
            if (SoundConstant.isSupportStreamTts() && RomVersionUtil.isEmuiSdkBelow23
                    () && systemSoundController != null) {
                systemSoundController.loadCustomSounds(modelId);
            }
        }, "loadCustomToneWakeUpAudio");
    }

    @Override
    public List<Integer> getPreLoadAudios() {
        return SoundConstant.getPreloadedAudios();
    }

    @Override
    public List<Integer> getLazyLoadAudios() {
        return SoundConstant.getDelayedAudios();
    }

    @Override
    public void loadDelayedSounds() {
        AppExecutors.execute(() -> {
            VaLog.logI(TAG, "delayed load sounds");
            // Model ids and the delayed list are fetched once and shared by every controller set
            // up below; getLazyLoadAudios returns SoundConstant.getDelayedAudios, which is an
            // empty list.
            List<String> modelIds = CustomToneManagerUtil.getValidModelIds();
            List<Integer> delayedAudios = getLazyLoadAudios();
            initController(ttsSoundController, modelIds, delayedAudios);
            initController(voiceCallController, modelIds, delayedAudios);
            initController(musicSoundController, modelIds, delayedAudios);
            if (SoundConstant.isSupportStreamTts() && RomVersionUtil.isEmuiSdkBelow23()) {
                initController(systemSoundController, modelIds, delayedAudios);
            }
        }, "loadDelayedSounds");
    }

    public final void initController(BaseSoundController controller, List<String> modelIds,
                                List<Integer> delayedAudios) {
        // A controller that has not been created is skipped.
        if (controller == null) {
            return;
        }
        // Load-complete state is reset before both loads start, and updateLoadStatus is registered
        // as the listener only after the loads have been started.
        controller.resetLoadComplete();
        controller.loadSounds(delayedAudios);
        controller.loadCustomToneSounds(modelIds);
        controller.setSoundControllerListener(this::updateLoadStatus);
    }

    @Override
    public boolean playRespondNow(long millsDelay) {
        // T2 is the time the sound is due: for example, now 1000 plus millsDelay 300 gives 1300.
        // This method always returns true, even when playSpeakNow finds no controller and drops
        // the sound.
        CommonOperationReport.setT2Time(System.currentTimeMillis() + millsDelay);
        playSpeakNow(SoundConstant.getWakeupResId(), millsDelay, true, true);
        return true;
    }

    /**
     * 播放sound
     *
     * @param audioRes rsc
     * @param delay    延时
     */
    public void playSound(int audioRes, long delay) {
        // Both flags are false: the non-response controller is used, and the sound is not a
        // wake-up sound.
        playSpeakNow(audioRes, delay, false, false);
    }

    /**
     * 播放连续对话开始音，talkback开启时忽略
     */
    public void playDialogStart() {
        if (IaUtils.isScreenReaderEnabled()) {
            VaLog.logI(TAG, "talkback is enable, ignore");
            return;
        }
        // Unlike playSpeakNow, there is no wait or retry here: with no controller, the sound is
        // skipped.
        getSoundController(false).ifPresent(BaseSoundController::playContinuousDialogStartSound);
    }

    /**
     * 播放开始提示音，talkback开启时忽略
     */
    public void playStartSound() {
        if (IaUtils.isScreenReaderEnabled()) {
            VaLog.logI(TAG, "talkback is enable, ignore");
            return;
        }
        // T2 is stamped with no added delay because the start sound is played with delay 0.
        CommonOperationReport.setT2Time(System.currentTimeMillis());
        playSound(R.raw.start, 0);
    }

    /**
     * 根据开关播发talkbackSound
     *
     * @param isOpen 开关
     */
    public void playTalkback(boolean isOpen) {
        // This guard is the reverse of the others: talkback sounds play only while the screen
        // reader is on.
        if (!IaUtils.isScreenReaderEnabled()) {
            VaLog.logI(TAG, "talkback is disable");
            return;
        }
        getSoundController(false).ifPresent(item -> item.playTalkbackSound(isOpen));
    }
}
