package com.huawei.hiassistant.platform.base.report.hag;

/**
 * receipt.
 *
 */
public class Receipt {
    /**
     * HagReportUtil.generateReceipt builds this by copying activityId, promotionTraceId,
     * receiptType and linkType from OperateChips.
     */
    public String activityId;
    public String promotionTraceId;
    public String receiptType;
    /**
     * generateReceipt always sets this to "USE".
     */
    public String actionType;
    public String linkType;
    /**
     * This is epoch milliseconds, taken when the receipt is built rather than when the chip was
     * shown.
     */
    public long ts;

    /**
     * getActionType
     *
     * @return actionType
     */
    public String getActionType() {
        return actionType;
    }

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
     * getTs
     *
     * @return ts
     */
    public long getTs() {
        return ts;
    }

    /**
     * setActionType
     *
     * @param actionType actionType
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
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

    /**
     * setTs
     *
     * @param ts ts
     */
    public void setTs(long ts) {
        this.ts = ts;
    }
}
