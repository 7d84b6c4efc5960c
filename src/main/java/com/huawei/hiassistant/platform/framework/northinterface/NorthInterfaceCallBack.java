package com.huawei.hiassistant.platform.framework.northinterface;

/**
 * 北向接口回调
 */
public interface NorthInterfaceCallBack {
    /**
     * 平台指令回调
     *
     * @param commanderCode CommanderCode
     * @param data T
     */
    <T> void onCommander(CommanderCode commanderCode, T data);

    /**
     * 数据采集回调
     *
     * @param dataAcquisitionCode DataAcquisitionCode
     * @param data T
     */
    <T> void onDataAcquisition(DataAcquisitionCode dataAcquisitionCode, T data);

    /**
     * 意图执行器回调
     *
     * @param intentionExecutorCode IntentionExecutorCode
     * @param data T
     */
    <T> void onIntentionExecutor(IntentionExecutorCode intentionExecutorCode, T data);

    /**
     * 意图处理器回调
     *
     * @param intentionHandlerCode IntentionHandlerCode
     * @param data T
     */
    <T> void onIntentionHandler(IntentionHandlerCode intentionHandlerCode, T data);

    /**
     * CommanderCode
     */
    enum CommanderCode {
        /**
         * 续接对话
         */
        RENEW_SESSION,
        /**
         * 打断流程
         */
        STOP_BUSINESS,
        /**
         * 释放平台
         */
        RELEASE_PLATFORM,
        /**
         * 释放聆听引擎
         */
        RELEASE_RECOGNIZE_ENGINE,
        /**
         * 释放播放引擎
         */
        RELEASE_TTS_ENGINE,
        /**
         * 开始聆听
         */
        START_RECOGNIZE,
        /**
         * 取消聆听
         */
        CANCEL_RECOGNIZE,
        /**
         * 停止聆听
         */
        STOP_RECOGNIZE,
        /**
         * 更新开关
         */
        UPDATE_SWITCH,
        /**
         * 更新语音上下文
         */
        UPDATE_VOICE_CONTEXT,
        /**
         * 更新事件
         */
        UPDATE_EVENT,
        /**
         * 初始化聆听引擎
         */
        INIT_RECOGNIZE_ENGINE,
        /**
         * 投递消息
         */
        POST_MESSAGE,
        /**
         * 合成播报
         */
        TEXT_TO_SPEAK,
        /**
         * 停止播报
         */
        STOP_SPEAK,
        /**
         * 取消播报
         */
        CANCEL_SPEAK,
        /**
         * 是否在播报
         */
        IS_SPEAKING,
        /**
         * 查询TTS tone引擎是否存在
         */
        IS_TTS_TONE_ENGINE_EXIST,
        /**
         * 下载TTS tone引擎
         */
        DOWNLOAD_TTS_TONE_ENGINE,
        /**
         * 预建立HTTPS连接
         */
        PREPARE_HTTPS_CONNECT,
        /**
         * 开始全双工聆听
         */
        START_FULLDUPLEX_RECOGNIZE,

        /**
         * 初始化可视化能力
         */
        INIT_VISIBLE,

        /**
         * 开始可视化能力
         */
        START_VISIBLE,
        /**
         * 停止可视化能力
         */
        STOP_VISIBLE,
        /**
         * 释放可视化能力
         */
        RELEASE_VISIBLE,
        /**
         * 获取可视化所有信息
         */
        VISIBLE_FULL_INFO,
        /**
         * 初始化播放引擎
         */
        INIT_TTS_ENGINE;
    }

    /**
     * DataAcquisitionCode
     */
    enum DataAcquisitionCode {
        /**
         * 写入音频
         */
        WRITE_AUDIO;
    }

    /**
     * IntentionHandlerCode
     */
    enum IntentionHandlerCode {
        /**
         * 将意图给 SDK 使用的回调
         */
        INTENT_FOR_SDK,
        /**
         * 将事件给其他模块
         */
        EVENT_FOR_OTHERS;
    }

    /**
     * IntentionExecutorCode
     */
    enum IntentionExecutorCode {
        /**
         * 执行意图 action
         */
        SUBMIT_INTENTION_ACTION;
    }
}
