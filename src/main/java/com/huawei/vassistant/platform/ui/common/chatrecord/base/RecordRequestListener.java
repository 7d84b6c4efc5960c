package com.huawei.vassistant.platform.ui.common.chatrecord.base;

import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;

import java.util.List;

/**
 * Callback for getChatRecords. If the factory or db manager is null, none of these methods is
 * called.
 */
public interface RecordRequestListener {
    /**
     * 请求成功
     *
     * @param chatRecords 数据
     */
    void onSuccess(List<ChatRecord> chatRecords);

    /**
     * 请求失败
     */
    void onFail();

    /**
     * 异常
     *
     * @param errorMsg 异常信息
     */
    void onException(String errorMsg);
}
