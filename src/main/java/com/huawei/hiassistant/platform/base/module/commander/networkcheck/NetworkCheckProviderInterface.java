package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

/**
 * This interface is used to get heartbeat result
 */
public interface NetworkCheckProviderInterface {
    /**
     * Get network rsrp
     */
    int getRsrp();

    /**
     * Get the current speech availability status
     */
    boolean isHiVoiceAvailable();

    /**
     * Get the heartbeat cost time
     */
    long getCostTime();

    /**
     * Get the heartbeat type
     */
    NetworkCheckInterface.HiVoiceHeartbeatType getType();

    /**
     * Get the heartbeat test result
     */
    NetworkCheckInterface.HiVoiceHeartbeatResult getHeartbeatResult();

    /**
     * Get the heartbeat test time of the last valid data packet
     */
    long getLastValidCostTime();

    /**
     * get HiVoice network QOE info
     *
     * @return HiVoice network QOE info
     */
    String getNetworkQoeInfo();
}
