/*
 * Carries one text to translate with its source and target languages; it is filled from JSON by
 * Gson or unpacked from a Parcel through CREATOR.
 */
package com.huawei.sdkhiai.translate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A text to translate, with its language and the language to translate it into.
 */
public class OriTextBean implements Parcelable {
    /**
     * Builds beans from a Parcel with the protected constructor.
     */
    public static final Creator<OriTextBean> CREATOR = new Creator<OriTextBean>() {
        @Override
        public OriTextBean createFromParcel(Parcel in) {
            return new OriTextBean(in);
        }

        @Override
        public OriTextBean[] newArray(int size) {
            return new OriTextBean[size];
        }
    };

    @SerializedName("oriText")
    public String mOriText;

    @SerializedName("oriLanguage")
    public String mOriLanguage;

    @SerializedName("desLanguage")
    public String mDesLanguage;

    /**
     * Only the text is set; both languages stay null until their setters run, and the text itself
     * has no setter.
     */
    public OriTextBean(String oriText) {
        mOriText = oriText;
    }

    protected OriTextBean(Parcel in) {
        // Same order as writeToParcel: text, origin language, destination language.
        mOriText = in.readString();
        mOriLanguage = in.readString();
        mDesLanguage = in.readString();
    }

    public String getOriText() {
        return mOriText;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null; Parcel.writeString stores null and readString gives it
        // back.
        dest.writeString(mOriText);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
    }
}
