/*
 * Extends AbilityInterface with the distributed service: device lists come back as strings, and
 * commands and responses return int codes.
 */
package com.huawei.hiassistant.platform.base.module.ability;

/**
 * Distributed (DIS) service ability.
 */
public interface DisServiceAbilityInterface extends AbilityInterface {
    void initDisServiceEngine();

    String getCachedDevicesList();

    String getDisDevicesList();

    /**
     * The command's result arrives later at the given DisCallbackAdapter, through onResult or
     * onTimeout.
     */
    int sendDisCommand(int protocolId, String requestInfo, DisCallbackAdapter disCallback);

    int sendResponse(String requestId, int protocol, String response);
}
