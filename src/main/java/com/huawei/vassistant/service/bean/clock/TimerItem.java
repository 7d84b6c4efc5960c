package com.huawei.vassistant.service.bean.clock;

import org.json.JSONObject;

/**
 * The clock's timer, as the desk clock reports it.
 */
public class TimerItem {
    /**
     * 0 none, 1 running, 2 paused
     */
    public int state;

    /**
     * duration set, in milliseconds
     */
    public int timer;

    /**
     * time left, in milliseconds
     */
    public int leaveTimer;

    /**
     * Reads the keys state, timer and leaveTimer; missing keys read as 0.
     */
    public TimerItem(JSONObject timerJsonObj) {
        if (timerJsonObj != null) {
            state = timerJsonObj.optInt("state");
            timer = timerJsonObj.optInt("timer");
            leaveTimer = timerJsonObj.optInt("leaveTimer");
        }
    }

    public int getState() {
        return state;
    }

    public int getTimer() {
        return timer;
    }

    public int getLeaveTimer() {
        return leaveTimer;
    }

    @Override
    public String toString() {
        return "TimerItem{state=" + state + ", timer=" + timer + ", leaveTimer=" + leaveTimer + "}";
    }
}
