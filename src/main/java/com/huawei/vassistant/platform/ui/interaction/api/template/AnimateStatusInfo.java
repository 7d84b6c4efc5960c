/*
 * Holds one integer status for a card's transition animation, starting at 0. ViewEntry keeps one
 * instance per entry and lets callers read or replace it.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

/**
 * 转场动画信息
 *
 */
public class AnimateStatusInfo {
    /**
     *  动画进行时的状态
     */
    public int animateStatus = 0;

    /**
     * 获取动画进行时的状态
     *
     * @return int
     */
    public int getAnimateStatus() {
        return animateStatus;
    }

    /**
     * 设置动画进行时的状态
     *
     * @param animateStatus 动画进行时的状态
     */
    public void setAnimateStatus(int animateStatus) {
        this.animateStatus = animateStatus;
    }
}
