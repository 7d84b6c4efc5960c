package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

/**
 * Parameter parsing of cloud image translation response.
 */

public class CloudImageTranslationResponse extends ResponseBase {
    @SerializedName("result")
    public CloudImageTranslationResponseEvent mResult;

    /**
     * getEvent
     *
     * @return mResult
     */
    public CloudImageTranslationResponseEvent getEvent() {
        // This response carries one event under the JSON key "result", not an "events" list as in
        // the text translation response.
        return mResult;
    }

    /**
     *  setEvent
     *
     * @param result mResult
     */
    public void setEvent(CloudImageTranslationResponseEvent result) {
        this.mResult = result;
    }

}
