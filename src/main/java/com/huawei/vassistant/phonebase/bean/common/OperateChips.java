/*
 * Holds one operation chip as a mutable bean: identity and trace strings, display ordering and
 * timing, receipt flags, the raw ad response and an attached ChipsView, each read and written
 * through a plain getter and setter. Every String field except type starts as an empty string, so
 * readers need no null check unless a caller sets null.
 */
package com.huawei.vassistant.phonebase.bean.common;

public class OperateChips {
    public String activityId = "";
    public String content = "";
    public String promotionTraceId = "";
    /**
     * The only String field with no default; the no-arg constructor also leaves it null, so
     * callers of getType must allow null.
     */
    public String type;
    public boolean needReceipt = false;
    public boolean isLocalPriorChips = false;
    public String displayIndex = "";

    public String adResponse = "";

    public ChipsView view;

    /**
     * Written through setHasShow and read through isHasShow; it starts false.
     */
    public boolean isHasShow = false;

    public String receiptType = "";
    /**
     * 卡片刷新时间
     */
    public long displayTime = 0L;

    /**
     * 卡片下发时的动作/单技能动作
     */
    public String operateTask = "";

    public String getActivityId() {
        return activityId;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public String getAdResponse() {
        return adResponse;
    }

    public String getContent() {
        return content;
    }

    public boolean isLocalPriorChips() {
        return isLocalPriorChips;
    }

    public String getDisplayIndex() {
        return displayIndex;
    }

    public boolean isHasShow() {
        return isHasShow;
    }

    public String getOperateTask() {
        return operateTask;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public ChipsView getView() { return view; }

    public void setOperateTask(String operateTask) {
        this.operateTask = operateTask;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public String getPromotionTraceId() {
        return promotionTraceId;
    }

    public void setView(ChipsView view) {
        this.view = view;
    }

    public void setHasShow(boolean hasShow) {
        isHasShow = hasShow;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Sets only type and activityId; every other field keeps its declared default, e.g.
     * displayTime 0 and needReceipt false.
     */
    public OperateChips(String type, String activityId) {
        this.type = type;
        this.activityId = activityId;
    }

    /**
     * Delegates with a null type and an empty activityId, which gives the same state as the field
     * initializers alone.
     */
    public OperateChips() {
        this(null, "");
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public void setLocalPriorChips(boolean localPriorChips) {
        isLocalPriorChips = localPriorChips;
    }

    public void setDisplayIndex(String displayIndex) {
        this.displayIndex = displayIndex;
    }

    public void setAdResponse(String adResponse) {
        this.adResponse = adResponse;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }
}
