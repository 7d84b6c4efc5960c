package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

/**
 * Text-to-speech event: the inherited header plus this payload, written under "payload".
 */
public class ITTSRequestEvent extends EventBean {
    @SerializedName("payload")
    public EventPayload mPayload;

    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload eventPayload) {
        this.mPayload = eventPayload;
    }

    /**
     * Besides the inherited BasePayload fields, this payload carries the package name, the
     * language and the text to speak.
     */
    public static class EventPayload extends BasePayload {
        @SerializedName("packageName")
        public String mPackageName;

        @SerializedName("language")
        public String mLanguage;

        /**
         * The field is named mTTSSrc, but its JSON key is "text".
         */
        @SerializedName("text")
        public String mTTSSrc;

        /**
         * Getter function of packageName
         *
         * @return mPackageName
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
         * Getter function of language
         *
         * @return mLanguage
         */
        public String getLanguage() {
            return mLanguage;
        }

        /**
         * Setter function of language
         *
         * @param language
         */
        public void setLanguage(String language) {
            this.mLanguage = language;
        }

        /**
         * Getter function of ttsSrc
         *
         * @return TTS Src
         */
        public String getTTSSrc() {
            return mTTSSrc;
        }

        /**
         * Setter function of ttsSrc
         *
         * @param ttsSrc
         */
        public void setTTSSrc(String ttsSrc) {
            this.mTTSSrc = ttsSrc;
        }
    }
}
