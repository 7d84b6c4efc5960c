/*
 * Maps one cloud text translation event parsed by Gson. The event holds a payload whose
 * translateResult list contains one TranslationResult per translated item. Each result gives the
 * source text and its detected language, the translation, a voice URL for the translation, and a
 * content provider string. Callers go from event to payload to list, and each level can be null
 * when its key is absent.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

/**
 * Cloud text translation response event.
 */

public class CloudTextTranslationResponseEvent extends EventBean {
    /**
     * payload data.
     */
    @SerializedName("payload")
    public TextEventPayload mPayload;

    /**
     * getPayload
     *
     * @return mPayload
     */
    public TextEventPayload getPayload() {
        // Null when the event JSON carries no payload key, so check it before reading results.
        return mPayload;
    }

    /**
     * setPayload
     *
     * @param payload mPayload
     */
    public void setPayload(TextEventPayload payload) {
        // Replaces the whole payload, including its result list.
        this.mPayload = payload;
    }

    /**
     * cloud text translation payload.
     */
    public static class TextEventPayload {
        /**
         * translateResult
         */
        @SerializedName("translateResult")
        public List<TranslationResult> mTranslationResults;

        /**
         * cloud text translation payload translation result.
         */
        public static class TranslationResult {

            /**
             * contentProvider
             */
            @SerializedName("contentProvider")
            public String mContentProvider;

            /**
             * dst
             */
            @SerializedName("dst")
            public String mDst;

            /**
             * dstVoiceUrl
             */
            @SerializedName("dstVoiceUrl")
            public String mDstVoiceUrl;

            /**
             * src
             */
            @SerializedName("src")
            public String mSrc;

            /**
             * srcLanguage
             */
            @SerializedName("srcLanguage")
            public String mSrcLanguage;

            /**
             * Read from the key contentProvider as a plain string.
             */
            public String getContentProvider() {
                return mContentProvider;
            }

            /**
             * The translated text, under the key dst.
             */
            public String getDst() {
                return mDst;
            }

            /**
             * The URL string under dstVoiceUrl, stored as received; nothing is fetched here.
             */
            public String getDstVoiceUrl() {
                return mDstVoiceUrl;
            }

            /**
             * The source text, under the key src.
             */
            public String getSrc() {
                return mSrc;
            }

            /**
             * The source language reported for this item, under the key srcLanguage.
             */
            public String getSrcLanguage() {
                return mSrcLanguage;
            }

            public void setContentProvider(String contentProvider) {
                this.mContentProvider = contentProvider;
            }

            public void setDst(String dst) {
                this.mDst = dst;
            }

            public void setDstVoiceUrl(String dstVoiceUrl) {
                this.mDstVoiceUrl = dstVoiceUrl;
            }

            public void setSrc(String src) {
                this.mSrc = src;
            }

            public void setSrcLanguage(String srcLanguage) {
                this.mSrcLanguage = srcLanguage;
            }
        }

        /**
         * getTranslationResult
         *
         * @return mTranslationResults
         */
        public List<TranslationResult> getTranslationResult() {
            // Returns the parsed list itself, not a copy. It is null when translateResult is
            // absent.
            return mTranslationResults;
        }

        /**
         * setTranslationResult
         *
         * @param translationResults mTranslationResults
         */
        public void setTranslationResult(List<TranslationResult> translationResults) {
            // Stores the reference directly, so later changes to the caller's list are seen here.
            this.mTranslationResults = translationResults;
        }
    }
}
