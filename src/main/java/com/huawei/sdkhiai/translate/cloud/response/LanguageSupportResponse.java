package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parameter parsing of language support response.
 */

public class LanguageSupportResponse extends ResponseBase {
    /**
     * events list of event content.
     */
    @SerializedName("events")
    public List<LanguageSupportResponseEvent> mEvnets;

    /**
     * getEvnets
     *
     * @return mEvnets
     */
    public List<LanguageSupportResponseEvent> getEvnets() {
        // Renaming mEvnets does not change parsing, because the JSON key is fixed to "events" by
        // @SerializedName.
        return mEvnets;
    }

    /**
     * setEvnets
     *
     * @param evnets mEvnets
     */
    public void setEvnets(List<LanguageSupportResponseEvent> evnets) {
        this.mEvnets = evnets;
    }
}
