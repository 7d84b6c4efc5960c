package com.huawei.vassistant.platform.ui.operation.blurinterface;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊算法具柄
 */
public interface BlurImpl {

    /**
     * 模糊算法
     *
     * @param from 原始图片
     * @param to 目标图片
     */
    void blur(Bitmap from, Bitmap to);

    /**
     * is prepared
     *
     * @param context 上下文对象
     * @param bitmap 图片参数
     * @param radius 模糊半径
     * @return true or false
     */
    boolean isPrepared(Context context, Bitmap bitmap, float radius);

    /**
     * 释放
     */
    void release();
}
