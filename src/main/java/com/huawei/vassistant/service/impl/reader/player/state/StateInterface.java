package com.huawei.vassistant.service.impl.reader.player.state;

import android.os.Message;

/**
 * 状态机接口定义
 */
public interface StateInterface {
    /**
     * 进入状态事件
     */
    void enter();
    /**
     * 退出状态事件
     */
    void exit();

    /**
     * 获取状态名称
     *
     * @return 状态名
     */
    String getName();

    /**
     * 状态机处理消息
     *
     * @param msg 消息
     * @return 传递（true） 不传递（false）
     */
    boolean processMessage(Message msg);
}
