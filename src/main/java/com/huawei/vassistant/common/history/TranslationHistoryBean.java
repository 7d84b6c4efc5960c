/*
 * Carries one translation history row, made up of an id plus a source and a target language index
 * and text, and can be passed as a Parcelable. writeToParcel and the Parcel constructor must stay
 * in step, and CREATOR builds instances through that constructor.
 */
package com.huawei.vassistant.common.history;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 翻译结果Bean
 *
 */

public class TranslationHistoryBean implements Parcelable {
    /**
     * 翻译结果id主键，自增
     */
    public int mId;
    /**
     * 被翻译的语言下标
     */
    public int mOriDex;
    /**
     * 被翻译的文本
     */
    public String mOriText;
    /**
     * 要翻译成的语言下标
     */
    public int mDesDex;
    /**
     * 翻译后的文本
     */
    public String mDesText;

    public int getDesDex() {
        return mDesDex;
    }

    public String getDesText() {
        return mDesText;
    }

    public int getId() {
        return mId;
    }

    public int getOriDex() {
        return mOriDex;
    }

    public String getOriText() {
        return mOriText;
    }

    public void setDesDex(int desDex) {
        mDesDex = desDex;
    }

    public void setDesText(String desText) {
        mDesText = desText;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setOriDex(int oriDex) {
        mOriDex = oriDex;
    }

    public void setOriText(String oriText) {
        mOriText = oriText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly: int, int, String, int,
        // String. Reordering either side shifts every later read.
        dest.writeInt(mId);
        dest.writeInt(mOriDex);
        dest.writeString(mOriText);
        dest.writeInt(mDesDex);
        dest.writeString(mDesText);
    }

    public TranslationHistoryBean(Parcel in) {
        mId = in.readInt();
        mOriDex = in.readInt();
        mOriText = in.readString();
        mDesDex = in.readInt();
        mDesText = in.readString();
    }

    /**
     * Empty instance to be filled through the setters; until then the ints are 0 and the strings
     * null.
     */
    public TranslationHistoryBean() {
    }

    /**
     * Parcelable needs this static CREATOR; newArray only allocates, so every slot starts out
     * null.
     */
    public static final Creator<TranslationHistoryBean> CREATOR = new Creator<TranslationHistoryBean>() {
        @Override
        public TranslationHistoryBean createFromParcel(Parcel in) {
            return new TranslationHistoryBean(in);
        }

        @Override
        public TranslationHistoryBean[] newArray(int size) {
            return new TranslationHistoryBean[size];
        }
    };
}
