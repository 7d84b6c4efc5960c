package com.huawei.hiassistant.platform.base.bean.ui;

/**
 * Chip bean.
 *
 */
public class Chip {
    /**
     * This is a plain bean with public fields and matching accessors. No setter checks its
     * argument, so values are stored exactly as given.
     */
    public String type;
    public String content;
    /**
     * view is held as Object, so readers must cast it to the type that was stored.
     */
    public Object view;
    public String activityId;
    public String publishTaskId;
    public String promotionTraceId;
    public String adResponse;
    /**
     * top and displayIndex default to 0 when never set, and no range is enforced on either.
     */
    public int top;
    public int displayIndex;
    /**
     * needReceipt defaults to false unless it is set explicitly.
     */
    public boolean needReceipt;

    /**
     * getActivityId.
     *
     * @return activityId
     */
    public String getActivityId() {
        return this.activityId;
    }

    /**
     * getAdResponse.
     *
     * @return adResponse
     */
    public String getAdResponse() {
        return this.adResponse;
    }

    /**
     * getContent.
     *
     * @return content
     */
    public String getContent() {
        return this.content;
    }

    /**
     * getDisplayIndex.
     *
     * @return displayIndex
     */
    public int getDisplayIndex() {
        return this.displayIndex;
    }

    /**
     * getPromotionTraceId.
     *
     * @return promotionTraceId
     */
    public String getPromotionTraceId() {
        return this.promotionTraceId;
    }

    /**
     * getPublishTaskId.
     *
     * @return publishTaskId
     */
    public String getPublishTaskId() {
        return this.publishTaskId;
    }

    /**
     * getTop.
     *
     * @return top
     */
    public int getTop() {
        return this.top;
    }

    /**
     * getType.
     *
     * @return type
     */
    public String getType() {
        return this.type;
    }

    /**
     * getView.
     *
     * @return view
     */
    public Object getView() {
        return this.view;
    }

    /**
     * is need receipt.
     *
     * @return boolean
     */
    public boolean isNeedReceipt() {
        return this.needReceipt;
    }

    /**
     * setActivityId.
     *
     * @param activityId activityId
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * setAdResponse.
     *
     * @param adResponse adResponse
     */
    public void setAdResponse(String adResponse) {
        this.adResponse = adResponse;
    }

    /**
     * setContent.
     *
     * @param content content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * setDisplayIndex.
     *
     * @param displayIndex displayIndex
     */
    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    /**
     * setNeedReceipt.
     *
     * @param needReceipt needReceipt
     */
    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    /**
     * setPromotionTraceId.
     *
     * @param promotionTraceId promotionTraceId
     */
    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    /**
     * setPublishTaskId.
     *
     * @param publishTaskId publishTaskId
     */
    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    /**
     * setTop.
     *
     * @param top top
     */
    public void setTop(int top) {
        this.top = top;
    }

    /**
     * setType.
     *
     * @param type type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * setView.
     *
     * @param view view
     */
    public void setView(Object view) {
        this.view = view;
    }
}
