/*
 * Models one voice translation event for Gson to serialize: the event wraps a payload. The payload
 * names the source and target languages, the domain, the package name, a request type, the audio
 * format and result options. ResultOptions holds four boolean flags, written under the keys src,
 * src_language, dst and dstVoice. All members are plain accessors with no checks, so callers fill
 * the payload and attach it with setPayload before the request is serialized.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.AudioFormat;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

/**
 * Parameter parsing of voice translation event.
 */

public class VoiceTranslationRequestEvent extends EventBean {

    /**
     * payload data.
     */
    @SerializedName("payload")
    public EventPayload mPayload;

    /**
     * Returns null until setPayload is called. Gson leaves out null fields by default, so an unset
     * payload is not written.
     */
    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload payload) {
        this.mPayload = payload;
    }

    /**
     * Request parameters of the voice translation payload.
     */
    public static class EventPayload extends BasePayload {

        /**
         * source language
         */
        @SerializedName("srcLanguage")
        public String mSrcLanguage;

        /**
         * target language
         */
        @SerializedName("dstLanguage")
        public String mDstLanguage;

        /**
         * domain of the input content
         */
        @SerializedName("domain")
        public String mDomain;

        /**
         * packageName
         */
        @SerializedName("packageName")
        public String mPackageName;

        /**
         * requestType
         */
        @SerializedName("requestType")
        public int mRequestType = 0;

        /**
         * audio format
         */
        @SerializedName("audioFormat")
        public AudioFormat mAudioFormat;

        /**
         * result Options
         */
        @SerializedName("resultOptions")
        public ResultOptions mResultOptions;

        /**
         * The audio format is serialized as a nested JSON object under audioFormat.
         */
        public AudioFormat getAudioFormat() {
            return mAudioFormat;
        }

        public String getDomain() {
            return mDomain;
        }

        public String getDstLanguage() {
            return mDstLanguage;
        }

        public String getPackageName() {
            return mPackageName;
        }

        /**
         * Returns 0 unless setRequestType has stored another value. No range is checked here.
         */
        public int getRequestType() {
            return mRequestType;
        }

        public ResultOptions getResultOptions() {
            return mResultOptions;
        }

        public String getSrcLanguage() {
            return mSrcLanguage;
        }

        /**
         * Accepts null; with Gson's default settings the audioFormat key is then omitted.
         */
        public void setAudioFormat(AudioFormat audioFormat) {
            this.mAudioFormat = audioFormat;
        }

        public void setDomain(String domain) {
            this.mDomain = domain;
        }

        /**
         * Stored under the JSON key dstLanguage; srcLanguage is set separately through
         * setSrcLanguage.
         */
        public void setDstLanguage(String dstLanguage) {
            this.mDstLanguage = dstLanguage;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public void setRequestType(int requestType) {
            this.mRequestType = requestType;
        }

        /**
         * Leaving result options null omits the resultOptions key. Setting an object writes all
         * four flags, and unset flags are false.
         */
        public void setResultOptions(ResultOptions resultOptions) {
            this.mResultOptions = resultOptions;
        }

        public void setSrcLanguage(String srcLanguage) {
            this.mSrcLanguage = srcLanguage;
        }

        /**
         * Voice translation payload result Options
         */
        public static class ResultOptions {

            /**
             * src
             */
            @SerializedName("src")
            public boolean mIsNeedSrc;

            /**
             * src_language
             */
            @SerializedName("src_language")
            public boolean mIsNeedSrcLanguage;

            /**
             * dst
             */
            @SerializedName("dst")
            public boolean mIsNeedDst;

            /**
             * dstVoice
             */
            @SerializedName("dstVoice")
            public boolean mIsNeedDstVoice;

            /**
             * Reflects the flag written under the JSON key dst; it is false unless set.
             */
            public boolean isNeedDst() {
                return mIsNeedDst;
            }

            /**
             * Reflects the flag written under the key dstVoice.
             */
            public boolean isNeedDstVoice() {
                return mIsNeedDstVoice;
            }

            /**
             * Reflects the flag written under the key src.
             */
            public boolean isNeedSrc() {
                return mIsNeedSrc;
            }

            /**
             * Reflects the flag written under the key src_language.
             */
            public boolean isNeedSrcLanguage() {
                return mIsNeedSrcLanguage;
            }

            /**
             * Sets the value Gson writes as dst on the next serialization.
             */
            public void setIsNeedDst(boolean dst) {
                this.mIsNeedDst = dst;
            }

            public void setIsNeedDstVoice(boolean dstVoice) {
                this.mIsNeedDstVoice = dstVoice;
            }

            public void setIsNeedSrc(boolean src) {
                this.mIsNeedSrc = src;
            }

            /**
             * Sets the value written under src_language.
             */
            public void setIsNeedSrcLanguage(boolean srsLanguage) {
                this.mIsNeedSrcLanguage = srsLanguage;
            }
        }
    }
}
