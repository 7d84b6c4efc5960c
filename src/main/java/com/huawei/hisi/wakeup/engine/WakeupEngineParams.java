/*
 * Holds the audio format and resource paths handed to the wakeup engine. ModelController sets the
 * four audio fields itself and fills wakeupPhrase from a file.
 */
package com.huawei.hisi.wakeup.engine;

/**
 * wakeup engine params for init
 */
public class WakeupEngineParams {
    // audio params
    public int sampleRate;
    public int sampleChannels;
    public int bitsPerSample;
    public int minBufSize;

    // resource params
    public String condictPathForAp;
    public String condictPathForDsp;
    public String acousticModelPathForAp;
    public String acousticModelPathForDsp;
    public String vprModelPathForTrain;
    public String vprModelPathForRecognize;
    public String fstPathForAp;
    public String wakeupModelFilePathForDsp;
    public String wakeupPhrase;
    /**
     * Used as a direct prefix for the phrase file and the recording files.
     */
    public String enrollBackupPath;
    public String tmpPath;
}
