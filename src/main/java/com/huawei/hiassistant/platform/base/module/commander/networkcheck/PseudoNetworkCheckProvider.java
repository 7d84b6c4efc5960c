/*
 * Answers network check queries with fixed defaults and logs an error on each call. The voice
 * service reads as available, both cost times read as DEFAULT_COST_TIME, and the heartbeat result
 * reads as not enough valid data. Nothing is measured or stored, so repeated calls always give the
 * same values.
 */
package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * pseudo network check provider
 */
public class PseudoNetworkCheckProvider implements NetworkCheckProviderInterface {
    public static final String TAG = "PseudoNetworkGetter";
    /**
     * A negative cost, returned by getCostTime and getLastValidCostTime, so it differs from any
     * measured elapsed time, which is never below zero.
     */
    public static final long DEFAULT_COST_TIME = -1L;

    @Override
    public int getRsrp() {
        KitLog.error(TAG, "unexpected getRsrp call.");
        // RSRP is reported as 0 because no signal is read.
        return 0;
    }

    @Override
    public boolean isHiVoiceAvailable() {
        KitLog.error(TAG, "unexpected isHiVoiceAvailable call.");
        // Returns true, so a caller gating on this check proceeds as if the voice service were
        // reachable.
        return true;
    }

    @Override
    public long getCostTime() {
        KitLog.error(TAG, "unexpected getCostTime call.");
        return DEFAULT_COST_TIME;
    }

    @Override
    public NetworkCheckInterface.HiVoiceHeartbeatType getType() {
        KitLog.error(TAG, "unexpected getType call.");
        return NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT;
    }

    @Override
    public NetworkCheckInterface.HiVoiceHeartbeatResult getHeartbeatResult() {
        KitLog.error(TAG, "unexpected getHeartbeatResult call.");
        // NO_ENOUGH_VALID_DATA (value 2) marks the result as undetermined rather than available or
        // unavailable, which matches the placeholder costs.
        return NetworkCheckInterface.HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
    }

    @Override
    public long getLastValidCostTime() {
        KitLog.error(TAG, "unexpected getLastValidCostTime call.");
        return DEFAULT_COST_TIME;
    }

    @Override
    public String getNetworkQoeInfo() {
        KitLog.error(TAG, "unexpected getNetworkQoeInfo call.");
        // Returns an empty string, not null, for the QoE info.
        return "";
    }
}
