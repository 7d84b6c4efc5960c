/*
 * Holds the languages, need-audio flag and audio bytes for one voice translation request,
 * rejecting null languages at construction and null audio in setAudio.
 */
package com.huawei.sdkhiai.translate2;

public class VoiceTranslationRequest {
    public byte[] mAudio;

    public String mDesLanguage;

    public boolean mIsNeedAudio;

    public String mOriLanguage;

    public VoiceTranslationRequest(String desLanguage) {
        // Delegates with an empty source language and needAudio false.
        this("", desLanguage);
    }

    public VoiceTranslationRequest(String oriLanguage, String desLanguage) {
        this(oriLanguage, desLanguage, false);
    }

    public VoiceTranslationRequest(String oriLanguage, String desLanguage, boolean needAudio) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanguage;
        this.mIsNeedAudio = needAudio;
        // The fields are assigned before this check, so it only decides whether construction
        // succeeds.
        if (this.mOriLanguage == null || this.mDesLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    public byte[] getAudio() {
        return this.mAudio;
    }

    public String getDesLanguage() {
        return this.mDesLanguage;
    }

    public boolean getIsNeedAudio() {
        return this.mIsNeedAudio;
    }

    public String getOriLanguage() {
        return this.mOriLanguage;
    }

    public void setAudio(byte[] audio) {
        // The field is assigned before the check, so a rejected null still replaces any audio set
        // earlier.
        this.mAudio = audio;
        if (this.mAudio == null) {
            throw new IllegalArgumentException("audio data can't be null");
        }
    }
}
