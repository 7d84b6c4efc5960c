/*
 * Holds the audio parameters sent to the cloud service, serialized by Gson under the names in the
 * SerializedName annotations, with every value kept as a string. A new instance describes raw,
 * 16000 Hz, 16-bit, single-channel PCM with a package cycle of 20, so callers only set the values
 * that differ. Each setter replaces one value and nothing checks it against the constants.
 */
package com.huawei.sdkhiai.translate.cloud;

import com.google.gson.annotations.SerializedName;

public class AudioFormat {
    /**
     * raw compress
     */
    public static final String RAW_COMPRESS = "raw";

    /**
     * opus compress
     */
    public static final String OPUS_COMPRESS = "opus";

    /**
     * default sample
     */
    public static final String DEFAULT_SAMPLE = "16000";

    /**
     * default bit
     */
    public static final String DEFAULT_BIT = "16";

    /**
     * default channel
     */
    public static final String DEFAULT_CHANNEL = "1";

    /**
     * default format
     */
    public static final String DEFAULT_FORMAT = "pcm";

    /**
     * default package
     */
    public static final String DEFAULT_PACKAGE = "20";

    /**
     * Defaults to RAW_COMPRESS; OPUS_COMPRESS is the only other compression value this class
     * defines.
     */
    @SerializedName(value = "compress")
    public String mCompress = RAW_COMPRESS;

    /**
     * Sample rate, bit depth and channel count are strings, so they are written to JSON as quoted
     * text rather than numbers.
     */
    @SerializedName(value = "sampleRate")
    public String mSampleRate = DEFAULT_SAMPLE;

    @SerializedName(value = "bitRate")
    public String mBitRate = DEFAULT_BIT;

    @SerializedName(value = "channel")
    public String mChannel = DEFAULT_CHANNEL;

    @SerializedName(value = "format")
    public String mFormat = DEFAULT_FORMAT;

    @SerializedName(value = "packageCycle")
    public String mPackageCycle = DEFAULT_PACKAGE;

    /**
     * Unlike the other fields it has no default, so it stays null until setSoundDistance is
     * called.
     */
    @SerializedName(value = "soundDistance")
    public String mSoundDistance;

    public String getCompress() {
        return mCompress;
    }

    public String getSampleRate() {
        return mSampleRate;
    }

    public String getBitRate() {
        return mBitRate;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getFormat() {
        return mFormat;
    }

    public String getPackageCycle() {
        return mPackageCycle;
    }

    public String getSoundDistance() {
        return mSoundDistance;
    }

    public void setCompress(String compress) {
        this.mCompress = compress;
    }

    public void setSampleRate(String sampleRate) {
        this.mSampleRate = sampleRate;
    }

    public void setBitRate(String bitRate) {
        this.mBitRate = bitRate;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public void setPackageCycle(String packageCycle) {
        this.mPackageCycle = packageCycle;
    }

    public void setSoundDistance(String soundDistance) {
        this.mSoundDistance = soundDistance;
    }
}
