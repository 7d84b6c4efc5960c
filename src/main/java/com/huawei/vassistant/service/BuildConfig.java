package com.huawei.vassistant.service;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
