package com.huawei.sdkhiai.translate2;

/**
 * Describes input audio. The defaults are 16 kHz mono 16-bit PCM, i.e. 16000 × 1 × 2 = 32000 bytes
 * per second. Fields are public, and setters store values without checks.
 */
public class AudioParameters {
    /**
     * pcm编码格式
     */
    public static final String DEFAULT_ENCODE = "pcm";
    /**
     * 声道数1
     */
    public static final int DEFAULT_CHANNELS = 1;
    /**
     * 位深16
     */
    public static final int DEFAULT_BIT_DEPTH = 16;
    /**
     * 音频采样率，16000
     */
    public static final int DEFAULT_SAMPLE_RATE = 16000;
    /**
     * 拾音距离较近
     */
    public static final String SOUND_DISTANCE_NEAR = "near_field";
    /**
     * 拾音距离较远
     */
    public static final String SOUND_DISTANCE_FAR = "far_field";
    /**
     * 音频编码格式
     */
    public String encodeFormat;
    /**
     * 音频声道数
     */
    public int channels;
    /**
     * 音频采样位数
     */
    public int bitDepth;
    /**
     * 音频采样率
     */
    public int sampleRate;
    /**
     * 拾音距离
     */
    public String soundDistance;

    /**
     * AudioParameter
     *
     * @param encodeFormat 音频格式
     * @param channels     声道数
     * @param bitDepth     采样位
     * @param sampleRate   采样率
     */
    public AudioParameters(String encodeFormat, int channels, int bitDepth, int sampleRate) {
        // Neither constructor sets soundDistance, so it stays null until setSoundDistance is
        // called. SOUND_DISTANCE_NEAR and SOUND_DISTANCE_FAR are the provided values.
        this.encodeFormat = encodeFormat;
        this.channels = channels;
        this.bitDepth = bitDepth;
        this.sampleRate = sampleRate;
    }

    /**
     * AudioParameter
     */
    public AudioParameters() {
        this(DEFAULT_ENCODE, DEFAULT_CHANNELS, DEFAULT_BIT_DEPTH, DEFAULT_SAMPLE_RATE);
    }

    /**
     * 获取音频编码格式
     *
     * @return 音频编码格式
     */
    public String getEncodeFormat() {
        return encodeFormat;
    }

    /**
     * 设置音频编码格式
     *
     * @param encodeFormat 音频编码格式
     */
    public void setEncodeFormat(String encodeFormat) {
        this.encodeFormat = encodeFormat;
    }

    /**
     * 获取音频通道数
     *
     * @return 音频通道数
     */
    public int getChannels() {
        return channels;
    }

    /**
     * 设置音频通道数
     *
     * @param channels 音频通道数
     */
    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * 获取音频采样位数
     *
     * @return 音频采样位数
     */
    public int getBitDepth() {
        return bitDepth;
    }

    /**
     * 设置音频采样位数
     *
     * @param bitDepth 音频采样位数
     */
    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    /**
     * 获取音频采样率
     *
     * @return 音频采样率
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * 设置音频采样率
     *
     * @param sampleRate 音频采样率
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * 获取音频识别距离
     *
     * @return 音频识别距离
     */
    public String getSoundDistance() {
        return soundDistance;
    }

    /**
     * 设置音频识别距离
     *
     * @param soundDistance 音频识别距离
     */
    public void setSoundDistance(String soundDistance) {
        this.soundDistance = soundDistance;
    }

    @Override
    public String toString() {
        // soundDistance is printed without quotes, so an unset value appears as null.
        return "AudioParameters{"
                + "encodeFormat='" + encodeFormat + '\''
                + ", channels=" + channels
                + ", bitDepth=" + bitDepth
                + ", sampleRate=" + sampleRate
                + ", soundDistance=" + soundDistance
                + '}';
    }
}
