package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

/**
 * This is NetworkCheckResultBean
 */
public class NetworkCheckResultBean {
    /**
     * Fields are public and non-final. The getters return them as they stand, so any holder can
     * change a result after it is built.
     */
    public long startTime;
    /**
     * Holds a three-valued result, not a boolean. NO_ENOUGH_VALID_DATA means neither available nor
     * unavailable.
     */
    public NetworkCheckInterface.HiVoiceHeartbeatResult isAvailable;
    public long heartbeatCost;
    public NetworkCheckInterface.HiVoiceHeartbeatType type;

    /**
     * constructor
     *
     * @param startTime     start time
     * @param isAvailable   is network available
     * @param heartbeatCost heartbeatCost
     * @param type          HiVoiceHeartbeatType
     */
    public NetworkCheckResultBean(long startTime, NetworkCheckInterface.HiVoiceHeartbeatResult isAvailable,
                                  long heartbeatCost, NetworkCheckInterface.HiVoiceHeartbeatType type) {
        this.startTime = startTime;
        this.isAvailable = isAvailable;
        this.heartbeatCost = heartbeatCost;
        this.type = type;
    }

    /**
     * Get heartbeat cost time
     *
     * @return heartbeatCost heartbeat cost time
     */
    public long getHeartbeatCost() {
        return heartbeatCost;
    }

    /**
     * Get is heartbeat available
     *
     * @return is heartbeat available
     */
    public NetworkCheckInterface.HiVoiceHeartbeatResult getIsAvailable() {
        return isAvailable;
    }

    /**
     * Get start heartbeat time
     *
     * @return start time
     */
    public long getStartTime() {
        return startTime;
    }

    public NetworkCheckInterface.HiVoiceHeartbeatType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Builds one log line, e.g. "startTime: 100; HiVoiceHeartbeatType: DETECT_RESULT;
        // HiVoiceHeartbeatResult: AVAILABLE; cost: 35". A null enum prints as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("startTime: ").append(startTime).append("; ");
        builder.append("HiVoiceHeartbeatType: ").append(type).append("; ");
        builder.append("HiVoiceHeartbeatResult: ").append(isAvailable).append("; ");
        builder.append("cost: ").append(heartbeatCost);
        return builder.toString();
    }
}
