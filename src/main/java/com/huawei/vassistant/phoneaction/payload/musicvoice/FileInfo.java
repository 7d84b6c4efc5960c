/*
 * One file variant with a quality and a streaming code, both strings. MusicCardPayload keeps the
 * lowest streaming code across all files, so a single "2" entry gives the song the audition label.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * File info
 *
 */
public class FileInfo {
    @SerializedName("quality")
    public String mQuality;

    @SerializedName("streaming")
    public String mStreaming;

    public String getQuality() {
        return mQuality;
    }

    public String getStreaming() {
        return mStreaming;
    }


    public void setQuality(String quality) {
        mQuality = quality;
    }

    public void setStreaming(String streaming) {
        mStreaming = streaming;
    }
}
