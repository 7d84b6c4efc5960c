package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

/**
 * Receives enrollment progress events. onPartial takes the model id as an int, while onDone takes
 * it as a float.
 */
public interface BaseEnrollProgressListener {

    /**
     * 用于发送开始事件
     */
    void onStart();

    /**
     * 用于发送Ready事件
     */
    void onReady();

    /**
     * 发送注册Phrase后的结果给Listener处理
     *
     * @param modelId model id
     */
    void onPartial(int modelId);

    /**
     * 注册完成时的回调接口
     *
     * @param bSuccess 注册成功与否
     * @param modelId  用于指示模型
     */
    void onDone(boolean bSuccess, float modelId);

    /**
     * 通知监听者，注册失败
     * @param context     应用程序环境
     * @param errorCode   错误码
     */
    void onFailed(Context context, int errorCode);

    /**
     * 用于发送End事件
     */
    void onEnd();
}
