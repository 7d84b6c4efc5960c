package com.huawei.vassistant.phonebase;

/**
 * auto generate buildConfig
 *
 */
public final class BuildConfig {}
