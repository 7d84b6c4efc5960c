package com.huawei.vassistant.platform.ui.common.widget;

/**
 * 半屏绘制类
 */
public interface HalfScreenGradientBgDrawer extends HalfScreenBgDrawer {
    /**
     * 设置底部渐变区域的位置
     * @param alphaEndHeight    渐变区域结束位置(相对视图高度的比例)
     */
    void setAlphaEndHeight(float alphaEndHeight);
}
