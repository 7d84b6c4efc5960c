package com.huawei.kit.tts.bean;

/**
 * Holds one audio URL exactly as passed to the constructor, null included.
 */
public class AudioBean {
    public String audioUrl;

    /**
     * AudioBean construction method
     *
     * @param url url
     */
    public AudioBean(String url) {
        this.audioUrl = url;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
