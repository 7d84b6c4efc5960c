package com.huawei.android.app;

import android.os.Bundle;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.app.IHwActivityNotifierEx (not
 * served by any registry): the callback that ActivityManagerEx.registerHwActivityNotifier calls
 * with the activity life-state extras.
 */
public class IHwActivityNotifierEx {
    /**
     * Activity event.
     *
     * @param extras event extras
     */
    public void call(Bundle extras) {
    }
}
