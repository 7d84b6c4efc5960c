/*
 * Carries events from the cloud engine's parts back to the manager. It has the same lifecycle
 * events as the caller's callback, but its phoneme and audio events carry a batch id, and
 * onProgress passes a volume. Extra hooks report the server url, save PCM and record download and
 * PCM sizes.
 */
package com.huawei.kit.tts.interfaces;

/**
 * 云侧 TTS 引擎（HwAsCloudTtsImpl 及其下载、解码、播放部件）对 TTSCloudManager 的内部回调
 */
public interface IHwTtsCallbackInner {
    void onStart(String utteranceId);

    void onFinish(String utteranceId);

    void onError(String utteranceId, String errorMessage);

    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onPhonemeFinish(String utteranceId, String batchId);

    void onPhonemeProgress(String utteranceId, String batchId, int percent, String phonemeGroup);

    void onProgress(String batchId, byte[] pcm, int volume);

    void setTtsServerUrl(String ttsServerUrl);

    void savePcmFile(String utteranceId, byte[] pcm);

    void setSizeDownload(long sizeDownload);

    void setPcmTotalSize(int pcmTotalSize);
}
