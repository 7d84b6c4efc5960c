package com.huawei.vassistant.base.report.tool;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 上报接口
 *
 */

public interface ReportInterface {
    /**
     * eventId转mapperEventId
     *
     * @param eventId 内部事件ID
     * @return int
     */
    int getMapperId(int eventId);

    /**
     * 上报事件
     *
     * @param eventId eventId
     * @param isStream isStream
     * @param data data
     */
    void reportEvent(int eventId, boolean isStream, @Nullable Map<String, Object> data);
}
