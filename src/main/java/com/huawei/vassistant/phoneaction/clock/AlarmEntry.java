/*
 * Plain holder for an alarm list reply: the alarm items, the TTS response text, and three flags
 * for more results, speaking and showing indexes.
 */
package com.huawei.vassistant.phoneaction.clock;

import com.huawei.vassistant.service.bean.clock.AlarmItem;

import java.util.List;

/**
 * 闹钟信息列表实体类
 *
 */
public class AlarmEntry {
    /**
     * Fields are public, so callers may set them directly as well as through the setters; every
     * flag starts false.
     */
    public List<AlarmItem> alarmItems;
    public String ttsResponse;
    public boolean isNeedMore = false;
    public boolean isNeedTts;
    public boolean isNeedShowIndex;

    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    public String getTtsResponse() {
        return ttsResponse;
    }

    public boolean isNeedMore() {
        return isNeedMore;
    }

    public boolean isNeedShowIndex() {
        return isNeedShowIndex;
    }

    public boolean isNeedTts() {
        return isNeedTts;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        this.alarmItems = alarmItems;
    }

    public void setIsNeedShowIndex(boolean isNeedShowIndex) {
        this.isNeedShowIndex = isNeedShowIndex;
    }

    public void setIsNeedTts(boolean isNeedTts) {
        this.isNeedTts = isNeedTts;
    }

    public void setNeedMore(boolean needMore) {
        isNeedMore = needMore;
    }

    public void setTtsResponse(String ttsResponse) {
        this.ttsResponse = ttsResponse;
    }

}
