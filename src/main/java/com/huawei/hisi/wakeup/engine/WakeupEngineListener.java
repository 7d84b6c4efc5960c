package com.huawei.hisi.wakeup.engine;

/**
 * wakeup engine callback source.
 *
 */
public interface WakeupEngineListener {

    /**
     * called when wakeup engine init complete
     *
     * @param succ if init success
     */
    public void onInit(boolean succ, int errCode);

    /**
     * get the audio energy for ui display
     * @param level audio energy level
     */
    public void onEnergyLevel(int level);

    /**
     * called when wakeup engine detected continuous key phrase
     *
     * @param succ if detected key phrase
     * @param asrResult asr result if need
     */
    public void onPhraseDetected(boolean succ, String asrResult);
    /**
     * called when wakeup engine detected key phrase
     *
     * @param succ if detected key phrase, old interface don't return result
     */
    public void onPhraseDetected(boolean succ);

    /**
     * for wake phrase evaluation, call back the evaluation result
     * @param succ if call back the evaluation result
     * @param level evaluation level
     */
    public void onPhraseEvaluation(boolean succ, int level);

    /**
     * audio buffer callback
     *
     * @param buffer audio buffer
     * @param isTail if it is the tail buffer
     */
    public boolean onBuffer(byte[] buffer, boolean isTail);

    /**
     * return wakeup engine internal algorithm's report
     * @param result algorithm report
     */
    public void onWakeupReport(String result);

    /**
     * called when wakeup engine start speech
     */
    public void onStartOfSpeech();

    /**
     * called when wakeup engine end speech
     */
    public void onEndOfSpeech();

    /**
     * called when start audio record by wakeup engine
     */
    public void onStartAudio();
    /**
     * called when stop audio record by wakeup engine
     */
    public void onStopAudio();

    /**
     * called when wakeup engine enrollment is complete
     * @param succ if enroll succ
     * @param result return enroll result
     */
    public void onEnrollmentComplete(boolean succ, int errNo, String result);

    /**
     * callback of enrollment information
     *
     * @param result
     */
    public void onEnrollReport(String result);

    /**
     * called when wakeup engine commit enrollment complete
     * @param succ if commit succ
     */
    public void onCommitEnrollmentComplete(boolean succ);

    /**
     * called when wakeup engine get the enrollment audio buffer data
     * @param buffer audio pcm buffer
     */
    public void onEnrollAudioBuffer(byte[] buffer);

    /**
     * called when wakeup engine report error
     * @param errCode error code
     */
    public void onError(int errCode);
}
