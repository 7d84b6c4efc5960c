package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * 唤醒引擎接口
 *
 */
public interface BaseWakeupEngineInterface {

    /**
     * 创建唤醒引擎实例
     *
     * @param context    应用程序环境
     * @param engineType 引擎类型
     * @param configPath 模型文件路径
     */
    void create(Context context, int engineType, String configPath);

    /**
     * 销毁唤醒引擎实例
     *
     * @param context 应用程序环境
     */
    void destroy(Context context);

    /**
     * 启动唤醒引擎实例
     */
    void start();

    /**
     * 启动唤醒引擎实例
     *
     * @param modelId 模型id
     */
    void start(int modelId);

    /**
     * 启动唤醒引擎实例
     *
     * @param phrase 唤醒词
     */
    void start(String phrase);

    /**
     * 注册唤醒音频处理回调接口
     *
     * @param listener 事件监听接口
     */
    void setBufferListener(BufferListener listener);

    /**
     * 注册二级唤醒事件处理回调接口
     *
     * @param listener 事件监听接口
     */
    void setSecondaryWakeupListener(SecondaryWakeupListener listener);

    /**
     * 设置ASR执行状态
     *
     * @param isExecuting true - ASR执行中，false - ASR执行结束
     */
    void setAsrExecStatus(boolean isExecuting);

    /**
     * 添加唤醒音频数据
     *
     * @param audioData 音频
     */
    void putBuffer(ByteBuffer audioData);
}
