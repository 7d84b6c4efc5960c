package com.huawei.vassistant.phonebase.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.ConditionVariable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;

import java.util.List;

/**
 *
 * this class is response sound controller.
 * external world can call this class to play sound, load sound, etc.
 *
 */
public abstract class BaseSoundController<T> {

    public static final int INVALID_SOUND_ID = -1;

    public static final int SOUND_LOAD_STATUS_SUCCESS = 0;

    public static final int SOUND_LOAD_STATUS_FAILED = -1;

    public static final String TAG = "ResponseSoundManagerImpl";

    // the max sound streams to be played simultaneously.
    public static final int SOUND_MAX_STREAMS = 4;

    /**
     * Upper bound in ms that a play call waits on loaded when nothing has been loaded yet.
     */
    public static final int LOAD_SOUNDS_IN_MILLIS = 200;

    /**
     * Opened by a subclass load callback. Once it is open, block returns at once.
     */
    public final ConditionVariable loaded = new ConditionVariable();

    public Context context;

    public List<T> soundList;

    public volatile boolean isLoadComplete;

    public SoundLoadListener soundControllerListener;

    public SoundPool soundPool;

    public int audioStream;

    /**
     * Pool id whose play was refused while still loading. The load callback plays it, then resets
     * it to -1.
     */
    public int lastPlayFailedSoundId = INVALID_SOUND_ID;

    public BaseSoundController(Context context, int audioStream,
                                  List<T> soundList) {
        this.audioStream = audioStream;
        this.context = context;
        this.isLoadComplete = false;
        this.soundList = soundList;
        // create sound pool.
        SoundPool.Builder builder = new SoundPool.Builder();
        // Allows one stream per listed sound, or 4 when the list is empty; e.g. 6 sounds allow 6
        // streams at once. soundList must be non-null here.
        builder.setMaxStreams((soundList.size() == 0
                ? SOUND_MAX_STREAMS
                : soundList.size()));

        // The legacy stream type routes playback to the channel given by the caller.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(this.audioStream).build();
        builder.setAudioAttributes(audioAttributes);

        soundPool = builder.build();

        VaLog.debug(TAG, "SoundManager()-> mAudioStream = {}", this.audioStream);
    }

    /**
     * load sounds, used for preload.
     */
    public abstract void loadSounds();

    /**
     * load response sounds.
     * @param soundList: list of response sounds.
     */
    public abstract void loadSounds(List<T> soundList);

    /**
     * remove response sound from sound controller.
     * @param sound: response sounds.
     */
    public void deleteSound(ResponseSoundBean sound) {

    }

    /**
     * add response sound from sound controller.
     * @param sound: response sounds.
     */
    public void addSound(ResponseSoundBean sound) {

    }

    /**
     * update response sound from sound controller.
     * @param sound: response sounds.
     */
    public void updateSound(ResponseSoundBean sound) {

    }

    /**
     * play speak now sound.
     * @param id: voice prompt id
     * @param isPlayerPause: is continuous dialog player pause.
     * @param pauseTime: continuous dialog pause time.
     */
    public abstract boolean playSpeakNowSound(T id, boolean isPlayerPause, long pauseTime);

    /**
     * play the start sound of continuous dialog mode.
     */
    public void playContinuousDialogStartSound() {

    }

    /**
     * enter or quit drive mode,play corresponding prompt.
     * @param isEnterDrivePhoneMode: enter or quit.
     */
    public void playDriveModeSound(boolean isEnterDrivePhoneMode) {

    }

    /**
     * play talkback start or stop sound.
     * @param isRecordStart: talk back start or stop, true mean start.
     */
    public void playTalkbackSound(boolean isRecordStart) {

    }

    /**
     * destroy sound controller.
     */
    public void destroy() {
        isLoadComplete = false;
        if (this.soundPool != null) {
            // After release, the pool is nulled so later load and play calls skip it.
            this.soundPool.release();
            this.soundPool = null;
        }

        // With no listener, the PresetSoundController load callback does nothing.
        if (this.soundControllerListener != null) {
            this.soundControllerListener = null;
        }
    }

    /**
     * get loading complete flag.
     * @return isLoadComplete: loading complete.
     */
    public boolean isLoadComplete() {
        return isLoadComplete;
    }

    /**
     * reset load complete flag.
     */
    public void resetLoadComplete() {
        isLoadComplete = false;
    }

    /**
     * get stream type which is used to control sound output channel.
     * @return stream type.
     */
    public int getStreamType() {
        return this.audioStream;
    }


    /**
     * set sound controller listener.
     * @param listener: sound controller listener.
     */
    public void setSoundControllerListener(SoundLoadListener listener) {
        this.soundControllerListener = listener;
    }

    /**
     * load user selected custom sound
     * @param modelID: selected sound model used
     */
    public void loadCustomSounds(int modelID) {
    }

    /**
     * load user selected custom tone sound
     * @param setTones: tone sound list need to load
     */
    public void loadCustomToneSounds(List<String> setTones) {
    }
}
