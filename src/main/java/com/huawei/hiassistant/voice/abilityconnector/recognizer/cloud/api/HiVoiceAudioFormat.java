/*
 * Holds audio encoding settings as plain strings with preset defaults: opus compression, sample
 * rate 16000, bit rate 16, one channel, pcm format and package cycle 20. Getters and setters read
 * and write the public fields directly, and no setter validates or parses its value, so any text,
 * including null, is accepted.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

/**
 * HiVoiceAudioFormat：音频编码格式管理
 */
public class HiVoiceAudioFormat {
    public String compress = "opus";
    public String sampleRate = "16000";
    public String bitRate = "16";
    public String channel = "1";
    public String format = "pcm";
    public String packageCycle = "20";
    /**
     * Only field without a default; it stays null until set.
     */
    public String reserved;

    public String getBitRate() {
        return bitRate;
    }

    public String getChannel() {
        return channel;
    }

    public String getCompress() {
        return compress;
    }

    public String getFormat() {
        return format;
    }

    public String getPackageCycle() {
        return packageCycle;
    }

    public String getReserved() {
        return reserved;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPackageCycle(String packageCycle) {
        this.packageCycle = packageCycle;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }
}
