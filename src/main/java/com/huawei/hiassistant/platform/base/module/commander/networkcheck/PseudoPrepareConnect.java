/*
 * Stands in for HTTPS connection preparation. Its one method only writes an error log entry.
 */
package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Pseudo Prepare Connect
 */
public class PseudoPrepareConnect implements PrepareConnectInterface {
    public static final String TAG = "PseudoPrepareConnect";

    @Override
    public void prepareHttpsConnect(Intent intent) {
        KitLog.error(TAG, "prepareHttpsConnect: unexpected method call");
    }
}
