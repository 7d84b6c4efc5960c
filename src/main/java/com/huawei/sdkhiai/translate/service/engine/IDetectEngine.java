package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener;
import com.huawei.sdkhiai.translate2.DetectRequest;

/**
 * 语种检测接口类
 *
 */
public interface IDetectEngine {
    /**
     * 设置监听，接收语种检测结果
     *
     * @param listener {@link OnTextDetectListener}
     */
    void setDetectListener(OnTextDetectListener listener);

    /**
     * 请求语种检测
     *
     * @param detectRequest 检测文本
     */
    void getDetect(DetectRequest detectRequest);

    /**
     * 取消本次请求
     */
    void cancelDetect();

    /**
     * 释放引用
     */
    void destroy();
}
