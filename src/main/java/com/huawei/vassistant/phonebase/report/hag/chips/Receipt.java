/*
 * Plain data record for one user interaction entry, grouped in a ReceiptPayload's list. It carries
 * activity, action and ability identifiers, a receipt and link type, a promotion trace id, the ts
 * value, and exposure duration and area. Every field is public with a matching getter and setter,
 * so it can be filled either way; strings start null and numbers start at zero until set, and no
 * method checks or converts values.
 */
package com.huawei.vassistant.phonebase.report.hag.chips;

/**
 * 用户交互记录信息
 *
 */
public class Receipt {
    public String activityId;
    public String actionType;
    public long ts;
    public String receiptType;
    /**
     * This class fixes no unit for exposureDuration or exposureArea; the values pass through
     * unchanged.
     */
    public long exposureDuration;
    public float exposureArea;
    public String promotionTraceId;
    public String linkType;
    public String actionId;
    public String abilityId;

    public String getAbilityId() {
        return abilityId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActivityId() {
        return activityId;
    }

    public float getExposureArea() {
        return exposureArea;
    }

    public long getExposureDuration() {
        return exposureDuration;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getPromotionTraceId() {
        return promotionTraceId;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public long getTs() {
        return ts;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setExposureArea(float exposureArea) {
        this.exposureArea = exposureArea;
    }

    public void setExposureDuration(long exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
