package com.huawei.sdkhiai.translate2;

import android.graphics.Bitmap;

/**
 * Plain holder with public fields and no validation. The strings default to null, and
 * mExperiencePlan defaults to false.
 */
public class ImageRequest {
    /**
     * 图片
     * {@link Bitmap}的图形参数
     */
    public Bitmap mImageContent;

    /**
     * 请求 ID
     * 用于请求后 {@link ImageResponse}返回同一ID值
     */
    public String mRequestId;

    /**
     * uuid 用户标识
     */
    public String mUuid;

    /**
     * 原始语种
     */
    public String mSrcLang;

    /**
     * 目标语种
     */
    public String mDstLang;

    /**
     * 是否属于用户参与计划
     */
    public boolean mExperiencePlan;

    /**
     * 获取图片参数
     *
     * @return 返回图片参数 {@link Bitmap}
     */
    public Bitmap getImageContent() {
        return mImageContent;
    }

    /**
     * 设置图片参数
     *
     * @param imageContent 图片参数 {@link Bitmap}
     */
    public void setImageContent(Bitmap imageContent) {
        // Stores the caller's Bitmap reference itself, so later changes the caller makes to that
        // Bitmap are seen by this request.
        mImageContent = imageContent;
    }

    /**
     * 获取请求ID
     *
     * @return 请求 ID
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * 设置请求ID
     *
     * @param requestId 请求ID
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * 获取uuid
     *
     * @return 返回uuid
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * 设置uuid
     *
     * @param uuid uuid
     */
    public void setUuid(String uuid) {
        mUuid = uuid;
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
     * 获取目标语种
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
     * 是否属于用户参与计划
     *
     * @return mExperiencePlan
     */
    public boolean isExperiencePlan() {
        return mExperiencePlan;
    }

    /**
     * 设置用户参与计划
     *
     * @param experiencePlan 用户参与计划
     */
    public void setExperiencePlan(boolean experiencePlan) {
        mExperiencePlan = experiencePlan;
    }
}
