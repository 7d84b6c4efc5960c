package com.huawei.vassistant;

public final class BuildConfig {
}
