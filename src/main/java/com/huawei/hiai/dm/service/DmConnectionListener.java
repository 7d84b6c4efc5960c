package com.huawei.hiai.dm.service;

/**
 * DmService 与 HiAI 对话插件的连接结果监听
 */
public interface DmConnectionListener {
    /**
     * 连接结果
     *
     * @param code 结果码，0 表示成功（见 DmServiceCodes）
     * @param msg 结果描述
     */
    void onConnect(int code, String msg);

    /**
     * 与插件服务的连接断开
     */
    void onDisconnected();
}
