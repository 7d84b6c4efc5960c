/*
 * Gson-mapped entry of a voice translation result holding the source text and language, the
 * translated text, a URL for the translated audio, the content provider and a finish flag; each
 * field has one getter and one setter.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

/**
 * 语音翻译结果信息，包括源文和译文信息
 */
public class VoiceTranslationResult {
    @SerializedName("contentProvider")
    public String mContentProvider;

    @SerializedName("dst")
    public String mDst;

    @SerializedName("dstVoiceUrl")
    public String mDstVoiceUrl;

    /**
     * Being a primitive, this reads false when the "finish" key is absent from the JSON.
     */
    @SerializedName("finish")
    public boolean mIsFinish;

    @SerializedName("src")
    public String mSrc;

    @SerializedName("srcLanguage")
    public String mSrcLanguage;

    public String getContentProvider() {
        return mContentProvider;
    }

    public String getDst() {
        return mDst;
    }

    public String getDstVoiceUrl() {
        return mDstVoiceUrl;
    }

    public boolean getFinish() {
        return mIsFinish;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getSrcLanguage() {
        return mSrcLanguage;
    }

    public void setContentProvider(String mContentProvider) {
        this.mContentProvider = mContentProvider;
    }

    public void setDst(String mDst) {
        this.mDst = mDst;
    }

    public void setDstVoiceUrl(String mDstVoiceUrl) {
        this.mDstVoiceUrl = mDstVoiceUrl;
    }

    /**
     * Takes a boxed Boolean that is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setFinish(Boolean mFinish) {
        this.mIsFinish = mFinish;
    }

    public void setSrc(String mSrc) {
        this.mSrc = mSrc;
    }

    public void setSrcLanguage(String mSrcLanguage) {
        this.mSrcLanguage = mSrcLanguage;
    }
}
