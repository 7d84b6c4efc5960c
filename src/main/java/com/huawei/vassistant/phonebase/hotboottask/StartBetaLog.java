package com.huawei.vassistant.phonebase.hotboottask;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * Start beta log
 */
public class StartBetaLog implements Runnable {
    /**
     * Reads the flag with a false default, so when it was never set, logging starts at once on the
     * calling thread.
     */
    @Override
    public void run() {
        // Delay the start while the main process is still starting up
        if (MemoryCache.getCached("MainProcessCodeStart", Boolean.valueOf(false)).booleanValue()) {
            // Deferred by 3000 ms on the executor under the task name startBetaLog.
            AppExecutors.executeDelayed(IaUtils::startBetaLogging, 3000L, "startBetaLog");
        } else {
            IaUtils.startBetaLogging();
        }
    }
}
