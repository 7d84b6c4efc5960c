package com.huawei.vassistant.phoneservice;

/**
 * Automatically generated file. DO NOT MODIFY
 *
 */

public final class BuildConfig {
}
