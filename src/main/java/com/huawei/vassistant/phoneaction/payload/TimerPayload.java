/*
 * Timer request payload with a force flag, a duration string, a reset type, response settings, an
 * upload flag and a list of state conditions. The two lists start empty, so their getters return a
 * list by default, while the other reference fields start null.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.service.bean.clock.AlarmPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * TimerPayload
 *
 */
public class TimerPayload extends Payload {
    public boolean force;

    public String duration;

    /**
     * 重置类型
     */
    public String resetType;

    /**
     * 响应配置
     */
    public List<AlarmPayload.Response> ttsResults = new ArrayList<>();

    /**
     * This upload flag is an int, unlike the boolean uploadFlag in AlarmRingPayload.
     */
    public int uploadFlag;

    /**
     * 定时器运行条件
     */
    public List<String> timerStateCondition = new ArrayList<>();

    public String getDuration() {
        return duration;
    }

    public String getResetType() {
        return resetType;
    }

    public List<String> getTimerStateCondition() {
        return timerStateCondition;
    }

    public List<AlarmPayload.Response> getTtsResults() {
        return ttsResults;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public boolean isForce() {
        return force;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setResetType(String resetType) {
        this.resetType = resetType;
    }

    public void setTimerStateCondition(List<String> timerStateCondition) {
        this.timerStateCondition = timerStateCondition;
    }

    public void setTtsResults(List<AlarmPayload.Response> ttsResults) {
        this.ttsResults = ttsResults;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }
}
