package com.huawei.vassistant.platform.ui.common.chatrecord.base;

/**
 * Reports a boolean outcome of a record-number query, not the number itself.
 */
public interface GetRecordNumListener {

    /**
     * 返回查询结果
     *
     * @param result 结果
     */
    void onResult(boolean result);
}
