package com.huawei.kit.tts.sdk.cloud.asrequest;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;

/**
 * 云侧 TTS 合成请求体（/hivoice/v3/tts 的 json 部分）
 */
public class AsReq {
    private static final Gson GSON = new Gson();

    @SerializedName("utteranceId")
    private final String utteranceId;

    @SerializedName("text")
    private final String text;

    @SerializedName("textType")
    private final String textType;

    @SerializedName("language")
    private final String language;

    @SerializedName("speaker")
    private final int speaker;

    @SerializedName("speed")
    private final int speed;

    @SerializedName("pitch")
    private final int pitch;

    @SerializedName("volume")
    private final int volume;

    @SerializedName("sampleRate")
    private final int sampleRate;

    public AsReq(String utteranceId, AsInitParams initParams, AsSpeakParams speakParams, String text) {
        this.utteranceId = utteranceId;
        this.text = text;
        this.textType = speakParams.getDataType();
        // TTSCloudManager stores the request's language through setText, speaker through
        // setChannelCount, speed through setPitch and pitch through setSampleRate.
        this.language = speakParams.getText();
        this.speaker = speakParams.getChannelCount();
        this.speed = speakParams.getPitch();
        this.pitch = speakParams.getSampleRate();
        this.volume = speakParams.getVolume();
        // The returned audio is decoded and played as 16000 Hz mono (Mp3Decode, AudioTrackPlayer).
        this.sampleRate = 16000;
    }

    public String toJson() {
        return GSON.toJson(this);
    }
}
