package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TextTranslationRequest {
    /**
     * Maximum length of array mOriTexts.
     */
    public static final int MAX_LIST_SIZE = 100;

    /**
     * Maximum length of mOriTexts content.
     */
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;

    /**
     * The list of {@link String} to be translated.
     */
    @SerializedName("oriTexts")
    public List<String> mOriTexts = new ArrayList<>();

    /**
     * The total length of mOriTexts.
     */
    public int mTotalLenght = 0;

    /**
     * The value of source language.
     */
    @SerializedName("oriLanguage")
    public String mOriLanguage;

    /**
     * The value of destination language.
     */
    @SerializedName("desLanguage")
    public String mDesLanguage;

    /**
     * id of request.
     */
    @SerializedName("id")
    public int mId = 0;

    /**
     * uuid of request.
     */
    @SerializedName("uuid")
    public String mUUID = null;

    /**
     * whether the cloud save the result.
     */
    @SerializedName("isAllowSave")
    public boolean mIsAllowSave = false;

    /**
     * Constructor.
     *
     * @param desLanguage The value of {@link TextTranslationRequest#mDesLanguage}.
     */
    public TextTranslationRequest(String desLanguage) {
        // The source language becomes an empty string rather than null, so the null check below
        // accepts it.
        this("", desLanguage);
    }

    /**
     * Constructor.
     *
     * @param oriLanguage The value of {@link TextTranslationRequest#mOriLanguage}.
     * @param desLanguage The value of {@link TextTranslationRequest#mDesLanguage}.
     */
    public TextTranslationRequest(String oriLanguage, String desLanguage) {
        mOriLanguage = oriLanguage;
        mDesLanguage = desLanguage;

        // The check runs after assignment, but the throw aborts construction, so no instance with
        // a null language is returned.
        if (mOriLanguage == null || mDesLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    /**
     * Uses the running total instead of re-summing. Example: at 4995 characters, a 5-character
     * text is accepted and a 6-character one is rejected. The 100th item is accepted; the 101st is
     * not.
     */
    private boolean checkOriTexts(String oriText) {
        if (mOriTexts.size() >= MAX_LIST_SIZE) {
            return false;
        }
        if (mTotalLenght + oriText.length() <= MAX_TOTAL_CONTENT_LENGTH) {
            return true;
        }
        return false;
    }

    /**
     * 在mOriTexts中添加一句String文本
     *
     * @param oriText The {@link String} to be translated.
     * @return If the oriText can be added returns true otherwise false.
     */
    public boolean addOriTexts(String oriText) {
        // A null text throws. An empty string is accepted and adds 0 to the total.
        if (oriText == null) {
            throw new IllegalArgumentException("oriText can't be null");
        }

        if (checkOriTexts(oriText)) {
            mOriTexts.add(oriText);
            // The total grows only on a successful add. Lists changed directly through mOriTexts
            // or getOriTexts do not update it, and getOriTextsLength then disagrees with the list.
            mTotalLenght += oriText.length();
            return true;
        }
        return false;
    }

    /**
     * Gets the value of {@link TextTranslationRequest#mDesLanguage}.
     *
     * @return The value of {@link TextTranslationRequest#mDesLanguage}.
     */
    public String getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * Gets the value of {@link TextTranslationRequest#mId}.
     *
     * @return The value of {@link TextTranslationRequest#mId}.
     */
    public int getId() {
        return mId;
    }

    /**
     * Gets the value of {@link TextTranslationRequest#mOriLanguage}.
     *
     * @return The value of {@link TextTranslationRequest#mOriLanguage}.
     */
    public String getOriLanguage() {
        return mOriLanguage;
    }

    /**
     * Gets the value of {@link TextTranslationRequest#mOriTexts}.
     *
     * @return The value of {@link TextTranslationRequest#mOriTexts}.
     */
    public List<String> getOriTexts() {
        return mOriTexts;
    }

    /**
     * Gets the value of {@link TextTranslationRequest#mTotalLenght}.
     *
     * @return The value of {@link TextTranslationRequest#mTotalLenght}.
     */
    public int getOriTextsLength() {
        return mTotalLenght;
    }

    /**
     * Gets whether the cloud save the result.
     *
     * @return whether the cloud save the result.
     */
    public boolean isAllowSave() {
        return mIsAllowSave;
    }

    /**
     * Sets the value of {@link TextTranslationRequest#mDesLanguage}.
     *
     * @param desLanguage The value of {@link TextTranslationRequest#mDesLanguage}.
     */
    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    /**
     * Sets the value of {@link TextTranslationRequest#mId}.
     *
     * @param id The value of {@link TextTranslationRequest#mId}.
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Sets whether the cloud save the result.
     *
     * @param isAllowSave whether the cloud save the result.
     */
    public void setIsAllowSave(boolean isAllowSave) {
        this.mIsAllowSave = isAllowSave;
    }

    /**
     * Sets the value of {@link TextTranslationRequest#mOriLanguage}.
     *
     * @param oriLanguage The value of {@link TextTranslationRequest#mOriLanguage}.
     */
    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    /**
     * Sets the value of {@link TextTranslationRequest#mUUID}.
     *
     * @param UUID The value of {@link TextTranslationRequest#mUUID}.
     */
    public void setUUID(String UUID) {
        this.mUUID = UUID;
    }

    /**
     * Gets the value of {@link TextTranslationRequest#mUUID}.
     *
     * @return The value of {@link TextTranslationRequest#mUUID}.
     */
    public String getUUID() {
        return mUUID;
    }

}
