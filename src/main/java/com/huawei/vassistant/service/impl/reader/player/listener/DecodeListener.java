package com.huawei.vassistant.service.impl.reader.player.listener;

/**
 * 解码回调接口
 */
public interface DecodeListener {
    /**
     * 开始
     */
    void onStart();

    /**
     * 解析结束回调
     *
     * @param index 索引
     */
    void onEnd(int index);

    /**
     * 解析错误
     *
     * @param errorCode 错误码
     * @param message   错误描述
     */
    void onError(int errorCode, String message);

    /**
     * 单个批次解析结果
     *
     * @param index  解析的索引
     * @param result 解析结果
     */
    void onPartialResult(int index, byte[] result);
}
