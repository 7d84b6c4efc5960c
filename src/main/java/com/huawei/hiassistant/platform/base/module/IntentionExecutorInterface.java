package com.huawei.hiassistant.platform.base.module;

/**
 * 意图的执行器需要继承的接口
 *
 */
public interface IntentionExecutorInterface {
    /**
     * 执行器错误码
     *
     */
    public enum ErrorCode {
    }

    /**
     * 执行器Executor回调处理
     *
     */
    public enum ExecutorCode {
        /**
         * 关闭外部引导态， 即点亮屏
         */
        DISMISS_GUARD,

        /**
         * Executor回调处理返回
         */
        CALLBACK_RESULT,
    }

    /**
     * 要求Commander处理的事项
     */
    public enum CommanderCode {
        /**
         * 启动语音采集
         */
        START_ACQUISITION,

        /**
         * 启动进展中的语音采集
         */
        START_INTENT_ACQUISITION,

        /**
         * 执行器结束
         */
        EXECUTOR_FINISHED,

        /**
         * 移除等待超时定时器
         */
        REMOVE_TIMER,

        /**
         * 启动等待超时定时器
         */
        START_TIMER,

        /**
         * 取消打断的交互
         */
        CANCEL_INTERRUPT_RECOGNIZE,

        /**
         * 取消全双工识别
         */
        CANCEL_FULLDUPLEX_RECOGNIZE,

        /**
         * 给到执行器的action Directives
         */
        SEND_ACTION_TO_EXECUTOR,

        /**
         * 更新语音上下文
         */
        UPDATE_VOICE_CONTEXT,

        /**
         * 重新发送NLU
         */
        RESEND_NLU,

        /**
         * 更新事件
         */
        UPDATE_EVENT,

        /**
         * 上传客户端信息
         */
        UPLOAD_CLIENT_INFO,

        /**
         * 发送插入结果
         */
        SEND_INSERT_RESULT,

        /**
         * 调用决策服务
         */
        CALL_DECISION_SERVICE,

        /**
         * 一轮应用对话结束
         */
        SEND_APP_DIALOG_FINISHED,

        /**
         * 应用对话继续
         */
        SEND_APP_CONTINUE_DIALOG,

        /**
         * 发送播报指令
         */
        SEND_SPEAK_DIRECTIVE,

        /**
         * 发送post消息
         */
        SEND_POST_MESSAGE,
    }

    /**
     * 执行结果
     *
     */
    public enum ResultCode {
        /**
         * 执行成功
         */
        SUCCESS,

        /**
         * 执行失败
         */
        FAILED,
    }

    /**
     * Executor需要实现的callBack接口
     *
     */
    public interface CallBack {
        /**
         * 要求Commander处理的事项回调
         *
         * @param commanderCode 要求Commander处理的事项
         * @param t 需要传递的数据
         */
        <T> void onCommanderProcess(CommanderCode commanderCode, T t);

        /**
         * Executor结果返回
         *
         * @param executorCode Executor结果码
         * @param t 需要传递的数据
         */
        <T> void onExecutorResult(ExecutorCode executorCode, T t);

        /**
         * UI事件回调
         *
         * @param t 数据
         */
        <T> void onUiProcess(T t);

        /**
         * 错误事件回调
         *
         * @param errorCode 错误
         * @param errorMsg 错误
         */
        void onError(ErrorCode errorCode, String errorMsg);
    }
}
