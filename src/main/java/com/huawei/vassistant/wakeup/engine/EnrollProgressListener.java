package com.huawei.vassistant.wakeup.engine;

/**
 * 唤醒注册处理接口
 *
 */
public interface EnrollProgressListener extends BaseEnrollProgressListener {

    /**
     * 设置注册处理完成
     * 
     * @param isSuccess 注册结果
     */
    void onCommitCompleted(boolean isSuccess);
}
