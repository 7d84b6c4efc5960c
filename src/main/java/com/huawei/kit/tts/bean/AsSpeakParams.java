/*
 * Holds the parameters of one speech request as public mutable fields with matching getters and
 * setters; no setter checks its argument, so any value, null included, is stored as given.
 */
package com.huawei.kit.tts.bean;

/**
 * tts汇播参数
 *
 */
public class AsSpeakParams {
    /**
     * The text, language and voice name all start as empty strings rather than null, so their
     * getters return "" until a setter runs.
     */
    private static final String TEXT = "";
    private static final String LANGUAGE = "";
    private static final String VOICE_NAME = "";
    /**
     * dataType starts as "text" and priority starts at 0.
     */
    private static final String DATA_TYPE_TEXT = "text";
    private static final int PRIORITY = 0;

    /**
     * Every field is public, so callers can bypass the setters; the getters read the same fields,
     * so both routes see the same values.
     */
    public String text = TEXT;
    /**
     * Numeric settings with no initializer (speed, sampleRate, channelCount, pitch, volume,
     * timeout and bitDepth) start at 0 until set.
     */
    public int speed;
    public int sampleRate;
    public int channelCount;
    public int pitch;
    public int volume;
    public int priority = PRIORITY;
    public String dataType = DATA_TYPE_TEXT;
    public String language = LANGUAGE;
    public String voiceName = VOICE_NAME;
    public int timeout;
    public int bitDepth;

    public void setText(String text) {
        this.text = text;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getPitch() {
        return pitch;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getPriority() {
        return priority;
    }

    public String getDataType() {
        return dataType;
    }

    public String getLanguage() {
        return language;
    }

    public int getVolume() {
        return volume;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getText() {
        return text;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
