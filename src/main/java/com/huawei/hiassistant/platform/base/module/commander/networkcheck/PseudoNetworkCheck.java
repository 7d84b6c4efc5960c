/*
 * Stands in for heartbeat-based network checking. Each method writes an error log entry and
 * performs no detection, so no heartbeat is ever sent and no result is produced.
 */
package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * pseudo network check
 */
public class PseudoNetworkCheck implements NetworkCheckInterface {
    /**
     * Log entries from this class appear under this tag, not under the class name.
     */
    public static final String TAG = "PseudoHeartbeatAbilityProxy";

    @Override
    public void businessTriggerDetect() {
        KitLog.error(TAG, "businessTriggerDetect: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public void init(String hostName, int port, NetworkCheckCallbackInterface callback) {
        KitLog.error(TAG, "init: unexpected method call");
    }

    @Override
    public void insertValidHeartbeat(HiVoiceHeartbeatResult heart) {
        KitLog.error(TAG, "insertValidHeartbeat: unexpected method call");
    }

    @Override
    public void startDetect() {
        KitLog.error(TAG, "startDetect: unexpected method call");
    }

    @Override
    public void stopDetect() {
        KitLog.error(TAG, "stopDetect: unexpected method call");
    }
}
