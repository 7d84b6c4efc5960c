/*
 * A HwSeekBar that offers hover events to an explore-by-touch helper first, so accessibility touch
 * exploration can land on its virtual items.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.hwseekbar.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * 无障碍HwSeekBar
 *
 */
public class AccessibleHwSeekBar extends HwSeekBar {
    /**
     * Must be set through setAccessHelper before any hover event arrives, because
     * dispatchHoverEvent uses it without a null check.
     */
    public HwSeekBarExploreByTouchHelper accessHelper;

    public AccessibleHwSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwSeekBarStyle);
    }

    public AccessibleHwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // If the helper consumes the event, the default hover handling is skipped.
        return accessHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    /**
     * 传递虚拟视图
     *
     * @param helper 帮助类
     */
    public void setAccessHelper(HwSeekBarExploreByTouchHelper helper) {
        accessHelper = helper;
    }
}
