package com.huawei.vassistant.phoneaction;

/**
 * The build config
 */
public final class BuildConfig {
}
