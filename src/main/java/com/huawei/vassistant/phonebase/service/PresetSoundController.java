/*
 * Plays preset response sounds, which are raw resource IDs, and custom tone clips loaded from
 * files on disk through a SoundPool. loadSounds maps each resource ID to the SoundPool sample ID
 * in soundIdMap and installs a load-complete listener. The listener marks loaded samples in
 * soundLoadStatus, counts preset completions so it can set isLoadComplete and notify once, and
 * replays a sound whose play was attempted too early. playSound plays a sample only after it has
 * loaded, and otherwise records it in lastPlayFailedSoundId. Custom clips are grouped by model ID
 * in customSoundIds, and playRandomCustomSound picks one of them at random.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PresetSoundController extends BaseSoundController<Integer> {
    private static final String TAG = "PresetSoundController";

    /**
     * Key is the raw resource ID and value is the sample ID that SoundPool.load returned for it.
     */
    public final SparseIntArray soundIdMap = new SparseIntArray();

    /**
     * Model ID mapped to the sample IDs of every file in that model's directory.
     */
    public final HashMap<Integer, List<Integer>> customSoundIds = new HashMap<>();

    /**
     * Holds SOUND_LOAD_STATUS_SUCCESS keyed by resource ID for presets and by model ID for custom
     * tones; a missing key reads as INVALID_SOUND_ID.
     */
    public final SparseIntArray soundLoadStatus = new SparseIntArray();

    public volatile boolean isCustomLoadPending = false;

    /**
     * constructor.
     * @param context: application context.
     * @param audioStream: audio stream.
     */
    public PresetSoundController(Context context, int audioStream, List<Integer> soundList) {
        super(context, audioStream, soundList);
    }

    @Override
    public void loadSounds(List<Integer> soundIdList) {
        VaLog.debug(TAG, "loadSounds begin");
        // With an empty list no listener is installed here, so isLoadComplete stays false.
        if (soundIdList.isEmpty()) {
            VaLog.debug(TAG, "loadSounds is empty");
            return;
        }
        AtomicInteger count = new AtomicInteger(0);

        if (this.soundPool != null) {
            // The listener fires for every sample in the pool, including custom clips loaded
            // later. Its whole body is skipped while soundControllerListener is null.
            this.soundPool.setOnLoadCompleteListener((soundPool, soundId, status) -> {
                if (soundControllerListener != null) {
                    // Opening loaded wakes any playSound or playRandomCustomSound call that is
                    // waiting in block.
                    loaded.open();
                    if (status == SOUND_LOAD_STATUS_SUCCESS) {
                        markSoundLoaded(soundId);
                    }
                    // Only preset samples, the values in soundIdMap, are counted, and they count
                    // whatever their status. With three resources, the third preset completion
                    // sets isLoadComplete and fires the callback.
                    if (soundIdMap.indexOfValue(soundId) >= 0) {
                        count.getAndIncrement();
                        if (count.get() == soundIdList.size()) {
                            this.isLoadComplete = true;
                            this.soundControllerListener.onNotifyLoadCompleted();
                        }
                    }

                    // 调用play但是音频合成器未加载完，在加载完成后马上play
                    if (lastPlayFailedSoundId == soundId && this.soundPool != null) {
                        // lastPlayFailedSoundId holds a sample ID set by playSound; resetting it
                        // to -1 afterwards means the deferred sound is played at most once.
                        VaLog.debug(TAG, "Try to play sound {} when load completed.", soundId);
                        this.soundPool.play(lastPlayFailedSoundId, 1, 1, 1, 0, 1);
                        lastPlayFailedSoundId = -1;
                    }
                }
            });
            for (int id : soundIdList) {
                // load returns the sample ID at once while decoding continues asynchronously;
                // completion arrives through the listener above.
                soundIdMap.put(id, this.soundPool.load(context, id, 1));
            }
        }
        VaLog.debug(TAG, "loadSounds end");
    }

    /**
     * Finds the resource ID for a sample with a linear search over values. A custom model is
     * marked loaded as soon as any one of its clips finishes.
     */
    public final void markSoundLoaded(int soundId) {
        if (this.soundIdMap.indexOfValue(soundId) >= 0) {
            int index = soundIdMap.indexOfValue(soundId);
            int key = soundIdMap.keyAt(index);
            soundLoadStatus.put(key, SOUND_LOAD_STATUS_SUCCESS);
        }
        for (Map.Entry<Integer, List<Integer>> entry : customSoundIds.entrySet()) {
            Integer modelId = entry.getKey();
            for (Integer ids : entry.getValue()) {
                if (ids == soundId) {
                    soundLoadStatus.put(modelId, SOUND_LOAD_STATUS_SUCCESS);
                }
            }
        }
    }

    @Override
    public void loadSounds() {
        // The current custom tone is loaded before the presets; preset tone IDs are skipped in
        // loadToneSound.
        loadToneSound(ToneUtils.getCurrentTone());
        loadSounds(soundList);
    }

    @Override
    public boolean playSpeakNowSound(Integer soundId, boolean continuousDialogModeIsPlayerPause,
        long continuousDialogVoicePromptPauseTime) {
        VaLog.debug(TAG, "playSpeakNowSound, Stream Type: {}", audioStream);
        // The preset sound plays when a preset tone is selected or the player is not paused;
        // otherwise a random clip of the current custom tone plays.
        if (ToneUtils.isPresetToneSelected() || !continuousDialogModeIsPlayerPause) {
            playSound(soundId);
        } else {
            playRandomCustomSound(String.valueOf(ToneUtils.getCurrentTone()));
        }
        // Blocks the calling thread for the pause time after starting playback, and the method
        // then always reports true; SystemClock.sleep ignores interrupts.
        SystemClock.sleep(continuousDialogVoicePromptPauseTime);
        return true;
    }

    @Override
    public void playContinuousDialogStartSound() {
        playSound(getContinuousDialogStartSoundId());
    }

    @Override
    public void playDriveModeSound(boolean isEnterDrivePhoneMode) {
        // These resources play only if they were part of the loaded soundList, because playSound
        // looks them up in soundIdMap.
        playSound(isEnterDrivePhoneMode ? R.raw.start : R.raw.stop);
    }

    @Override
    public void playTalkbackSound(boolean isRecordStart) {
        VaLog.debug(TAG, "playTalkbackSound, isRecordStart : {}", isRecordStart);
        playSound(isRecordStart ? R.raw.talkback_start : R.raw.talkback_stop);
    }

    public final int getContinuousDialogStartSoundId() {
        return R.raw.start;
    }

    public void playSound(int soundId) {
        VaLog.info(TAG, "playSound, soundId: " + soundId);
        if (this.soundPool != null) {
            // autoPause pauses every active stream in this pool, so a new sound never overlaps an
            // earlier one.
            this.soundPool.autoPause();
        }
        // soundIdMap is filled synchronously by loadSounds, so an empty map means loading has not
        // started yet. The wait ends on the first load completion or after 200 ms.
        if (soundIdMap.size() == 0) {
            // sound might failed to load, block until loaded.
            this.loaded.block(LOAD_SOUNDS_IN_MILLIS);
        }
        // A resource that was never loaded is silently ignored.
        int realId = soundIdMap.get(soundId, INVALID_SOUND_ID);
        if (realId == INVALID_SOUND_ID) {
            return;
        }
        if (soundLoadStatus.get(soundId, INVALID_SOUND_ID) != SOUND_LOAD_STATUS_SUCCESS) {
            VaLog.debug(TAG, "Failed to play sound because the sound {} has not been loaded completed.", realId);
            // Stores the sample ID, not the resource ID, because the load listener compares it
            // with the sample that has just finished loading.
            lastPlayFailedSoundId = realId;
            return;
        }
        if (this.soundPool != null) {
            this.soundPool.play(realId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    @Override
    public void destroy() {
        isCustomLoadPending = false;
        super.destroy();
    }

    /**
     * load multi model custom sound
     *
     * @param modelID model id of the sounds to load
     */
    @Override
    public void loadCustomSounds(int modelID) {
        // -1 is the fallback that loadCustomToneSounds and playRandomCustomSound get for
        // unparsable IDs.
        if (modelID == -1) {
            return;
        }
        if (this.soundPool == null) {
            return;
        }
        VaLog.info(TAG, "loadCustomSound modelID " + modelID);
        // Model 7, for example, loads every file in customWakeupDir/7.
        File file = new File(VassistantConfig.customWakeupDir + File.separator + modelID);
        if (!file.exists()) {
            VaLog.warn(TAG, "loadCustomSound not exist");
            return;
        }
        // File.list returns null when the path is not a directory or cannot be read.
        String[] childFiles = file.list();
        if (childFiles == null || childFiles.length == 0) {
            VaLog.info(TAG, "loadCustomSound childFils empty");
            return;
        }
        List<Integer> soundIdsList = new ArrayList<>();
        int len = childFiles.length;
        for (int i = 0; i < len; i++) {
            String childFile = childFiles[i];
            // Each file is loaded asynchronously; the completion listener from loadSounds marks
            // this model loaded when any of its clips finishes.
            soundIdsList.add(this.soundPool.load(file + File.separator + childFile, 1));
        }
        // Replaces any earlier list of sample IDs stored for this model.
        customSoundIds.put(modelID, soundIdsList);
    }

    @Override
    public void loadCustomToneSounds(List<String> setTones) {
        VaLog.debug(TAG, "loadCustomToneSounds begin");
        if (setTones.isEmpty()) {
            VaLog.debug(TAG, "loadCustomToneSounds is empty");
            return;
        }
        if (this.soundPool == null) {
            return;
        }

        for (String toneId : setTones) {
            // Tone IDs that NumberUtil.parseInt maps to -1 are skipped by loadCustomSounds.
            loadCustomSounds(NumberUtil.parseInt(toneId, -1));
        }
    }

    public final void playRandomCustomSound(String modelName) {
        if (this.soundPool != null) {
            this.soundPool.autoPause();
        }
        VaLog.debug(TAG, "size:" + customSoundIds.size());
        if (customSoundIds.size() == 0) {
            // sound might failed to load, block until loaded.
            this.loaded.block(LOAD_SOUNDS_IN_MILLIS);
        }
        // The model name has to be numeric to match a customSoundIds key; an unparsable name
        // yields -1 and finds no list.
        int voicePromptID = NumberUtil.parseInt(modelName, -1);
        List<Integer> soundIdList = customSoundIds.get(voicePromptID);
        if (soundIdList == null || soundIdList.size() == 0) {
            VaLog.warn(TAG, "playSound soundIdList null");
            return;
        }
        SecureRandom random = new SecureRandom();
        // Picks an index uniformly from 0 to size minus 1; three clips give 0, 1 or 2. Unlike
        // playSound, this does not check the load status.
        int randomPosition = random.nextInt(soundIdList.size());
        VaLog.info(TAG, "playSound randomPosition " + randomPosition);
        if (this.soundPool != null) {
            this.soundPool.play(soundIdList.get(randomPosition), 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    public void loadToneSound(int toneId) {
        // Preset tones need no file loading, because their sounds come from soundList.
        if (ToneUtils.presetToneList.contains(toneId)) {
            VaLog.debug(TAG, "use system tone");
        } else {
            loadCustomSounds(toneId);
        }
    }
}
