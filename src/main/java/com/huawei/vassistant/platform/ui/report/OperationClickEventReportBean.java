/*
 * Carries the fields of one click report for an operation page card. The constructor fixes the
 * page, module, card, motion and option strings. The card index, type and click identify are
 * filled in afterwards through setters, and each getter returns whatever was last stored.
 */
package com.huawei.vassistant.platform.ui.report;

/**
 * 运营页卡片点击事件上报数据
 */
public class OperationClickEventReportBean {
    private String page;
    private String module;
    private String card;
    private String motion;
    private String option;
    /**
     * Written by setActionType, setClickActionType, setClickType and setJumpType alike. Each call
     * overwrites the previous value, and the field stays null if none of them is called.
     */
    private String type;
    /**
     * Stays -1 until setIndex or setPosition is called. Both write this same field, so the later
     * call wins.
     */
    private int cardIndex = -1;
    /**
     * Stays 0 until setClickIdentify is called.
     */
    private int clickIdentify;

    /**
     * 构造方法
     *
     * @param page 页面
     * @param module 模块
     * @param card 卡片
     * @param motion 动作
     * @param option 选项
     */
    public OperationClickEventReportBean(String page, String module, String card, String motion, String option) {
        this.page = page;
        this.module = module;
        this.card = card;
        this.motion = motion;
        this.option = option;
    }

    public String getPage() {
        return page;
    }

    public String getModule() {
        return module;
    }

    public String getCard() {
        return card;
    }

    public String getMotion() {
        return motion;
    }

    public String getOption() {
        return option;
    }

    public String getType() {
        return type;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public int getClickIdentify() {
        return clickIdentify;
    }

    public void setIndex(int index) {
        this.cardIndex = index;
    }

    public void setPosition(int position) {
        this.cardIndex = position;
    }

    public void setActionType(String actionType) {
        this.type = actionType;
    }

    public void setClickActionType(String clickActionType) {
        this.type = clickActionType;
    }

    public void setClickType(String clickType) {
        this.type = clickType;
    }

    public void setJumpType(String jumpType) {
        this.type = jumpType;
    }

    public void setClickIdentify(int clickIdentify) {
        this.clickIdentify = clickIdentify;
    }
}
