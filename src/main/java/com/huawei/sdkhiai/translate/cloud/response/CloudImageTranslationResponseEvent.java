/*
 * Maps the cloud image translation result that Gson parses from JSON. It holds an int error code,
 * the request id (read from the key messageId), the image result string, the source and target
 * languages, and a list of per-region text results. Each TextResult pairs an OCR string with its
 * translation, a bounding box given as integers, and a line count. getTranslationResult and
 * setTranslationResult are aliases that read and write the same list as getTextResult and
 * setTextResult.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

/**
 * Cloud image translation response event.
 */

public class CloudImageTranslationResponseEvent extends EventBean {
    /**
     * errorCode
     */
    @SerializedName("errorCode")
    public int mErrorCode;

    /**
     * requestId
     */
    @SerializedName("messageId")
    public String mRequestId;

    /**
     * image result
     */
    @SerializedName("imageResult")
    public String mImageResult;

    /**
     * dstLanguage
     */
    @SerializedName("dstLanguage")
    public String mDstLang;

    /**
     * srcLanguage
     */
    @SerializedName("srcLanguage")
    public String mSrcLang;

    /**
     * textResult list.
     */
    @SerializedName("textResult")
    public List<TextResult> mTextResult;

    /**
     * Read from the JSON key dstLanguage; null when the key is absent.
     */
    public String getDstLang() {
        return mDstLang;
    }

    /**
     * Unlike ResponseBase's string error code, this event-level code is an int and is 0 when
     * absent.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns the imageResult string exactly as received; it is not decoded here.
     */
    public String getImageResult() {
        return mImageResult;
    }

    /**
     * The value comes from the JSON key messageId, not requestId.
     */
    public String getRequestId() {
        return mRequestId;
    }

    public String getSrcLang() {
        return mSrcLang;
    }

    /**
     * Returns the stored list itself, so changes to it change this event. It is null when
     * textResult was absent.
     */
    public List<TextResult> getTextResult() {
        return mTextResult;
    }

    /**
     * getTranslationResult same as getTextResult
     *
     * @return list of TextResult
     */
    public List<TextResult> getTranslationResult() {
        // Returns the same list object as getTextResult.
        return mTextResult;
    }

    public void setDstLang(String dstLang) {
        this.mDstLang = dstLang;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setImageResult(String imageResult) {
        this.mImageResult = imageResult;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public void setSrcLang(String srcLang) {
        this.mSrcLang = srcLang;
    }

    public void setTextResult(List<TextResult> textResult) {
        this.mTextResult = textResult;
    }

    /**
     * setTranslationResult same as setTextResult
     *
     * @param textResult set TextResult
     */
    public void setTranslationResult(List<TextResult> textResult) {
        // Replaces the same field as setTextResult; the last call of either wins.
        this.mTextResult = textResult;
    }

    /**
     * cloud image translation textResult.
     */
    public static class TextResult {
        /**
         * translation result.
         */
        @SerializedName("transResult")
        public String mTransContent;

        /**
         * OCR text result.
         */
        @SerializedName("ocrResult")
        public String mOcrContent;

        /**
         * BoundingBox
         */
        @SerializedName("boundingBox")
        public List<Integer> mBoundingBox;

        /**
         * lineCount
         */
        @SerializedName("lineCount")
        public int mLineCount;

        /**
         * Returns the raw integers from boundingBox; their layout is not interpreted here.
         */
        public List<Integer> getBoundingBox() {
            return mBoundingBox;
        }

        /**
         * It is 0 when lineCount is missing from the JSON.
         */
        public int getLineCount() {
            return mLineCount;
        }

        /**
         * The text recognised in the image, under the key ocrResult.
         */
        public String getOcrContent() {
            return mOcrContent;
        }

        /**
         * The translated text, under the key transResult.
         */
        public String getTransContent() {
            return mTransContent;
        }

        public void setBoundingBox(List<Integer> boundingBox) {
            this.mBoundingBox = boundingBox;
        }

        public void setLineCount(int lineCount) {
            this.mLineCount = lineCount;
        }

        public void setOcrContent(String ocrContent) {
            this.mOcrContent = ocrContent;
        }

        public void setTransContent(String transContent) {
            this.mTransContent = transContent;
        }
    }
}
