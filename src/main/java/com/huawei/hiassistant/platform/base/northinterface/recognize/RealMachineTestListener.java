package com.huawei.hiassistant.platform.base.northinterface.recognize;

/**
 * Result of switching the real-machine test mode.
 */
public interface RealMachineTestListener {
    /**
     * 切换结果
     *
     * @param result result code, -1 on failure or timeout
     */
    void onSwitchResult(int result);
}
