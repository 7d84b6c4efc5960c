package com.huawei.hms.framework.network.grs;

import android.content.Context;

/**
 * Stand-in for the HMS GRS (global route service) com.huawei.hms.framework.network.grs.GrsClient
 * (not served by any registry). The route server is not reached: the address of a service comes
 * from settings of this machine, the system property "grs.SERVICE.KEY", else "grs.address" (for
 * example the loopback address where the cloud stand-in listens); "" when neither is set.
 */
public class GrsClient {
    public GrsClient(Context context, GrsBaseInfo baseInfo) {
    }

    /**
     * The address of a service key.
     *
     * @param serviceName service name
     * @param key key in the service
     * @return the address, "" when not set
     */
    public String synGetGrsUrl(String serviceName, String key) {
        return GrsApi.synGetGrsUrl(serviceName, key);
    }
}
