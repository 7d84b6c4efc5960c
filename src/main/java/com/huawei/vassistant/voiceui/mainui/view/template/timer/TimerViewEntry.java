/*
 * Holds a card's countdown as separate hour, minute and second counters and runs it on a
 * single-thread ScheduledThreadPoolExecutor. setDuration splits a total number of seconds into the
 * counters. startTimer then schedules a task that, after a one-second delay and once per second,
 * steps the counters down one second and notifies the registered TimerUpdateListener. The task
 * shuts the executor down once all three counters reach zero. disable, stopTimer and destroy also
 * shut it down. The listener is called on the executor thread.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.timer;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimerViewEntry extends ViewEntry {
    public static final int MILLI_SECONDS = 1000;

    public static final int SECONDS_OF_HOUR = 3600;

    public static final int SECONDS_OF_MINUTE = 60;

    public static final int MAX_SHOW_SECOND = 59;

    public static final int MAX_SHOW_MINUTE = 59;

    public static final String TIMER_FORMAT_HOUR = "%d小时";

    public static final String TIMER_FORMAT_MINUTES = "%d分钟";

    public static final String TIMER_FORMAT_MINUTES_SHORT = "%d分";

    public static final String TIMER_FORMAT_SECOND = "%d秒";
    public static final String TAG = "TimerViewEntry";
    /**
     * Treated as seconds: parseDuration splits it by 3600 and then 60.
     */
    public int durationInMs = 0;
    public int remainderHour = 0;
    public int remainderMinute = 0;
    public int remainderSecond = 0;
    /**
     * Defaults to true; TimerCardViewHolder.bindEntry overwrites it from the card's "switch"
     * field.
     */
    public boolean isNeedStart = true;
    /**
     * Set by startTimer and not cleared in this class, so later startTimer calls only log.
     */
    public boolean isStarted = false;
    public TimerUpdateListener timerUpdateListener;
    public ScheduledThreadPoolExecutor executor;

    /**
     * 构造函数
     *
     * @param pViewType 模版类型
     * @param pViewName 模版名称
     */
    public TimerViewEntry(int pViewType, String pViewName) {
        super(pViewType, pViewName);
        // A single thread means ticks never run concurrently with each other.
        executor = new ScheduledThreadPoolExecutor(1);
    }

    public void startTimer() {
        if (isStarted) {
            VaLog.info(TAG, "timer has started!");
            return;
        }
        isStarted = true;
        executor.scheduleAtFixedRate(() -> {
            // Counters at or below zero end the countdown: shutdown stops further runs, and the
            // listener is not called for this tick.
            if (remainderHour <= 0 && remainderMinute <= 0 && remainderSecond <= 0) {
                executor.shutdown();
                return;
            } else if (remainderSecond == 0) {
                remainderSecond = MAX_SHOW_SECOND;
                if (remainderMinute == 0) {
                    remainderMinute = MAX_SHOW_MINUTE;
                    --remainderHour;
                } else {
                    --remainderMinute;
                }
            } else {
                --remainderSecond;
            }
            if (timerUpdateListener != null) {
                timerUpdateListener.onTimerUpdate();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void parseDuration(int duration) {
        // For example, 3723 gives 1 hour with 123 left over, which gives 2 minutes and 3 seconds.
        remainderHour = duration / SECONDS_OF_HOUR;
        int tempRemainder = duration % SECONDS_OF_HOUR;
        remainderMinute = tempRemainder / SECONDS_OF_MINUTE;
        tempRemainder = tempRemainder % SECONDS_OF_MINUTE;
        remainderSecond = tempRemainder;
    }

    public void setTimerUpdateListener(TimerUpdateListener timerUpdateListener) {
        this.timerUpdateListener = timerUpdateListener;
    }

    public int getRemainderHour() {
        return remainderHour;
    }

    public void setRemainderHour(int remainderHour) {
        this.remainderHour = remainderHour;
    }

    public int getRemainderMinute() {
        return remainderMinute;
    }

    public void setRemainderMinute(int remainderMinute) {
        this.remainderMinute = remainderMinute;
    }

    public int getRemainderSecond() {
        return remainderSecond;
    }

    public void setRemainderSecond(int remainderSecond) {
        this.remainderSecond = remainderSecond;
    }

    public boolean isNeedStart() {
        return isNeedStart;
    }

    public void setNeedStart(boolean needStart) {
        isNeedStart = needStart;
    }

    public void setDuration(int duration) {
        this.durationInMs = duration;
        parseDuration(durationInMs);
    }

    @Override
    public void disable() {
        super.disable();
        // Disabling the entry also ends its countdown.
        stopTimer();
    }

    public void stopTimer() {
        VaLog.info(TAG, "stopTimer");
        if (executor != null) {
            // After shutdown the executor cancels further periodic runs, which is
            // ScheduledThreadPoolExecutor's default policy, and rejects new tasks.
            executor.shutdown();
        }
    }

    @Override
    public void destroy() {
        VaLog.info(TAG, "destroy");
        executor.shutdown();
        super.destroy();
    }

    /**
     * 刷新计时器回调
     */
    public interface TimerUpdateListener {
        void onTimerUpdate();
    }
}
