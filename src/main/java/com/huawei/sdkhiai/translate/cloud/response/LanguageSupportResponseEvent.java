/*
 * Maps language support events parsed by Gson. In each event, the payload pairs a type string with
 * a list of language strings. The static getPayload gathers the payloads from a list of events. It
 * skips events without a payload and logs each problem through SDKNmtLog under this class's tag.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Language support response event.
 */

public class LanguageSupportResponseEvent extends EventBean {
    public static final String TAG = "LanguageSupportResponseEvent";

    /**
     * payload data.
     */
    @SerializedName("payload")
    public EventPayload mPayload;

    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload payload) {
        this.mPayload = payload;
    }

    /**
     * get list of payload.
     *
     * @param response a list of LanguageSupportResponseEvent.
     * @return a list of payload.
     */
    public static List<EventPayload> getPayload(List<LanguageSupportResponseEvent> response) {
        // A null list is logged and turned into Collections.emptyList(), which cannot be modified,
        // instead of null.
        if (response == null) {
            SDKNmtLog.err(TAG, "getPayload input is null.");
            return Collections.emptyList();
        }

        // A new list is built, so the returned payloads list is separate from the input list.
        List<EventPayload> payloads = new ArrayList<>();
        for (LanguageSupportResponseEvent event : response) {
            // Events with no payload are logged and skipped. For example, three events where the
            // second has no payload give a two-element list holding the first and third payloads
            // in their original order.
            if (event.getPayload() == null) {
                SDKNmtLog.err(TAG, "getPayload is null.");
                continue;
            }
            payloads.add(event.getPayload());
        }
        return payloads;
    }

    /**
     * Supported languages of one type.
     */
    public static class EventPayload {
        /**
         * type
         */
        @SerializedName("type")
        public String mType;

        /**
         * languages
         */
        @SerializedName("languages")
        public ArrayList<String> mLanguages;

        /**
         * Returns the stored ArrayList itself; it is null when the languages key was absent.
         */
        public ArrayList<String> getLanguages() {
            return mLanguages;
        }

        public String getType() {
            return mType;
        }

        public void setLanguages(ArrayList<String> languages) {
            this.mLanguages = languages;
        }

        public void setType(String type) {
            this.mType = type;
        }
    }
}
