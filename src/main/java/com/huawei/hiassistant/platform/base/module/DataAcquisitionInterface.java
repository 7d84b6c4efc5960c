package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * 下行数据采集的能力层需要继承的接口
 *
 */
public interface DataAcquisitionInterface {
    /**
     * 初始化采集能力层
     *
     * @param callBack callBack对象
     */
    void init(CallBack callBack);

    /**
     * 开始录音
     *
     * @param assistantMessage 入参assistantMessage
     */
    void start(AssistantMessage<?> assistantMessage);

    /**
     * 开始录音 使用FullDuplex的方式
     *
     * @param assistantMessage 入参assistantMessage
     */
    void startByFullduplex(AssistantMessage<?> assistantMessage);

    /**
     * 开始唤醒录音
     *
     * @param assistantMessage 入参assistantMessage
     */
    void startByWakeUp(AssistantMessage<?> assistantMessage);

    /**
     * 停止录音 使用FullDuplex的方式
     *
     * @param assistantMessage 入参assistantMessage
     */
    void stopByFullduplex(AssistantMessage<?> assistantMessage);

    /**
     * 停止唤醒录音
     *
     * @param assistantMessage 入参assistantMessage
     */
    void stopByWakeUp(AssistantMessage<?> assistantMessage);

    /**
     * 停止录音VAD检测.
     */
    void stopSpeechCheck();

    /**
     * 写入音频流
     *
     * @param assistantMessage 音频数据的assistantMessage对象
     */
    void writeAudio(AssistantMessage<?> assistantMessage);

    /**
     * 停止录音
     *
     * @param assistantMessage 入参assistantMessage
     * @return 停止结果
     */
    boolean stop(Session assistantMessage);

    /**
     * 判断生成新一轮的交互id.
     * @param assistantMessage 入参assistantMessage
     */
    void judgeUpdateInteractionId(AssistantMessage<?> assistantMessage);

    /**
     * 取消录音
     *
     * @param assistantMessage 入参assistantMessage
     * @param isInterruptRequest 是否是打断请求取消的
     */
    void cancel(Session assistantMessage, boolean isInterruptRequest);

    /**
     * 释放采集资源
     */
    void release();

    /**
     * 错误类型
     *
     */
    public enum ErrorType {
        /**
         * 引擎初始化超时
         */
        ENGINE_INIT_TIMEOUT,

        /**
         * 获取数据超时
         */
        ACQUISITION_TIMEOUT,

        /**
         * 采集数据异常
         */
        ACQUISITION_ERROR,

        /**
         * 权限不足
         */
        ACQUISITION_NO_PERMISSION,

        /**
         * 输入的采集对象有问题
         */
        ACQUISITION_ILLEGAL_INPUT,
    }

    /**
     * DataAcquisitionPresenter需要实现的callBack接口
     *
     */
    interface CallBack {
        /**
         * 采集结果返回
         *
         * @param assistantMessage 入参assistantMessage
         * @param result           result
         */
        <T> void onResult(Session assistantMessage, T result);

        /**
         * 判断更新交互id的结果返回
         *
         * @param assistantMessage 入参assistantMessage
         */
        void onJudgeUpdateIdResult(AssistantMessage<?> assistantMessage);

        /**
         * 唤醒结果返回
         *
         * @param result 唤醒数据
         */
        <T> void onWakeupResult(T result);

        /**
         * NLU结果返回
         *
         * @param assistantMessage 入参assistantMessage
         * @param result           result
         */
        <T> void onNluResult(Session assistantMessage, T result);

        /**
         * 录音开始时回调
         */
        void onRecordStart();

        /**
         * startRecord
         */
        void startRecord();

        /**
         * stopRecord
         */
        void stopRecord();

        /**
         * 数据采集或输入异常
         *
         * @param errorType 错误码
         * @param errorInfo 错误信息
         * @param assistantMessage 入参assistantMessage
         */
        void onError(Session assistantMessage, ErrorType errorType, ErrorInfo errorInfo);

        /**
         * 数据采集停止
         *
         * @param assistantMessage  入参assistantMessage
         * @param success true/false
         */
        void onStop(Session assistantMessage, boolean success);

        /**
         * 数据采集开始
         *
         * @param assistantMessage assistantMessage
         * @param success true/false
         */
        void onStart(Session assistantMessage, boolean success);

        /**
         * 数据采集取消
         *
         * @param assistantMessage 入参assistantMessage
         * @param success  true/false
         */
        void onCancel(Session assistantMessage, boolean success);

        /**
         * 录音结束时回调
         */
        void onRecordEnd();
    }
}
