package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * 下行数据处理层（Nlu、Asr能力层）需要实现的接口
 *
 */
public interface DataProcessInterface {
    /**
     * 初始化数据处理能力层
     *
     * @param callback callBack
     */
    void init(CallBack callback);

    /**
     * 处理数据
     *
     * @param assistantMessage 数据处理入参assistantMessage
     */
    void startProcess(AssistantMessage<?> assistantMessage);

    /**
     * 取消数据处理
     */
    void cancelProcess();

    /**
     * 音频的中间结果
     *
     * @param assistantMessage 入参assistantMessage
     */
    void handleIntermediateResult(AssistantMessage<?> assistantMessage);

    /**
     * 录音结束前的上一个结果
     *
     * @param assistantMessage 入参assistantMessage
     */
    void handleLastResult(AssistantMessage<?> assistantMessage);

    /**
     * 音频的最终结果
     *
     * @param assistantMessage 入参assistantMessage
     */
    void handleFinalResult(AssistantMessage<?> assistantMessage);

    /**
     * DataProcessPresenter需要实现的callBack接口
     *
     */
    interface CallBack {
        /**
         * 数据处理结果返回
         *
         * @param result 数据处理结果结果
         * @param <T> result
         */
        <T> void onFinalResult(T result);


        /**
         * 中间结果返回
         *
         * @param result 数据处理结果结果
         * @param <T> result
         */
        <T> void onIntermediateResult(T result);

        /**
         * 开始检测有效录音数据
         */
        void onStart(Session assistantMessage);

        /**
         * 检测到有效录音数据
         */
        void onSpeechStart();

        /**
         * 长时间检测到无效录音数据
         */
        void onSpeechEnd();

        /**
         * 返回最后一个asr结果
         *
         * @param assistantMessage assistantMessage
         */
        void onLastAsrAcquired(Session assistantMessage);

        /**
         * 返回初始化成功结果
         *
         */
        void onInit();

        /**
         * 返回最后的结果
         *
         * @param lastResultCode 结果码
         * @param t 数据
         */
        <T> void onLastResult(LastResultCode lastResultCode, T t);

        /**
         * 返回唤醒结果
         *
         * @param wakeupResult 返回唤醒结果
         */
        <T> void onUploadWakeupResult(T wakeupResult);

        /**
         * onFullDuplexLastAsr
         *
         * @param assistantMessage assistantMessage
         */
        void onFullDuplexLastAsr(Session assistantMessage);

        /**
         * onFullDuplexVadFrontPoint
         *
         * @param assistantMessage assistantMessage
         */
        void onFullDuplexVadFrontPoint(Session assistantMessage);

        /**
         * onFullDuplexVadEndpoint
         *
         * @param assistantMessage assistantMessage
         */
        void onFullDuplexVadEndpoint(Session assistantMessage);

        /**
         * 错误信息返回
         *
         * @param errorType 错误类型
         * @param errorInfo 错误信息
         */
        void onError(ErrorType errorType, ErrorInfo errorInfo);
    }

    /**
     * 错误类型
     *
     */
    public enum ErrorType {
        /**
         * 请求服务器错误码
         */
        REQUEST_ERROR,
    }

    /**
     * 最后结果码
     *
     */
    public enum LastResultCode {
        /**
         * 数据
         */
        DATA,

        /**
         * 控制码
         */
        CTL,
    }
}
