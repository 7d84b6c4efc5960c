/*
 * Holds the fields of a speech translation request, which the engine stub serializes to JSON with
 * Gson, plus a bounded list of original texts. add is the checked way to fill that list. It
 * rejects null and refuses an item once the list has 100 entries or once the combined text length
 * would exceed 5000 characters. setOriTexts replaces the list wholesale and skips those limits.
 */
package com.huawei.sdkhiai.translate2;

import com.huawei.sdkhiai.translate.bean.OriTextBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SpeechTranslationRequest {
    /**
     * Maximum length of array mOriTexts.
     */
    public static final int MAX_LIST_SIZE = 100;

    /**
     * Maximum length of mOriTexts content.
     */
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;

    /**
     * 短声请求类型.
     */
    public static final int SHORT_VOICE_REQUEST_TYPE = 0;
    /**
     * 长声请求类型.
     */
    public static final int LONG_VOICE_REQUEST_TYPE = 1;
    
    /**
     * Set to a random UUID by the no-argument constructor, but left null by the two-language
     * constructor.
     */
    public String requestId;
    public String srcLang;
    public String dstLang;
    /**
     * Holds SHORT_VOICE_REQUEST_TYPE or LONG_VOICE_REQUEST_TYPE. It is the short type (0) after
     * either constructor, because the two-language one leaves the int at zero.
     */
    public int requestType;
    public boolean isNeedAudio;
    public String domain;
    public AudioParameters audioParameters;
    
    /**
     * Starts empty rather than null, so canAdd can size and iterate it on a fresh request.
     */
    public List<OriTextBean> mOriTexts = new ArrayList<>();
    public String mOriLanguage;
    public String mDesLanguage;
    public int mId;

    public SpeechTranslationRequest() {
        // Defaults are a new random request id, empty source and target languages, no audio, and
        // the short voice type.
        this(UUID.randomUUID().toString(), "", "", false, SHORT_VOICE_REQUEST_TYPE);
    }

    public SpeechTranslationRequest(String srcLang, String dstLang) {
        this.srcLang = srcLang;
        this.dstLang = dstLang;
    }

    /**
     * Sums the lengths of all held texts on every call rather than keeping a running total, so
     * each check costs time linear in the list size. With 4990 characters already held, a
     * 10-character text passes at exactly 5000, while an 11-character one is refused. The count
     * check runs first, so the 101st item is refused whatever its length.
     */
    private boolean canAdd(OriTextBean oriText) {
        if (mOriTexts.size() >= MAX_LIST_SIZE) {
            return false;
        }
        int totalLen = 0;
        for (OriTextBean mOriTextBean : mOriTexts) {
            totalLen += mOriTextBean.getOriText().length();
        }
        return  totalLen + oriText.getOriText().length() <= MAX_TOTAL_CONTENT_LENGTH;
    }

    public SpeechTranslationRequest(String requestId, String srcLang, String dstLang, boolean isNeedAudio,
                                    int requestType) {
        this.requestId = requestId;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        this.isNeedAudio = isNeedAudio;
        this.requestType = requestType;
    }

    /**
     * Returns false and leaves the list unchanged when canAdd refuses; only a null item throws.
     */
    public boolean add(OriTextBean item) {
        if (item == null) {
            throw new IllegalArgumentException("item can't be null");
        }

        if (canAdd(item)) {
            mOriTexts.add(item);
            return true;
        }

        return false;
    }

    public AudioParameters getAudioParameters() {
        return audioParameters;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public String getDomain() {
        return domain;
    }

    public String getDstLang() {
        return dstLang;
    }

    public int getId() {
        return mId;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public List<OriTextBean> getOriTexts() {
        return mOriTexts;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public boolean isNeedAudio() {
        return isNeedAudio;
    }

    public void setAudioParameters(AudioParameters audioParameters) {
        this.audioParameters = audioParameters;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setNeedAudio(boolean needAudio) {
        isNeedAudio = needAudio;
    }

    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    /**
     * Stores the given list as is, so later add calls count and append to the caller's list.
     */
    public void setOriTexts(List<OriTextBean> oriTexts) {
        this.mOriTexts = oriTexts;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    /**
     * Leaves out the request id, audio parameters and text list, so the output shows only the
     * language pair, type, audio flag and domain.
     */
    @Override
    public String toString() {
        return "SpeechTranslationRequest{" +
                "srcLang='" + srcLang + '\'' +
                ", dstLang='" + dstLang + '\'' +
                ", requestType=" + requestType +
                ", isNeedAudio=" + isNeedAudio +
                ", domain='" + domain + '\'' +
                '}';
    }
}
