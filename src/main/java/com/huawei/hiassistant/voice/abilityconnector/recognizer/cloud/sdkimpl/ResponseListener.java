/*
 * Callback pair for cloud requests: a success code or an error code and message, each with its
 * event.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

/**
 * 云侧请求（事件、运营数据上报等）的结果监听
 */
public interface ResponseListener {
    void onSucceed(int code, String event);

    void onFailed(int errorCode, String errorMsg, String event);
}
