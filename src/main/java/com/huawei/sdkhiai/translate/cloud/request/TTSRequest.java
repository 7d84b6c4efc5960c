/*
 * Carries the text and language for a text-to-speech request and lets Android pass it between
 * components as a Parcelable. The setters reject null, but the Parcel constructor does not check
 * its values. Both fields are written to and read from the Parcel in the same order: text first,
 * then language.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TTSRequest.
 */

public class TTSRequest implements Parcelable {
    /**
     * description text information.
     */
    public String mText;

    /**
     * editing language of the text.
     */
    public String mLanguage;

    /**
     * Leaves both fields null, so the setters must be called before the request is used.
     */
    public TTSRequest() {
    }

    /**
     * getLanguage
     *
     * @return mLanguage
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * getText
     *
     * @return mText
     */
    public String getText() {
        return mText;
    }

    /**
     * setLanguage
     *
     * @param language mLanguage
     */
    public void setLanguage(String language) {
        // Throws IllegalArgumentException when given null. The field is assigned before the check.
        this.mLanguage = language;
        if (mLanguage == null) {
            throw new IllegalArgumentException("language can't be null");
        }
    }

    /**
     * setText
     *
     * @param text mText
     */
    public void setText(String text) {
        this.mText = text;
        if (mText == null) {
            throw new IllegalArgumentException("text can't be null");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in TTSRequest(Parcel); swapping them
        // would swap text and language.
        dest.writeString(mText);
        dest.writeString(mLanguage);
    }

    /**
     * Android uses this creator to rebuild a TTSRequest, or an array of them, from a Parcel.
     */
    public static final Creator<TTSRequest> CREATOR = new Creator<TTSRequest>() {
        @Override
        public TTSRequest createFromParcel(Parcel in) {
            return new TTSRequest(in);
        }

        @Override
        public TTSRequest[] newArray(int size) {
            return new TTSRequest[size];
        }
    };

    public TTSRequest(Parcel in) {
        mText = in.readString();
        mLanguage = in.readString();
    }
}
