/*
 * Lazily picks one HmsAdapter and caches it: HmsProxy when the HMS auth manager class can be
 * found, otherwise PseudoHmsProxy. Later calls return the cached instance.
 */
package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import com.huawei.hiassistant.platform.base.util.PluginUtil;

public class HmsProxyFactory {
    public static HmsAdapter hmsAdapter;

    /**
     * get HmsAdapter
     *
     * @return HmsAdapter
     */
    public static HmsAdapter getHmsDelegateProxy() {
        if (hmsAdapter != null) {
            return hmsAdapter;
        } else if (PluginUtil.hasClass("com.huawei.hms.support.hwid.HuaweiIdAuthManager")) {
            hmsAdapter = new HmsProxy();
        } else {
            hmsAdapter = new PseudoHmsProxy();
        }
        return hmsAdapter;
    }
}
