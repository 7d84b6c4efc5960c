/*
 * Gson model of one speech translation message from the server. The SerializedName annotations
 * bind the JSON keys errorCode, errorMsg, finish, messageId and result to these fields, and the
 * nested Result binds one sentence's text, languages, final flag and audio span. Keys missing from
 * the JSON leave fields at Java defaults (0, false, null). Because parsing goes through the
 * annotation values, renaming a field keeps parsing intact, while changing an annotation value
 * does not.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

public class SpeechTranslationServerResponse {
    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("errorMsg")
    public String errorMsg;

    /**
     * The JSON key is finish; the annotation is what maps it onto the is-prefixed field name.
     */
    @SerializedName("finish")
    public boolean isFinish;

    @SerializedName("messageId")
    public String messageId;

    /**
     * Null when the message carries no result object.
     */
    @SerializedName("result")
    public Result result;

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public Result getResult() {
        return this.result;
    }

    public boolean isFinish() {
        return this.isFinish;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFinish(boolean finish) {
        this.isFinish = finish;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Per-sentence payload; its keys are dstLanguage and srcLanguage, unlike the dstLang and
     * srcLang fields of the client-side result class.
     */
    public static class Result {
        /**
         * Audio offsets of the sentence, stored as given with no check that audioBegin is at most
         * audioEnd.
         */
        @SerializedName("audioBegin")
        public long audioBegin;

        @SerializedName("audioEnd")
        public long audioEnd;

        @SerializedName("dst")
        public String dst;

        @SerializedName("dstLanguage")
        public String dstLanguage;

        /**
         * final is a Java keyword, so the JSON key can reach this field only through the
         * annotation.
         */
        @SerializedName("final")
        public boolean isFinal;

        @SerializedName("sentenceId")
        public long sentenceId;

        @SerializedName("src")
        public String src;

        @SerializedName("srcLanguage")
        public String srcLanguage;

        public long getAudioBegin() {
            return this.audioBegin;
        }

        public long getAudioEnd() {
            return this.audioEnd;
        }

        public String getDst() {
            return this.dst;
        }

        public String getDstLanguage() {
            return this.dstLanguage;
        }

        public long getSentenceId() {
            return this.sentenceId;
        }

        public String getSrc() {
            return this.src;
        }

        public String getSrcLanguage() {
            return this.srcLanguage;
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

        public void setDstLanguage(String dstLanguage) {
            this.dstLanguage = dstLanguage;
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

        public void setSrcLanguage(String srcLanguage) {
            this.srcLanguage = srcLanguage;
        }
    }
}
