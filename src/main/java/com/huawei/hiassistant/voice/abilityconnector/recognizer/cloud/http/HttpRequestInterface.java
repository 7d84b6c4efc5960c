package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

/**
 * Asynchronous entry points for cloud requests. Results and failures arrive through
 * HiVoiceCallback, never as return values. cancelRequest matches the tag given to a request when
 * it was built.
 */
public interface HttpRequestInterface {
    /**
     * 正常http请求post method发送注册事件协议
     *
     * @param context          调用方上下文
     * @param event            事件名称
     * @param json             Json协议
     * @param callbackResponse http callback回调
     * @param params           调用方参数
     */
    void doRegAsync(Context context, String event, String json, HiVoiceCallback callbackResponse, Bundle params);

    /**
     * 正常http请求post method发送非语音Json协议
     *
     * @param context          调用方上下文
     * @param event            事件名称
     * @param json             Json协议
     * @param callbackResponse http callback回调
     * @param params           调用方参数
     */
    void doPostEventStringAsync(Context context, String event, String json, HiVoiceCallback callbackResponse,
                                Bundle params);

    /**
     * 正常http请求get method发送指令事件
     *
     * @param context          调用方上下文
     * @param event            事件名称
     * @param callbackResponse http callback回调
     * @param params           调用方参数
     */
    void doGetCmdAsync(Context context, String event, HiVoiceCallback callbackResponse, Bundle params);

    /**
     * 正常http请求post method，携带多部分数据，包括音频流和Json协议的请求
     *
     * @param context          调用方上下文
     * @param event            事件名称
     * @param metaData         meta部分的数据，Json协议
     * @param filePart         audio部分的数据，流
     * @param callbackResponse http callback回调
     * @param params           调用方参数
     */
    void doPostEventMultipartAsync(Context context, String event, String metaData, StreamRequestBody filePart,
                                   HiVoiceCallback callbackResponse, Bundle params);

    /**
     * 取消请求
     *
     * @param context 调用方上下文
     * @param tag     请求的标志
     */
    void cancelRequest(Context context, Object tag);

}
