package com.huawei.vassistant.platform.ui.common.widget;

import android.graphics.Canvas;
import android.view.View;

/**
 * 半屏Drawer
 */
public interface HalfScreenBgDrawer {
    /**
     * 绘制背景
     * @param view          view
     * @param canvas        画布
     */
    void onDraw(View view, Canvas canvas);

    /**
     * 刷新paint颜色
     */
    void refreshPaintColor();

    /**
     * 设置模糊适配开关
     * @param adaptBlur     开关状态
     */
    void setAdaptBlur(boolean adaptBlur);
}
