package com.huawei.hiai.dm.service;

/**
 * 对话请求的应答监听
 */
public interface DmServiceListener {
    /**
     * 对话应答
     *
     * @param result 应答 json；出错时为含 errorCode 和 errorMsg 的 json
     */
    void onResponse(String result);
}
