/*
 * Holds an intent name; with no SerializedName annotation, Gson binds it to the key intentName.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

/**
 * Link action
 *
 */
public class LinkAction {
    public String intentName;

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }
}
