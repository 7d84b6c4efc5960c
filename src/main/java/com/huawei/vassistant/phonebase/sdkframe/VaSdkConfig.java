/*
 * Tells the SDK framework that HMS is needed except while NoWakeupUtil reports a request, and
 * disables interrupt support on full-duplex phones, otherwise keeping the interface default.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;

/**
 * 描述SDK调用相关的配置
 */
public class VaSdkConfig implements SdkConfig {

    @Override
    public boolean isNeedHms() {
        return !NoWakeupUtil.isRequesting();
    }

    @Override
    public boolean isSupportInterrupt() {
        if (FullDuplexSupporter.isSupportFullDuplexPhone()) {
            return false;
        }
        return SdkConfig.super.isSupportInterrupt();
    }
}
