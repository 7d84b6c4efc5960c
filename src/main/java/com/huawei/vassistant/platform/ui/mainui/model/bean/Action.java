/*
 * Contract for the click behaviours behind cards; ClickAction builds one implementation from JSON
 * and calls executeAction on it.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

public interface Action {
    /**
     * 执行Action
     */
    void executeAction();
}
