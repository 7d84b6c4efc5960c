package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.animation.ValueAnimator;

/**
 * ValueAnimator扩展
 *
 */
public class ValueAnimatorExtension extends ValueAnimator {

    /**
     * 动画下标
     */
    public int index;

    /**
     * 获取动画下标
     *
     * @return index
     */
    public int getIndex() {
        return index;
    }

    /**
     * 设置动画下标
     *
     * @param index 动画下标
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 创建float类型的属性动画
     *
     * @param min 起始值
     * @param max 结束值
     * @return ValueAnimatorExtension
     */
    public static ValueAnimatorExtension createFloatRange(float min, float max) {
        // The returned animator runs from min to max. Its index stays 0 until setIndex is called.
        ValueAnimatorExtension animator = new ValueAnimatorExtension();
        animator.setFloatValues(min, max);
        return animator;
    }
}
