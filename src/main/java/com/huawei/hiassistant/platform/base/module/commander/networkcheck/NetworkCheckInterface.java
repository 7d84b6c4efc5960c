package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

/**
 * Network check (heartbeat detection) interface
 */
public interface NetworkCheckInterface {

    /**
     * HiVoice Heartbeat Result: AVAILABLE(0), UNAVAILABLE(1), NO_ENOUGH_VALID_DATA(2)
     */
    enum HiVoiceHeartbeatResult {
        /**
         * value holds the code passed in here. It matches ordinal() only while the constants keep
         * this order and these codes, so reordering them silently changes that match.
         */
        AVAILABLE(0), UNAVAILABLE(1), NO_ENOUGH_VALID_DATA(2);
        public int value;

        HiVoiceHeartbeatResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * HiVoice Heartbeat Type: DETECT_RESULT(0), BUSINESS_INSERT(1)
     */
    enum HiVoiceHeartbeatType {
        /**
         * These constants carry no explicit code. Any numeric form would have to come from
         * ordinal(), which shifts if the order changes.
         */
        DETECT_RESULT, BUSINESS_INSERT
    }

    /**
     * Callback function
     */
    interface NetworkCheckCallbackInterface {
        /**
         * Called when the network status is updated
         *
         * @param bundle Network status
         */
        void onUpdateNetworkStatus(NetworkCheckResultBean bundle);

        /**
         * Called when the heartbeat cost is updated
         *
         * @param bundle Heartbeat cost
         */
        void onUpdateHeartbeatCost(NetworkCheckResultBean bundle);
    }

    /**
     * Heartbeat detect triggered by business
     */
    void businessTriggerDetect();

    /**
     * Destroy heartbeat detect
     */
    void destroy();

    /**
     * Initialize configuration information, need to specify hostname, port information, and register callback
     *
     * @param hostName Hostname
     * @param port Port information
     * @param callback Callback function
     */
    void init(String hostName, int port, NetworkCheckCallbackInterface callback);

    /**
     * Insert a valid heartbeat result
     *
     * @param heart Heartbeat result
     */
    void insertValidHeartbeat(HiVoiceHeartbeatResult heart);

    /**
     * Start heartbeat detect
     */
    void startDetect();

    /**
     * Stop heartbeat detect
     */
    void stopDetect();
}
