package com.huawei.hiassistant.platform.base.report.hag;

/**
 * operate chips.
 *
 */
public class OperateChips {
    /**
     * The strings default to "", so an unset chip gives empty strings in the receipt rather than
     * null. Setters still accept null.
     */
    public String activityId = "";
    public String promotionTraceId = "";
    public String linkType = "";
    public String receiptType = "";
    /**
     * While this is false, generateOperationIntent returns an empty Intent and builds no receipt.
     */
    public boolean needReceipt = false;

    /**
     * getActivityId
     *
     * @return activityId
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * getLinkType
     *
     * @return linkType
     */
    public String getLinkType() {
        return linkType;
    }

    /**
     * getPromotionTraceId
     *
     * @return promotionTraceId
     */
    public String getPromotionTraceId() {
        return promotionTraceId;
    }

    /**
     * getReceiptType
     *
     * @return receiptType
     */
    public String getReceiptType() {
        return receiptType;
    }

    /**
     * isNeedReceipt
     *
     * @return true for need, false for not need
     */
    public boolean isNeedReceipt() {
        return needReceipt;
    }

    /**
     * setActivityId
     *
     * @param activityId activityId
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * setLinkType
     *
     * @param linkType linkType
     */
    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * setNeedReceipt
     *
     * @param needReceipt needReceipt
     */
    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    /**
     * setPromotionTraceId
     *
     * @param promotionTraceId promotionTraceId
     */
    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    /**
     * setReceiptType
     *
     * @param receiptType receiptType
     */
    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }
}
