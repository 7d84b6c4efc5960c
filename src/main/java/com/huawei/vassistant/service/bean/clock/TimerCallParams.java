package com.huawei.vassistant.service.bean.clock;

/**
 * Parameters of a timer create or restart: its duration.
 */
public class TimerCallParams {
    /**
     * duration in milliseconds
     */
    public int timer;

    public TimerCallParams(int timer) {
        this.timer = timer;
    }

    public int getTimer() {
        return timer;
    }
}
