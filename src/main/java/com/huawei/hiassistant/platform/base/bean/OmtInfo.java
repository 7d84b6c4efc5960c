/*
 * Tracks whether something started at a given SystemClock.elapsedRealtime timestamp is still live.
 * isActive requires all three of: status STATUS_ACTIVE, a positive start time, and no more than
 * TIME_OUT ms elapsed. status is volatile, so a setStatus call on one thread is seen by isActive
 * on another.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.os.SystemClock;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * OmtInfo information
 *
 */
public class OmtInfo {

    public static final String TAG = "OmtInfo";

    /**
     * Window in milliseconds, matching the elapsedRealtime clock used below.
     */
    public static final int TIME_OUT = 2000;

    /**
     * omt运行状态
     */
    public static final class Status {
        /**
         * active状态
         */
        public static final int STATUS_ACTIVE = 0;

        /**
         * inactive状态
         */
        public static final int STATUS_INACTIVE = 1;
    }

    public long startTime;

    public volatile int status;

    /**
     * OmtInfo
     *
     * @param startTime start time
     */
    public OmtInfo(long startTime) {
        // A start time of zero or less leaves startTime at 0, and isActive then always returns
        // false.
        if (startTime > 0) {
            this.startTime = startTime;
        }
        this.status = Status.STATUS_ACTIVE;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * 判断状态是否有效
     *
     * @return 是否有效
     */
    public boolean isActive() {
        long leaveTime = SystemClock.elapsedRealtime() - startTime;
        return status == Status.STATUS_ACTIVE
                && startTime > 0
                && leaveTime <= TIME_OUT;
    }

    public long getLeaveTime() {
        // Remaining ms, without any status check. Example: start 1000, now 2500 gives 2000 - 1500
        // = 500. The result goes negative once the window has passed.
        return TIME_OUT - (SystemClock.elapsedRealtime() - startTime);
    }

    public void setStatus(int status) {
        KitLog.debug(TAG, "setStatus:{}", status == Status.STATUS_ACTIVE ? "active" : "no active");
        this.status = status;
    }
}
