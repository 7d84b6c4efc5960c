package com.huawei.hiassistant.platform.base.northinterface;

/**
 * The SDK configuration used until the app passes its own: every default of SdkConfig.
 */
public class DefaultSdkConfig implements SdkConfig {
}
