/*
 * Resolves a service address through GrsApi.synGetGrsUrl on the calling thread. A null lookup
 * result becomes an empty string. A single instance is shared.
 */
package com.huawei.hiai.pdk.cloudstrategy;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.sdkhiai.translate.utils.HiAILog;

/**
 * 云侧策略：通过 GRS 查询服务地址
 */
public class CloudStrategyManager {
    public static final String TAG = "CloudStrategyManager";

    private CloudStrategyManager() {
    }

    private static final class InstanceHolder {
        /**
         * The holder class is loaded only on the first getInstance call, which gives lazy,
         * thread-safe creation without locking.
         */
        private static final CloudStrategyManager INSTANCE = new CloudStrategyManager();
    }

    public static CloudStrategyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 同步查询服务地址
     *
     * @param serviceName 服务名
     * @param serviceKey 服务键
     * @return 地址，查询不到时为空字符串
     */
    public String grsSyncProcess(String serviceName, String serviceKey) {
        HiAILog.i(TAG, "grsSyncProcess service:" + serviceName);
        String url = GrsApi.synGetGrsUrl(serviceName, serviceKey);
        // A null from the lookup becomes "", so callers test for an empty string rather than null.
        return url == null ? "" : url;
    }
}
