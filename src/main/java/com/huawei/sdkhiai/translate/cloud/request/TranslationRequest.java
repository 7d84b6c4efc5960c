/*
 * Builds a batch translation request: a list of source texts plus source and target languages and
 * an id, sent as a Parcelable. The add method guards the list. It refuses items once there are
 * 100, or once the total text length would go over 5000 characters. The constructors require
 * non-null languages. The Parcel constructor restores fields in the order writeToParcel writes
 * them and does not re-check the limits.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.sdkhiai.translate.bean.OriTextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * TranslationRequest.
 */

public class TranslationRequest implements Parcelable {
    /**
     * max Capacity of list
     */
    public static final int MAX_LIST_SIZE = 100;

    /**
     * maximum text volume
     */
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;

    /**
     * listOfOriginalText
     */
    public List<OriTextBean> mOriTexts = new ArrayList<>();

    /**
     * original language.
     */
    public String mOriLanguage;

    /**
     * target language
     */
    public String mDesLanguage;

    /**
     * Set to 0 by the language constructors; only setId or the Parcel constructor change it.
     */
    public int mId;

    /**
     * Sums the lengths of all texts already held, adds the new one, and compares the result with
     * the limit. For example, 4990 characters held plus a 10-character item gives 5000, which is
     * allowed; an 11-character item gives 5001, which is refused. The list-size check runs first,
     * so a full list is refused without summing.
     */
    private boolean canAdd(OriTextBean item) {
        if (mOriTexts.size() >= MAX_LIST_SIZE) {
            return false;
        }

        int totalLength = 0;
        for (OriTextBean bean : mOriTexts) {
            totalLength += bean.getOriText().length();
        }

        totalLength += item.getOriText().length();
        if (totalLength > MAX_TOTAL_CONTENT_LENGTH) {
            return false;
        }

        return true;
    }

    /**
     * add
     *
     * @param item mOriTexts
     * @return canAdd(item)
     */
    public boolean add(OriTextBean item) {
        // A null item is an error rather than a false return, so false only means a limit was hit.
        if (item == null) {
            throw new IllegalArgumentException("item can't be null");
        }

        if (canAdd(item)) {
            mOriTexts.add(item);
            return true;
        }
        // The item is not stored when a limit would be exceeded; callers must check this result.
        return false;
    }

    /**
     * getDesLanguage
     *
     * @return mDesLanguage
     */
    public String getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * getId
     *
     * @return mId
     */
    public int getId() {
        return mId;
    }

    /**
     * getOriLanguage
     *
     * @return mOriLanguage
     */
    public String getOriLanguage() {
        return mOriLanguage;
    }

    /**
     * getOriTexts
     *
     * @return mOriTexts
     */
    public List<OriTextBean> getOriTexts() {
        return mOriTexts;
    }

    /**
     * setId
     *
     * @param id mId
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * setOriLanguage
     *
     * @param oriLanguage mOriLanguage
     */
    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    /**
     * Passes an empty source language, which is never null, so only desLanguage is checked here.
     */
    public TranslationRequest(String desLanguage) {
        this("", desLanguage);
    }

    public TranslationRequest(String oriLanguage, String desLanguage) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanguage;
        this.mId = 0;

        // Fields are assigned first, then checked. Either language being null throws
        // IllegalArgumentException.
        if (mOriLanguage == null || mDesLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: texts, source language, target language, id. The Parcel constructor must
        // read in this exact order.
        dest.writeList(mOriTexts);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
        dest.writeInt(mId);
    }

    public static final Creator<TranslationRequest> CREATOR = new Creator<TranslationRequest>() {
        @Override
        public TranslationRequest createFromParcel(Parcel in) {
            return new TranslationRequest(in);
        }

        @Override
        public TranslationRequest[] newArray(int size) {
            return new TranslationRequest[size];
        }
    };

    public TranslationRequest(Parcel in) {
        // Appends into the list created by the field initializer, which is empty at this point.
        // OriTextBean's class loader is used to restore the elements.
        in.readList(mOriTexts, OriTextBean.class.getClassLoader());
        mOriLanguage = in.readString();
        mDesLanguage = in.readString();
        mId = in.readInt();
    }
}
