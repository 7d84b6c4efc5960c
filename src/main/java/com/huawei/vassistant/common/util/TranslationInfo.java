/*
 * Holds one translation result and carries it across components as a Parcelable. It stores the
 * source and target text, their language indices, an error code, a TTS role and a voice-or-text
 * style. writeToParcel and the private Parcel constructor must handle the seven fields in the same
 * order, because the Parcel carries no field names.
 */
package com.huawei.vassistant.common.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 翻译结果
 *
 */
public class TranslationInfo implements Parcelable {
    /**
     * These are the values for mTranslationStyle, and new objects default to VOICE_TRANSLATION.
     */
    public static final int VOICE_TRANSLATION = 0;
    public static final int TEXT_TRANSLATION = 1;
    public String mOriTxt;
    public String mDesTxt;
    public int mDesLanguage;
    public int mOriLanguage;
    public int mErrorCode;
    /**
     * Starts as an empty string rather than null. setTtsRole can still store null, and a null
     * string comes back as null after the Parcel round trip.
     */
    public String mTtsRole = "";
    public int mTranslationStyle = VOICE_TRANSLATION;

    public int getDesLanguage() {
        return mDesLanguage;
    }

    public String getDesTxt() {
        return mDesTxt;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getOriLanguage() {
        return mOriLanguage;
    }

    /**
     * get oriTxt
     *
     * @return oriTxt
     */
    public String getOriTxt() {
        return mOriTxt;
    }

    public int getTranslationStyle() {
        return mTranslationStyle;
    }

    /**
     * get mTtsRole
     *
     * @return mTtsRole
     */
    public String getTtsRole() {
        return mTtsRole;
    }

    public void setDesLanguage(int desLanguage) {
        mDesLanguage = desLanguage;
    }

    public void setDesTxt(String desTxt) {
        mDesTxt = desTxt;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setOriLanguage(int oriLanguage) {
        mOriLanguage = oriLanguage;
    }

    /**
     * set 原始文本
     *
     * @param oriTxt String
     */
    public void setOriTxt(String oriTxt) {
        mOriTxt = oriTxt;
    }

    /**
     * setTranslationStyle
     *
     * @param translationStyle translationStyle
     */
    public void setTranslationStyle(int translationStyle) {
        this.mTranslationStyle = translationStyle;
    }

    /**
     * setTtsRole
     *
     * @param ttsRole mTtsRole
     */
    public void setTtsRole(String ttsRole) {
        mTtsRole = ttsRole;
    }

    @Override
    public String toString() {
        // Only the languages and texts are printed; the error code, TTS role and style are left
        // out.
        return "oriLanguage = " + this.mOriLanguage + " mOriTxt = " + this.mOriTxt + " desLanguage = " + this.mDesLanguage
                + " mDesTxt = " + this.mDesTxt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, string, int, int, int, string, int. Any change here must be made
        // the same way in the Parcel constructor, or values land in the wrong fields.
        dest.writeString(mOriTxt);
        dest.writeString(mDesTxt);
        dest.writeInt(mOriLanguage);
        dest.writeInt(mDesLanguage);
        dest.writeInt(mErrorCode);
        dest.writeString(mTtsRole);
        dest.writeInt(mTranslationStyle);
    }

    /**
     * The framework uses CREATOR to rebuild instances on the receiving side through the private
     * constructor.
     */
    public static final Creator<TranslationInfo> CREATOR = new Creator<TranslationInfo>() {
        @Override
        public TranslationInfo createFromParcel(Parcel source) {
            return new TranslationInfo(source);
        }

        @Override
        public TranslationInfo[] newArray(int size) {
            return new TranslationInfo[size];
        }
    };

    /**
     * Leaves the texts null and the language indices and error code at 0 until the setters fill
     * them in.
     */
    public TranslationInfo() {
    }

    /**
     * 构造方法
     *
     * @param in Parcel
     */
    private TranslationInfo(Parcel in) {
        mOriTxt = in.readString();
        mDesTxt = in.readString();
        mOriLanguage = in.readInt();
        mDesLanguage = in.readInt();
        mErrorCode = in.readInt();
        mTtsRole = in.readString();
        mTranslationStyle = in.readInt();
    }
}
