package com.huawei.vassistant.phonebase.api;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * FloatUiEvent
 *
 */
public enum FloatUiEvent implements VaEventInterface {
    /**
     * 浮窗显示时展示键盘
     */
    SHOW_SOFT_INPUT_WHEN_FLOAT_WINDOW_SHOW,

    /**
     * 更新透明度动画播放完成
     */
    UPDATE_BACKGROUND_ALPHA_END,

    /**
     * 显示浮窗背景
     */
    SHOW_FLOAT_BACKGROUND,

    /**
     * 隐藏浮窗背景
     */
    HIDE_FLOAT_BACKGROUND,

    /**
     * float update background when content show
     */
    FLOAT_UPDATE_BG_WHEN_CONTENT_SHOW,

    /**
     * float start float view complete
     */
    START_FLOAT_VIEW_COMPLETE,

    /**
     * start assistant UI
     */
    START_ASSISTANT_UI,

    /**
     * 移除浮窗
     */
    REMOVE_FLOAT_VIEW,

    /**
     * show half screen
     */
    SHOW_HALF_SCREEN,

    /**
     * show float view and soft input
     */
    SHOW_FLOAT_VIEW_AND_SOFT_INPUT,

    /**
     * exit half screen
     */
    EXIT_HALF_SCREEN,

    /**
     * half screen transfer float
     */
    HALF_SCREEN_TRANSFER_TO_FLOAT,

    /**
     * BALI屏幕configChange通知
     */
    BALI_SCREEN_CONFIG_CHANGE,

    /**
     * 将浮窗移到锁屏之后
     */
    MOVE_FLOAT_VIEW_TO_BEHIND_OF_LOCK_SCREEN,

    /**
     * 半屏移除
     */
    REMOVED_HALF_SCREEN,

    /**
     * 启动移除计时器
     */
    START_REMOVE_TIMER;

    /**
     * The type string is the constant name, so renaming a constant changes the event type that
     * senders and handlers must agree on.
     */
    @NonNull
    @Override
    public String type() {
        return name();
    }
}
