package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

public class AudioEventTask extends AbstractCachedTask {
    public boolean audioEnabled;

    @Override
    public boolean execute() {
        // Sends the stored flag with the session. A null recognizeAbilityInterface throws here.
        // This method always returns true.
        recognizeAbilityInterface.sendFullDuplexAudioEvent(session, audioEnabled);
        return true;
    }

    /**
     * Sets audio enabled.
     *
     * @param audioEnabled the audio enabled
     * @return this task
     */
    public AudioEventTask setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
        return this;
    }
}
