package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

/**
 * Parameter parsing of text language detect event.
 */

public class TextLanguageDetectRequestEvent extends EventBean {

    /**
     * payload data.
     */
    @SerializedName("payload")
    public EventPayload mPayload;

    /**
     * getPayload
     *
     * @return mPayload
     */
    public EventPayload getPayload() {
        return mPayload;
    }

    /**
     * setPayload
     *
     * @param payload mPayload
     */
    public void setPayload(EventPayload payload) {
        // The payload is serialized under the "payload" key of this event, and a null argument is
        // stored as is.
        this.mPayload = payload;
    }

    /**
     * Request parameters of the text language detect payload.
     */
    public static class EventPayload extends BasePayload {

        /**
         * packageName
         */
        @SerializedName("packageName")
        public String mPackageName;

        /**
         * the text of language detection
         */
        @SerializedName("text")
        public String mText;

        public String getPackageName() {
            return mPackageName;
        }

        public String getText() {
            return mText;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        /**
         * No null check or length limit applies to the detection text here, unlike
         * TranslationRequest.add.
         */
        public void setText(String text) {
            this.mText = text;
        }
    }
}
