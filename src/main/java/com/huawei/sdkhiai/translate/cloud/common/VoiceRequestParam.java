package com.huawei.sdkhiai.translate.cloud.common;

import com.huawei.sdkhiai.translate.cloud.AudioFormat;

/**
 * Holds the settings of one voice request.
 */
public class VoiceRequestParam {
    public String mPackageName = null;

    public String mSrcLanguage = null;

    public String mDstLanguage = null;

    public String mMessageId = null;

    /**
     * The constructor does not set these two fields. The audio format stays null and the
     * need-audio flag stays false until their setters are called.
     */
    public AudioFormat mAudioFormat = null;

    public boolean mIsNeedAudio = false;

    /**
     * Constructor
     *
     * @param packageName
     * @param srcLanguage
     * @param dstLanguage
     * @param messageId
     */
    public VoiceRequestParam(String packageName, String srcLanguage, String dstLanguage, String messageId) {
        this.mPackageName = packageName;
        this.mSrcLanguage = srcLanguage;
        this.mDstLanguage = dstLanguage;
        this.mMessageId = messageId;
    }

    /**
     * Getter function of packageName
     *
     * @return
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Setter function of packageName
     *
     * @param packageName
     */
    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * Getter function of mSrcLanguage
     *
     * @return
     */
    public String getSrcLanguage() {
        return mSrcLanguage;
    }

    /**
     * Setter function of srcLanguage
     *
     * @param srcLanguage
     */
    public void setSrcLanguage(String srcLanguage) {
        this.mSrcLanguage = srcLanguage;
    }

    /**
     * Getter function of dstLanguage
     *
     * @return
     */
    public String getDstLanguage() {
        return mDstLanguage;
    }

    /**
     * Setter function of dstLanguage
     *
     * @param dstLanguage
     */
    public void setDstLanguage(String dstLanguage) {
        this.mDstLanguage = dstLanguage;
    }

    /**
     * Getter function of messageId
     *
     * @return
     */
    public String getMessageId() {
        return mMessageId;
    }

    /**
     * Setter function of messageId
     *
     * @param messageId
     */
    public void setMessageId(String messageId) {
        this.mMessageId = messageId;
    }

    public AudioFormat getAudioFormat() {
        return mAudioFormat;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        this.mAudioFormat = audioFormat;
    }

    public boolean isNeedAudio() {
        return mIsNeedAudio;
    }

    public void setIsNeedAudio(boolean needAudio) {
        this.mIsNeedAudio = needAudio;
    }

}
