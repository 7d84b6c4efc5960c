package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import android.content.Intent;

/**
 * Opens the HTTPS connection to the recognition cloud ahead of use.
 */
public interface PrepareConnectInterface {
    /**
     * 预连接
     *
     * @param intent request parameters
     */
    void prepareHttpsConnect(Intent intent);
}
