package com.huawei.hiassistant.platform.base.module;

import java.util.Map;

/**
 * A group of @Action methods, run by the intention executor.
 */
public interface ActionGroupInterface {
    /**
     * 初始化
     *
     * @param executorCallback 执行器回调
     */
    void init(IntentionExecutorInterface.CallBack executorCallback);

    /**
     * 设置对话内共享数据
     *
     * @param dialogData 共享数据
     */
    void setSharedDataInDialog(Map<String, Object> dialogData);

    /**
     * 停止
     */
    void stop();

    /**
     * 清理
     */
    void clear();
}
