/*
 * Carries one translation result: a result code, the source and target languages and the
 * translated text. Gson fills it from JSON by the serialized names, and it crosses processes as a
 * Parcelable through CREATOR.
 */
package com.huawei.sdkhiai.translate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A translated text, with its result code and the languages it was translated from and into.
 */
public class IDesTextBean implements Parcelable {
    /**
     * Rebuilds beans from a Parcel with the protected constructor; newArray returns an array of
     * nulls.
     */
    public static final Creator<IDesTextBean> CREATOR = new Creator<IDesTextBean>() {
        @Override
        public IDesTextBean createFromParcel(Parcel in) {
            return new IDesTextBean(in);
        }

        @Override
        public IDesTextBean[] newArray(int size) {
            return new IDesTextBean[size];
        }
    };

    @SerializedName("error")
    public int mError;

    @SerializedName("oriLanguage")
    public String mOriLanguage;

    @SerializedName("desLanguage")
    public String mDesLanguage;

    @SerializedName("desText")
    public String mDesText;

    /**
     * Leaves the error at 0 and the strings null, for Gson or callers to fill.
     */
    public IDesTextBean() {
    }

    protected IDesTextBean(Parcel in) {
        // Reads in the exact order that writeToParcel writes: error, origin language, destination
        // language, text. Changing one order without the other mixes the fields up.
        mError = in.readInt();
        mOriLanguage = in.readString();
        mDesLanguage = in.readString();
        mDesText = in.readString();
    }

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

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mError);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
        dest.writeString(mDesText);
    }
}
