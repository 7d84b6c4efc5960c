package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.Map;

/**
 * WebSocket 语音连接（/hivoice/v4/voice/ws）的回调
 */
public interface WssClientCallback {
    /**
     * 连接建立
     */
    void onInit();

    /**
     * 连接失败或中断
     *
     * @param t 原因
     * @param response 失败时的应答，可能为空
     */
    void onError(Throwable t, Response<ResponseBody> response);

    /**
     * 收到一条文本消息
     *
     * @param headers 连接应答头
     * @param responseBody 消息内容（json）
     */
    void onResult(Map<String, String> headers, String responseBody);
}
