/*
 * Bundles the inputs for one decision call: a callback, a data id, an event name, an extras map
 * and a timeout. All fields are public and mutable, and every one except the timeout starts null.
 * Nothing in this class sends a request or invokes the callback.
 */
package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;

import java.util.Map;

/**
 * The type DecisionServiceParams.
 *
 */
public class DecisionServiceParams {
    /**
     * 默认超时时间
     */
    public static final long DS_TIME_OUT = 100L;

    /**
     * Null until setCallback is called.
     */
    public DecisionCallbackAdapter callback;
    public String dataId;
    public String eventName;
    /**
     * The caller's map is stored by reference, not copied.
     */
    public Map<String, Object> extras;

    /**
     * Each new instance starts at DS_TIME_OUT, which is 100. setTimeout replaces it without any
     * range check, so zero or negative values are kept as given.
     */
    public long timeout = DS_TIME_OUT;

    public DecisionCallbackAdapter getCallback() {
        return callback;
    }

    public String getDataId() {
        return dataId;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setCallback(DecisionCallbackAdapter callback) {
        this.callback = callback;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
