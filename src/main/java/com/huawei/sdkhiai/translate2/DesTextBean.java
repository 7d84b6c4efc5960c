/*
 * Translated-text result that Gson maps from the keys "error", "oriLanguage", "desLanguage" and
 * "desText". It has only an implicit no-argument constructor, so a missing "error" key leaves
 * mError at its initial 0.
 */
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class DesTextBean {
    @SerializedName("error")
    public int mError = 0;

    @SerializedName("oriLanguage")
    public String mOriLanguage;

    @SerializedName("desLanguage")
    public String mDesLanguage;

    @SerializedName("desText")
    public String mDesText;

    public int getError() {
        return mError;
    }

    public void setError(int error) {
        mError = error;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public void setOriLanguage(String oriLanguage) {
        mOriLanguage = oriLanguage;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public void setDesLanguage(String desLanguage) {
        mDesLanguage = desLanguage;
    }

    public String getDesText() {
        return mDesText;
    }

    public void setDesText(String desText) {
        mDesText = desText;
    }
}
