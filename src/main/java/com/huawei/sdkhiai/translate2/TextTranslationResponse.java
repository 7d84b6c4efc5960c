package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TextTranslationResponse {

    /**
     * 当前请求的最终结果.
     */
    public static final String TYPE_FINAL = "final";

    /**
     * 请求的部分结果.
     */
    public static final String TYPE_PARTIAL = "partial";

    /**
     * The array of {@link DesTextBean} to be returned.
     */
    @SerializedName("desTexts")
    public List<DesTextBean> mDesTexts = new ArrayList<>();

    /**
     * The value of destination language.
     */
    @SerializedName("desLanguage")
    public String mDesLanguage;

    /**
     * The error code.
     */
    @SerializedName("errorCode")
    public int mErrorCode;

    /**
     * The original request.
     */
    @SerializedName("request")
    public TextTranslationRequest mRequest;

    /**
     * The JSON key is the all-lowercase "audiotimesize".
     */
    @SerializedName("audiotimesize")
    public long mAudiotimesize;

    @SerializedName("duration")
    public long mDuration;

    /**
     * TYPE_FINAL and TYPE_PARTIAL name the expected values, but nothing here enforces them. The
     * field is null when the key is absent.
     */
    @SerializedName("finalType")
    public String mFinalType;

    /**
     * Constructor.
     *
     * @param errorCode The value of {@link TextTranslationResponse#mErrorCode}.
     */
    public TextTranslationResponse(int errorCode) {
        // Sets only the error code; the other fields keep their defaults.
        mErrorCode = errorCode;
    }

    /**
     * Gets the value of {@link TextTranslationResponse#mAudiotimesize}.
     *
     * @return The value of {@link TextTranslationResponse#mAudiotimesize}.
     */
    public long getAudiotimesize() {
        return mAudiotimesize;
    }

    /**
     * Gets the value of {@link TextTranslationResponse#mDesLanguage}.
     *
     * @return The value of {@link TextTranslationResponse#mDesLanguage}.
     */
    public String getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * Gets the value of {@link TextTranslationResponse#mDesTexts}.
     *
     * @return The value of {@link TextTranslationResponse#mDesTexts}.
     */
    public List<DesTextBean> getDesTexts() {
        return mDesTexts;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Gets the value of {@link TextTranslationResponse#mErrorCode}.
     *
     * @return The value of {@link TextTranslationResponse#mErrorCode}.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getFinalType() {
        return mFinalType;
    }

    /**
     * Gets the value of {@link TextTranslationResponse#mRequest}.
     *
     * @return The value of {@link TextTranslationResponse#mRequest}.
     */
    public TextTranslationRequest getRequest() {
        return mRequest;
    }

    public void setAudiotimesize(long audiotimesize) {
        this.mAudiotimesize = audiotimesize;
    }

    /**
     * Sets the value of {@link TextTranslationResponse#mDesLanguage}.
     *
     * @param desLanguage The value of {@link TextTranslationResponse#mDesLanguage}.
     */
    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    /**
     * Sets the value of {@link TextTranslationResponse#mDesTexts}.
     *
     * @param desTexts The value of {@link TextTranslationResponse#mDesTexts}.
     */
    public void setDesTexts(List<DesTextBean> desTexts) {
        // Stored as given, so null is accepted and later returned by getDesTexts.
        this.mDesTexts = desTexts;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Sets the value of {@link TextTranslationResponse#mErrorCode}.
     *
     * @param errorCode The value of {@link TextTranslationResponse#mErrorCode}.
     */
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setFinalType(String finalType) {
        this.mFinalType = finalType;
    }

    /**
     * Sets the value of {@link TextTranslationResponse#mRequest}.
     *
     * @param request The value of {@link TextTranslationResponse#mRequest}.
     */
    public void setRequest(TextTranslationRequest request) {
        this.mRequest = request;
    }
}
