/*
 * Gson-mapped header shared by the event beans, written under the JSON key "header". It holds a
 * namespace that defaults to "Translation" and a name that tells which kind of request the event
 * is.
 */
package com.huawei.sdkhiai.translate.cloud.common;

import com.google.gson.annotations.SerializedName;

public class EventBean {
    @SerializedName("header")
    public EventHeader mHeader;

    public void setHeader(EventHeader header) {
        this.mHeader = header;
    }

    public EventHeader getHeader() {
        return mHeader;
    }

    /**
     * The name constants are candidate values for mName; setName accepts any string and does not
     * check it against them.
     */
    public static class EventHeader {
        public static final String DEFAULT_NAMESPACE = "Translation";

        public static final String TEXT_TRANSLATION_NAME = "TranslateText";

        public static final String VOICE_TRANSLATION_NAME = "TranslateAudio";

        public static final String LANGUAGE_SUPPORT_NAME = "Support";

        public static final String DELETE_DATA_NAME = "DeleteUserData";

        public static final String TTS_NAME = "TTS";

        public static final String TEXT_LANGUAGE_DETECT_NAME = "DETECT";

        public static final String BITMAP_TRANSLATION_NAME = "IMAGE";

        /**
         * The field initializer sets the namespace, so it is serialized even if setNamespace is
         * never called.
         */
        @SerializedName("namespace")
        public String mNamespace = DEFAULT_NAMESPACE;

        /**
         * mName is null until setName is called, and Gson's default settings leave a null field
         * out of the JSON.
         */
        @SerializedName("name")
        public String mName;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getNamespace() {
            return mNamespace;
        }

        public void setNamespace(String namespace) {
            this.mNamespace = namespace;
        }
    }
}
