/*
 * Holds the outcome of a speech translation in two separate groups of fields that no method here
 * links. One is an m-prefixed group: languages, translated text beans, durations, an error code
 * and the originating request. The other is a streaming-style group: errCode, requestId, a finish
 * flag and a nested per-sentence Result. The constructor decides which group is filled: the
 * no-argument and four-argument constructors set only the second group, while the int constructor
 * and createError set only mErrorCode. Getters and setters read and write the fields directly, and
 * toString prints only errCode, result and isFinish.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;

import java.util.List;

public class SpeechTranslationResponse {
    public long mAudiotimesize;

    public String mDesLanguage;

    /**
     * Stored by reference, so the getter and setter hand out the same list; it starts null because
     * no constructor creates it.
     */
    public List<IDesTextBean> mDesTexts;

    public long mDuration;

    /**
     * Filled only by the int constructor, createError and setErrorCode, and independent of
     * errCode: a response from createError(5) reports getErrorCode() 5 but getErrCode() 0.
     */
    public int mErrorCode;

    public String mFinalType;

    public boolean mIsHivoice;

    public String mOriLanguage;

    public SpeechTranslationRequest mRequest;

    /**
     * Second error code, set by the four-argument constructor and setErrCode; the no-argument
     * constructor leaves it at 103.
     */
    public int errCode;

    public boolean isFinish;

    public String requestId;

    public Result result;

    /**
     * Delegates to the four-argument constructor with errCode 103, an empty request id, a null
     * result and isFinish false; every m-prefixed field keeps its Java default.
     */
    public SpeechTranslationResponse() {
        this(103, "", null, false);
    }

    public SpeechTranslationResponse(int errCode, String requestId, Result result, boolean isFinish) {
        this.errCode = errCode;
        this.requestId = requestId;
        this.result = result;
        this.isFinish = isFinish;
    }

    /**
     * Sets only mErrorCode, so errCode stays 0, requestId and result stay null and isFinish stays
     * false, unlike the no-argument form.
     */
    public SpeechTranslationResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Factory for an error response, equivalent to calling the int constructor directly.
     */
    public static final SpeechTranslationResponse createError(int errorCode) {
        return new SpeechTranslationResponse(errorCode);
    }

    public long getAudiotimesize() {
        return this.mAudiotimesize;
    }

    public String getDesLanguage() {
        return this.mDesLanguage;
    }

    public List<IDesTextBean> getDesTexts() {
        return this.mDesTexts;
    }

    public long getDuration() {
        return this.mDuration;
    }

    public int getErrCode() {
        return this.errCode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getFinalType() {
        return this.mFinalType;
    }

    public String getOriLanguage() {
        return this.mOriLanguage;
    }

    public SpeechTranslationRequest getRequest() {
        return this.mRequest;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public Result getResult() {
        return this.result;
    }

    public boolean isFinish() {
        return this.isFinish;
    }

    public boolean isIsHivoice() {
        return this.mIsHivoice;
    }

    public void setAudiotimesize(long audiotimesize) {
        this.mAudiotimesize = audiotimesize;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    public void setDesTexts(List<IDesTextBean> desTexts) {
        this.mDesTexts = desTexts;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setFinalType(String finalType) {
        this.mFinalType = finalType;
    }

    public void setFinish(boolean finish) {
        this.isFinish = finish;
    }

    public void setIsHivoice(boolean isHivoice) {
        this.mIsHivoice = isHivoice;
    }

    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    public void setRequest(SpeechTranslationRequest request) {
        this.mRequest = request;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Leaves out requestId and every m-prefixed field; result is printed through Result.toString,
     * or as null when unset.
     */
    public String toString() {
        return "SpeechTranslationResponse{errCode=" + this.errCode + ", result=" + this.result + ", isFinish=" + this.isFinish + '}';
    }

    /**
     * One sentence of a speech translation: source and target text, their languages, a final flag
     * and the audio span it covers.
     */
    public static class Result {
        public long audioBegin;

        public long audioEnd;

        public String dst;

        public String dstLang;

        public boolean isFinal;

        public long sentenceId;

        public String src;

        public String srcLang;

        public long getAudioBegin() {
            return this.audioBegin;
        }

        public long getAudioEnd() {
            return this.audioEnd;
        }

        public String getDst() {
            return this.dst;
        }

        public String getDstLang() {
            return this.dstLang;
        }

        public long getSentenceId() {
            return this.sentenceId;
        }

        public String getSrc() {
            return this.src;
        }

        public String getSrcLang() {
            return this.srcLang;
        }

        public boolean isFinal() {
            return this.isFinal;
        }

        public void setAudioBegin(long audioBegin) {
            this.audioBegin = audioBegin;
        }

        public void setAudioEnd(long audioEnd) {
            this.audioEnd = audioEnd;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }

        public void setDstLang(String dstLang) {
            this.dstLang = dstLang;
        }

        public void setFinal(boolean isFinal) {
            this.isFinal = isFinal;
        }

        public void setSentenceId(long sentenceId) {
            this.sentenceId = sentenceId;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setSrcLang(String srcLang) {
            this.srcLang = srcLang;
        }

        /**
         * Omits the src and dst texts and prints only the sentence id, both languages, the final
         * flag and the audio span.
         */
        public String toString() {
            return "Result{sentenceId=" + this.sentenceId + ", srcLang='" + this.srcLang + '\'' + ", dstLang='" + this.dstLang + '\'' + ", isFinal=" + this.isFinal + ", audioBegin=" + this.audioBegin + ", audioEnd=" + this.audioEnd + '}';
        }
    }
}
