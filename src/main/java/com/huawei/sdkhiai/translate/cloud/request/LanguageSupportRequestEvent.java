/*
 * Describes one language support query: the inherited header plus a payload under "payload" with
 * the package name and a type string. The device and version fields come from BasePayload.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class LanguageSupportRequestEvent extends EventBean {
    @SerializedName("payload")
    public EventPayload mPayload;

    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload payload) {
        this.mPayload = payload;
    }

    /**
     * The type constants are candidate values for mType; setType accepts any string and does not
     * check it against them.
     */
    public static class EventPayload extends BasePayload {
        public static final String TEXT_TO_SPEECH_TYPE = "TTS";
        public static final String TEXT_TRANSLATION_TYPE = "TEXT";
        public static final String VOICE_TRANSLATION_TYPE = "VOICE";
        public static final String SPEECH_TRANSLATION_TYPE = "RealTimeVoice";
        /**
         * This constant has the same text as BITMAP_TRANSLATION_NAME in EventBean.EventHeader, but
         * the two are separate constants.
         */
        public static final String TEXT_TO_BITMAP_TYPE = "IMAGE";

        @SerializedName("packageName")
        public String mPackageName;

        /**
         * Serialized as "type". mType is null until setType is called, and Gson's default settings
         * then leave the key out.
         */
        @SerializedName("type")
        public String mType;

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
         * Getter function of mType
         *
         * @return mType
         */
        public String getType() {
            return mType;
        }

        /**
         * Setter function of type
         *
         * @param type
         */
        public void setType(String type) {
            this.mType = type;
        }
    }
}
