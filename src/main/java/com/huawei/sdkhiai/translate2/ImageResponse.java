package com.huawei.sdkhiai.translate2;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The constructor sets only the error code. Request id, languages, result list and image stay null
 * until their setters run, so readers must check them for null.
 */
public class ImageResponse {
    /**
     * 请求id
     */
    public String mRequestId;

    /**
     * 请求错误码
     */
    public int mErrorCode;

    /**
     * 原始语种
     */
    public String mSrcLang;

    /**
     * 目标语种
     */
    public String mDstLang;

    /**
     * 翻译结果
     */
    public List<TextResult> mResult;

    /**
     * Translated image; null unless setImageResult is called.
     */
    public Bitmap mImageResult;

    /**
     * ImageResponse
     *
     * @param code 请求错误码
     */
    public ImageResponse(int code) {
        mErrorCode = code;
    }

    /**
     * 获取请求id
     *
     * @return 请求id
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * 设置请求id
     *
     * @param requestId 请求id
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * 获取请求错误码
     *
     * @return 请求错误码
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 设置请求错误码
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * 获取原始语种
     *
     * @return 原始语种
     */
    public String getSrcLang() {
        return mSrcLang;
    }

    /**
     * 设置原始语种
     *
     * @param srcLang 原始语种
     */
    public void setSrcLang(String srcLang) {
        mSrcLang = srcLang;
    }

    /**
     * 目标语种
     *
     * @return 目标语种
     */
    public String getDstLang() {
        return mDstLang;
    }

    /**
     * 设置目标语种
     *
     * @param dstLang 目标语种
     */
    public void setDstLang(String dstLang) {
        mDstLang = dstLang;
    }

    /**
     * 获取翻译结果
     *
     * @return 翻译结果
     */
    public List<TextResult> getResult() {
        return mResult;
    }

    /**
     * 设置翻译结果
     *
     * @param result 翻译结果
     */
    public void setResult(List<TextResult> result) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up here.
        mResult = result;
    }

    /**
     * 获取翻译图片
     *
     * @return 翻译图片
     */
    public Bitmap getImageResult() {
        return mImageResult;
    }

    /**
     * 设置翻译图片
     *
     * @param bitmap 翻译图片
     */
    public void setImageResult(Bitmap bitmap) {
        mImageResult = bitmap;
    }

    /**
     * 图片翻译结果
     */
    public static class TextResult {
        /**
         * 图一翻译结果取文字区域长度
         */
        public int mLineCount;
        /**
         * 文字区域
         */
        public List<Integer> mBoundingBox;
        /**
         * OCR结果
         */
        public String mOcrContent;
        /**
         * 翻译结果
         */
        public String mTransContent;

        /**
         * 获取图一翻译结果取文字区域长度
         *
         * @return 图一翻译结果取文字区域长度
         */
        public int getLineCount() {
            return mLineCount;
        }

        /**
         * 设置图一翻译结果取文字区域长度
         *
         * @param lineCount 文字区域长度
         */
        public void setLineCount(int lineCount) {
            // Set independently of mBoundingBox; nothing here ties it to the size of the box list.
            mLineCount = lineCount;
        }

        /**
         * 获取文字区域
         *
         * @return 文字区域
         */
        public List<Integer> getBoundingBox() {
            return mBoundingBox;
        }

        /**
         * 设置文字区域
         *
         * @param boundingBox 文字区域
         */
        public void setBoundingBox(List<Integer> boundingBox) {
            // Stores the list reference as given, without copying or checking its contents.
            mBoundingBox = boundingBox;
        }

        /**
         * 获取OCR结果
         *
         * @return OCR结果
         */
        public String getOcrContent() {
            return mOcrContent;
        }

        /**
         * 设置OCR结果
         *
         * @param ocrContent OCR结果
         */
        public void setOcrContent(String ocrContent) {
            mOcrContent = ocrContent;
        }

        /**
         * 获取翻译结果
         *
         * @return 翻译结果
         */
        public String getTransContent() {
            return mTransContent;
        }

        /**
         * 设置翻译结果
         *
         * @param transContent 翻译结果
         */
        public void setTransContent(String transContent) {
            mTransContent = transContent;
        }
    }
}
