package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

/**
 * 唤醒引擎接口
 *
 */
public interface BaseEnrollEngineInterface {

    /**
     * 创建唤醒引擎实例
     *
     * @param context     应用程序环境
     * @param modelPath   模型文件路径
     * @param configPath  配置文件路径
     */
    void create(Context context, String modelPath, String configPath);

    /**
     * 销毁唤醒引擎实例
     *
     * @param context 应用程序环境
     */
    void destroy(Context context);

    /**
     * 取消注册阶段
     */
    void cancelEnroll();

    /**
     * 检测唤醒词
     *
     * @param phrase 唤醒词
     * @return 检测结果
     */
    int checkWakeupPhrase(String phrase);

    /**
     * 确认注册阶段
     */
    void commitEnroll();

    /**
     * 注册事件处理回调接口
     *
     * @param listener 事件监听接口
     */
    void setProgressListener(EnrollProgressListener listener);

    /**
     * 注册唤醒音频处理回调接口
     *
     * @param listener 事件监听接口
     */
    void setVolumeChangeListener(VolumeChangeListener listener);

    /**
     * 开始注册阶段
     */
    void startEnroll();
}
